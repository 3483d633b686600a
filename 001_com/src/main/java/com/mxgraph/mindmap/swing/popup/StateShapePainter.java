/*
 * Paints a cell's shape, or an edge plus its source's image, into an off-screen BufferedImage by
 * pointing the graph component's shared canvas at the image's Graphics2D for the duration of the
 * call. Each public method creates graphics from the image and passes them to a private painter.
 * That painter locks the canvas, swaps in the new graphics, and paints a cloned cell state whose
 * style map is a fresh copy with the caller's style changes applied. A finally block then puts
 * back the canvas's previous graphics, and for plain shapes also its scales.
 */
package com.mxgraph.mindmap.swing.popup;

import com.mxgraph.mindmap.canvas.mmGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraphView;
import com.mxgraph.model.mxCell;
import com.mxgraph.shape.mxIShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helper methods for painting cell shapes using
 * the current graphics attached to the cellstate canvas.
 */
public final class StateShapePainter {

	private static final Logger LOGGER = Logger.getLogger(StateShapePainter.class);

	/**
	 * Only static methods are offered, so the class is never instantiated.
	 */
	private StateShapePainter() {
    }

	/** Paint the shape for the given cell state onto the given image. */
    public static void paintCellShape(mmGraphComponent graphComp, mxCellState state,
            Map<String, Object> styleChanges, BufferedImage image, int border) {
        // Any null argument means nothing is painted and no graphics are created.
        if ((graphComp != null) && (state != null) && (state.getCell() != null) && (image != null)) {
            Graphics2D g2d = image.createGraphics();
            int width = image.getWidth();
            int height = image.getHeight();
            double scaleFactor = 1;
            if ((state.getCell() instanceof mmBranchBoxCell) || (state.getCell() instanceof mmFloatingTextCell)) {
                // branch boxes and floating text are painted at double size and scaled down
                scaleFactor = 2;
            }
            paintShape(graphComp, state, g2d, width, height, border, scaleFactor, styleChanges);
            g2d.dispose();
        }
	}

