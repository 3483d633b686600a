package com.callavo.gaia.actions;

import java.io.File;
import java.io.IOException;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.osgi.MainWindow;

/**
 * Opens a map file (the first parameter, else chosen by the user) in a new editor tab.
 */
public class OpenMapAction extends MapFileAction {

    public OpenMapAction(MapFiles files, MainWindow window, EditorManager editorManager) {
        super(files, window, editorManager);
    }

    @Override
    protected void run(Object... parameters) throws IOException {
        File file = chooseFile(parameters, false);
        if (file != null) {
            window.show(files.open(file));
        }
    }
}
