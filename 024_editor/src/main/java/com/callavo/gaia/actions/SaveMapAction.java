package com.callavo.gaia.actions;

import java.io.File;
import java.io.IOException;

import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.osgi.MainWindow;

/**
 * Saves the current map to its file, or to the file the first parameter names or the user chooses when it has none.
 */
public class SaveMapAction extends MapFileAction {

    public SaveMapAction(MapFiles files, MainWindow window, EditorManager editorManager) {
        super(files, window, editorManager);
    }

    @Override
    protected void run(Object... parameters) throws IOException {
        EditorComponent editor = current();
        File file = editor == null ? null : editor.getFile() != null ? editor.getFile() : chooseFile(parameters, true);
        if (file != null) {
            files.save(editor, file);
        }
    }
}