    private static void paintShape(mmGraphComponent graphComp, mxCellState state, Graphics2D g2d,
            int width, int height, int border, double scaleFactor, Map<String, Object> styleChanges) {
        // A zero or negative image size also paints nothing.
        if ((graphComp != null) && (state != null) && (state.getCell() != null)
                && (g2d != null) && (width > 0) && (height > 0)) {
            mmGraphics2DCanvas canvas = (mmGraphics2DCanvas) graphComp.getCanvas();
            // The previous graphics and both scales are captured before any change so the finally
            // block can return the component to its normal drawing setup.
            java.awt.Graphics2D previousGraphics = graphComp.getCanvas().getGraphics();
            double oldCanvasScale = canvas.getScale();
            double oldViewScale = graphComp.getGraph().getView().getScale();
            // Holding the canvas lock keeps other code that synchronizes on this canvas from
            // drawing while its graphics point at the image.
            synchronized (canvas) {
                try {
                    mxUtils.setAntiAlias(g2d, true, false);
                    graphComp.getCanvas().setGraphics(g2d);
                    g2d.scale(1 / scaleFactor,  1 / scaleFactor);
                    // Canvas and view scales are forced to 1 so the shape is sized in image pixels
                    // whatever the current zoom is.
                    canvas.setScale(1);
                    ((mmGraphView) graphComp.getGraph().getView()).setTempScaleSuppressEvents(1);

                    // paint a clone of the cell so the original state is left untouched
                    mxCell clonedCell = (mxCell) ((mxCell) state.getCell()).clone();
                    // The style is copied into a new map, so the overrides applied below do not
                    // touch the style map of the original state.
                    mxCellState clonedState = new mmCellState(graphComp.getGraph().getView(), clonedCell,
                            new HashMap<String, Object>(state.getStyle()));
                    int xLoc = border;
                    int yLoc = border;
                    // The box is inset by the border on each side, less one pixel so the right and
                    // bottom stroke stays inside the image; for a 32-pixel image with border 2, x
                    // is 2 and the width is 32-1-4=27.
                    int width2 = width - 1 - (2 * border);
                    int height2 = height - 1 - (2 * border);
                    // With scaleFactor 2 that box becomes (4,4,54,54), which the 0.5 scale on g2d
                    // maps back to (2,2,27,27) on the image.
                    clonedState.setRect(scaleFactor * xLoc, scaleFactor * yLoc, scaleFactor * width2, scaleFactor * height2);
                    // Each entry overwrites the copied style; a null value is stored as null
                    // rather than removing the key.
                    if (styleChanges != null && !styleChanges.isEmpty()) {
                        for (Map.Entry<String, Object> entry : styleChanges.entrySet()) {
                            clonedState.getStyle().put(entry.getKey(), entry.getValue());
                        }
                    }
                    // The shape is looked up from the merged style, so styleChanges can switch
                    // which shape is drawn.
                    mxIShape shape = canvas.getShape(clonedState.getStyle());
                    if (shape == null) {
                        // The rectangle fallback applies only to branch boxes and floating text;
                        // any other cell with no shape is logged and nothing is drawn.
                        if ((state.getCell() instanceof mmBranchBoxCell)
                                || (state.getCell() instanceof mmFloatingTextCell)) {
                            // warn, then fall back to painting a rectangle shape
                            LOGGER.warn("null shape, set to rectangle" + state);
                            clonedState.getStyle().put(mxConstants.STYLE_SHAPE,
                                    mxConstants.SHAPE_RECTANGLE);
                            mxIShape rshape = canvas.getShape(clonedState.getStyle());
                            if (rshape != null) {
                                rshape.paintShape(canvas, clonedState);
                            }
                        } else {
                            LOGGER.warn("Cannot paint a null shape! " + state);
                        }
                    } else {
                        shape.paintShape(canvas, clonedState);
                    }
                } catch (CloneNotSupportedException exc) {
                    LOGGER.error("Exception caught painting shape for state=" + state, exc);
                } finally {
                    graphComp.getCanvas().setGraphics(previousGraphics);
                    canvas.setScale(oldCanvasScale);
                    ((mmGraphView) graphComp.getGraph().getView()).setTempScaleSuppressEvents(oldViewScale);
                    g2d.dispose();
                }
            }
        }
    }

    /** Paint the shape for the given cell state onto the given image. */
    public static void paintBranchShape(mmGraphComponent graphComp, mxCellState state,
            Map<String, Object> styleChanges, BufferedImage image, int border) {
        if ((graphComp != null) && (state != null) && (state.getCell() != null) && (image != null)) {
            Graphics2D g2d = image.createGraphics();
            int width = image.getWidth();
            int height = image.getHeight();
            // The image is painted at its own pixel size, with no double-size scaling.
            paintBranchShape(graphComp, state, g2d, width, height, border, styleChanges);
            g2d.dispose();
        }
    }

