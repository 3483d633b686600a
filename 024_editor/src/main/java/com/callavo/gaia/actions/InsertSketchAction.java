package com.callavo.gaia.actions;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;

/**
 * Starts sketching on the canvas, on the selected image or idea (with the sketch licence only).
 */
public class InsertSketchAction extends EditorCommand {

    public InsertSketchAction(EditorManager editorManager) {
        super(editorManager);
    }

    @Override
    protected void run(IEditorComponent editor, Object... parameters) {
        if (MindMapComponentLicenser.isSketchOnCanvasLicensed()) {
            editor.getGraphComponent().getSketchHandler().setEnabled(true);
        }
    }
}
