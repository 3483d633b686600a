/*
 * View whose component for an editor is that editor's graph component; it has no zoom controller
 * and nothing to release.
 */
package com.callavo.gaia.view.mindmap;

import javax.swing.JComponent;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.view.IView;
import com.callavo.gaia.view.IViewZoomController;
import com.callavo.pascal.services.editor.IEditorView;

/**
 * The view that shows an editor's map on its canvas.
 */
public final class MindMapView implements IView {

    public static final String ID = "com.callavo.gaia.view.mindmap.MindMapView";

    public String getId() {
        return ID;
    }

    public JComponent getViewForEditorComponent(IEditorView editor) {
        // Assumes the editor is an IEditorComponent; any other IEditorView fails with
        // ClassCastException.
        return ((IEditorComponent) editor).getGraphComponent();
    }

    public IViewZoomController getZoomControllerForEditorComponent(IEditorView editor) {
        return null;
    }

    public void release(IEditorView editor) {
    }
}
