/*
 * Declares what a background image handler can ask of its host: view scale, repainting, graph
 * bounds, the image's position and scale with a position-change notifier, and map storage.
 */
package com.mxgraph.mindmap.canvas.backgroundimage;

import com.mxgraph.util.mxRectangle;
import com.callavo.gaia.mapstorage.MapStorage;

import java.awt.Dimension;

public interface IBackgroundImageHandlerAdapter {

    double getScale();

    void repaint();

    mxRectangle getGraphBounds();

    Dimension getBackgroundImagePosition();

    void fireBackgroundImagePositionChange(double x, double y);

    double getBackgroundImageScale();

    void setBackgroundImageScale(double scale);

    MapStorage getMapStorage();
}
