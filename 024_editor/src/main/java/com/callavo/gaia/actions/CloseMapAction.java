/*
 * Closes the current editor through the main window. When no editor is open, nothing happens, and
 * any IOException or runtime error is shown to the user as an error dialog by
 * MapFileAction.runAction.
 */
package com.callavo.gaia.actions;

import java.io.IOException;

import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.osgi.MainWindow;

/**
 * Closes the current map and its editor tab.
 */
public class CloseMapAction extends MapFileAction {

    public CloseMapAction(MapFiles files, MainWindow window, EditorManager editorManager) {
        super(files, window, editorManager);
    }

    @Override
    protected void run(Object... parameters) throws IOException {
        EditorComponent editor = current();
        if (editor != null) {
            window.close(editor);
        }
    }
}