    private static void paintBranchShape(mmGraphComponent graphComp, mxCellState state, Graphics2D g2d,
            int width, int height, int border, Map<String, Object> styleChanges) {
        if ((graphComp != null) && (state != null) && (state.getCell() != null)
                && (g2d != null) && (width > 0) && (height > 0)) {
            mmGraphics2DCanvas canvas = (mmGraphics2DCanvas) graphComp.getCanvas();
            java.awt.Graphics2D previousGraphics = graphComp.getCanvas().getGraphics();
            synchronized (canvas) {
                try {
                    mxUtils.setAntiAlias(g2d, true, false);
                    graphComp.getCanvas().setGraphics(g2d);

                    // The edge is cloned together with its source and target, and the clones are
                    // reattached; a cell without a source or target throws here, and the catch
                    // below logs it.
                    mxCell clonedSource = (mxCell) ((mxCell) state.getCell()).getSource().clone();
                    mxCell clonedCell = (mxCell) ((mxCell) state.getCell()).clone();
                    mxCell clonedTarget = (mxCell) ((mxCell) state.getCell()).getTarget().clone();
                    clonedCell.setSource(clonedSource);
                    clonedCell.setTarget(clonedTarget);

                    mmCellState clonedState = new mmCellState(graphComp.getGraph().getView(), clonedCell,
                            new HashMap<String, Object>(state.getStyle()));
                    // The live source state supplies the size, position and image style; of
                    // clonedSrcState only the rectangle is used, for placing the image.
                    mxCellState sourceState = graphComp.getGraph().getView()
                            .getState(((mxCell) state.getCell()).getSource());
                    mmCellState clonedSrcState = new mmCellState(graphComp.getGraph().getView(), clonedSource,
                            new HashMap<String, Object>(state.getStyle()));

                    // A null value removes that key from the copied style instead of storing null.
                    if ((styleChanges != null) && (!styleChanges.isEmpty())) {
                        for (Map.Entry<String, Object> entry : styleChanges.entrySet()) {
                            if (entry.getValue() == null) {
                                clonedState.getStyle().remove(entry.getKey());
                            } else {
                                clonedState.getStyle().put(entry.getKey(), entry.getValue());
                            }
                        }
                    }

                    // The rectangle is the bounding box of the edge and its source in view
                    // coordinates.
                    Rectangle rect = state.getRectangle().union(sourceState.getRectangle());
                    // grab any bendpoints and ensure they are offset from the image...
                    List<mxPoint> points = state.getAbsolutePoints();
                    // The offset shifts view coordinates so the bounding box sits centred in the
                    // image; e.g. rect.x=100, rect.width=40 in a 60-wide image gives margin 10 and
                    // offsetX 90, so x=100 maps to 10. A box wider than the image gives margin 0
                    // and aligns to the left edge.
                    double offsetX = rect.x - Math.max(0, (width - rect.width) / 2);
                    double offsetY = rect.y - Math.max(0, (height - rect.height) / 2);
                    List<mxPoint> translate = new ArrayList<mxPoint>();
                    if (points != null) {
                        for (mxPoint point : points) {
                            translate.add(new mxPoint(
                                    point.getX() - offsetX,
                                    point.getY() - offsetY));
                        }
                    }
                    // fixup location of source to match bendpoint
                    clonedSrcState.setX(translate.get(0).getX() - sourceState.getWidth() / 2);
                    // The source is centred on the first translated point; an edge with no
                    // absolute points fails at translate.get(0) and is logged by the catch below.
                    clonedSrcState.setY(translate.get(0).getY() - sourceState.getHeight() / 2);
                    clonedSrcState.setWidth(sourceState.getWidth());
                    clonedSrcState.setHeight(sourceState.getHeight());

                    clonedState.setAbsolutePoints(translate);
                    // The edge state is placed at the same centring margin while keeping its
                    // original width and height.
                    clonedState.setX(Math.max(0, (width - rect.width) / 2));
                    clonedState.setY(Math.max(0, (height - rect.height) / 2));
                    clonedState.setWidth(state.getWidth());
                    clonedState.setHeight(state.getHeight());

                    // clear the background before drawing
                    g2d.setColor(graphComp.getBackground());
                    // The whole image is filled with the component background, so the result has
                    // no transparent areas.
                    g2d.fillRect(0, 0, width, height);
                    // The edge is drawn first, and the source's image is then drawn over its start
                    // point.
                    canvas.drawCell(clonedState);
                    // now draw the image with the translation
                    canvas.drawImage(clonedSrcState.getRectangle(),
                            canvas.getImageForStyle(sourceState.getStyle()));
                } catch (Exception exc) {
                    LOGGER.error("Exception caught painting shape for state=" + state, exc);
                } finally {
                    // Only the graphics are restored here, because this path never changes the
                    // canvas or view scale.
                    graphComp.getCanvas().setGraphics(previousGraphics);
                    g2d.dispose();
                }
            }
        }
    }
}
