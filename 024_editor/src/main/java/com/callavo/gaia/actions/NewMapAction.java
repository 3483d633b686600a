/*
 * Creates a map through MapFiles.newMap and shows its editor in the main window; a failure in
 * either call is reported as an error dialog by MapFileAction.runAction.
 */
package com.callavo.gaia.actions;

import java.io.IOException;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.osgi.MainWindow;

/**
 * Opens a new, empty map in a new editor tab.
 */
public class NewMapAction extends MapFileAction {

    public NewMapAction(MapFiles files, MainWindow window, EditorManager editorManager) {
        super(files, window, editorManager);
    }

    @Override
    protected void run(Object... parameters) throws IOException {
        window.show(files.newMap());
    }
}
