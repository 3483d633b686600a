/*
 * Turns the current editor's sketch handler off by calling its three-argument setEnabled with
 * null, false and true; with no editor open, EditorCommand skips the call.
 */
package com.callavo.gaia.actions;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;

/**
 * Switches sketching off, dropping the sketch.
 */
public class SketchCancelModeAction extends EditorCommand {

    public SketchCancelModeAction(EditorManager editorManager) {
        super(editorManager);
    }

    @Override
    protected void run(IEditorComponent editor, Object... parameters) {
        editor.getGraphComponent().getSketchHandler().setEnabled(null, false, true);
    }
}
