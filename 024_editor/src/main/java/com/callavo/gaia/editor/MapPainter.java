/*
 * Paints a map's cells onto any Graphics2D: the whole map when no cells are given, else the listed
 * cells, with the top-left of their bounds moved to the origin. The two-argument paint scales that
 * picture to fit a target rectangle and then calls the one-argument paint. That method borrows the
 * component's canvas and its controls setting for the drawing and puts both back afterwards.
 */
package com.callavo.gaia.editor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.callavo.pascal.services.editor.IPainter;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxGraph;

/**
 * Paints cells of a map (all of it when none are named) with the map's own canvas, at the map's scale.
 */
class MapPainter implements IPainter {

    private final mmGraphComponent component;
    private final Object[] cells;
    private final boolean controls;
    /**
     * Not final, so setBackgroundPainted can switch it between paints.
     */
    private boolean background;

    MapPainter(mmGraphComponent componentIn, Object[] cellsIn, boolean backgroundIn, boolean controlsIn) {
        component = componentIn;
        cells = cellsIn;
        background = backgroundIn;
        controls = controlsIn;
    }

    public Rectangle2D getPaintBounds() {
        mxGraph graph = component.getGraph();
        // A null cells array means the whole graph.
        mxRectangle bounds = cells == null ? graph.getGraphBounds() : graph.getPaintBounds(cells);
        // With no bounds, an empty rectangle at 0,0 is returned, so callers never get null.
        return bounds == null ? new Rectangle() : bounds.getRectangle();
    }

    public void setBackgroundPainted(boolean backgroundPainted) {
        background = backgroundPainted;
    }

    public void paint(Graphics2D graphics) {
        Rectangle2D bounds = getPaintBounds();
        // Works on a copy, so the caller's transform and colour stay unchanged.
        Graphics2D g = (Graphics2D) graphics.create();
        // Moves the top-left of the paint bounds to the origin.
        g.translate(-bounds.getX(), -bounds.getY());
        if (background) {
            g.setColor(component.getMapBackground());
            g.fill(bounds);
        }
        mxGraph graph = component.getGraph();
        mxGraphics2DCanvas canvas = component.getCanvas();
        // The canvas and the controls flag are shared with the live component, so their current
        // values are kept and put back in the finally block, even if drawing fails.
        Graphics2D previous = canvas.getGraphics();
        boolean controlsShown = component.isControlsVisible();
        component.setControlsVisible(controls);
        canvas.setGraphics(g);
        try {
            // With no cells named, only the root is passed in, and drawCell goes on to its
            // descendants.
            for (Object cell : cells == null ? new Object[] { graph.getModel().getRoot() } : cells) {
                graph.drawCell(canvas, cell);
            }
        } finally {
            canvas.setGraphics(previous);
            component.setControlsVisible(controlsShown);
            g.dispose();
        }
    }

    public void paint(Graphics2D graphics, Rectangle bounds) {
        Rectangle2D own = getPaintBounds();
        Graphics2D g = (Graphics2D) graphics.create();
        g.translate(bounds.getX(), bounds.getY());
        if (own.getWidth() > 0 && own.getHeight() > 0) {
            // Uses the smaller ratio, so the picture keeps its shape. For example, bounds of
            // 400x200 painted into 200x200 give min(0.5, 1) = 0.5. Empty bounds are left unscaled,
            // which avoids dividing by zero.
            double scale = Math.min(bounds.getWidth() / own.getWidth(), bounds.getHeight() / own.getHeight());
            g.scale(scale, scale);
        }
        paint(g);
        g.dispose();
    }
}
