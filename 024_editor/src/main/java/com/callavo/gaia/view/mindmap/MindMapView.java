package com.callavo.gaia.view.mindmap;

import com.callavo.gaia.view.IView;

/**
 * The view that shows an editor's map on its canvas.
 */
public final class MindMapView implements IView {

    public static final String ID = "com.callavo.gaia.view.mindmap.MindMapView";

    public String getId() {
        return ID;
    }
}
