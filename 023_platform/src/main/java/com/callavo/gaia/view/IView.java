package com.callavo.gaia.view;

import javax.swing.JComponent;

import com.callavo.pascal.services.editor.IEditorView;

/**
 * A way of showing an editor's map (mind map, text, ...), known by its id.
 */
public interface IView {

    String getId();

    /** @return the component that shows the editor's map in this view */
    JComponent getViewForEditorComponent(IEditorView editor);

    /** @return the zoom of the editor's map in this view, or null when it has none */
    IViewZoomController getZoomControllerForEditorComponent(IEditorView editor);

    /** The editor shows another view now. */
    void release(IEditorView editor);
}
