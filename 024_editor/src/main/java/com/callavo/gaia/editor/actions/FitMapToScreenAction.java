/*
 * Zooms to fit the map in the viewport with a small margin, and never zooms in beyond 1.
 */
package com.callavo.gaia.editor.actions;

import java.awt.Dimension;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.util.mxRectangle;

/**
 * Zooms the map so that all of it shows in the window, and centres it.
 */
public class FitMapToScreenAction extends AbstractEditorAction {

    @Override
    public Object run(IEditorComponent editor) {
        mmGraphComponent component = editor.getGraphComponent();
        double scale = component.getGraph().getView().getScale();
        mxRectangle bounds = component.getGraph().getGraphBounds();
        Dimension size = component.getViewport().getExtentSize();
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0 && size.width > 0 && size.height > 0) {
            // The bounds are in screen units at the current scale, so dividing by scale gives the
            // size at zoom 1. For example, a viewport of 800x600 and bounds of 1600x600 at scale 1
            // give min(0.5, 1) = 0.5, and the zoom becomes 0.475.
            double fit = Math.min(size.width / (bounds.getWidth() / scale), size.height / (bounds.getHeight() / scale));
            component.zoomTo(Math.min(1, fit * 0.95), true);
        }
        return null;
    }
}
