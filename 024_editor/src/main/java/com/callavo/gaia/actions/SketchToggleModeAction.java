package com.callavo.gaia.actions;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.pascal.sketch.handler.SketchHandler;

/**
 * Switches sketching off (keeping the sketch) when it is on, else on (with the sketch licence only).
 */
public class SketchToggleModeAction extends EditorCommand {

    private final InsertSketchAction insert;

    public SketchToggleModeAction(EditorManager editorManager) {
        super(editorManager);
        insert = new InsertSketchAction(editorManager);
    }

    @Override
    protected void run(IEditorComponent editor, Object... parameters) {
        SketchHandler sketch = editor.getGraphComponent().getSketchHandler();
        if (sketch.isEnabled()) {
            sketch.setEnabled(false);
        } else {
            insert.run(editor);
        }
    }
}
