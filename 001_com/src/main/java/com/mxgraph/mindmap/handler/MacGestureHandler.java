/*
 * Connects macOS trackpad gestures, through the com.apple.eawt GestureUtilities, to a graph
 * component. A pinch either resizes the selected cell's view state or zooms the view, and a rotate
 * gesture changes the rotation style of a selected image cell. A phase listener brackets each
 * gesture: gestureBegan captures the selected cell's state and stashes and clears the selection,
 * then magnify and rotate events change only that state for live feedback, and gestureEnded writes
 * the rotation and size into the model and restores the selection. The three anonymous listeners
 * share currentState and the three boolean flags.
 */
package com.mxgraph.mindmap.handler;

import com.apple.eawt.event.GesturePhaseEvent;
import com.apple.eawt.event.GesturePhaseListener;
import com.apple.eawt.event.GestureUtilities;
import com.apple.eawt.event.MagnificationEvent;
import com.apple.eawt.event.MagnificationListener;
import com.apple.eawt.event.RotationEvent;
import com.apple.eawt.event.RotationListener;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Rectangle;

public class MacGestureHandler
{
    /**
     * Each zooming magnify event changes the scale by this fixed step whatever the magnification
     * amount, so 1.0 becomes 1.01 or 0.99.
     */
    private static final double SCALE_INCREMENT = 0.01;

    /**
     * Per-event resize step in unscaled units, multiplied by the view scale before use.
     */
    private static final double RESIZE_INCREMENT = 1;

    /**
     * Pixels added around each repainted dirty rectangle; times the scale, it is also the smallest
     * width and height a pinch can shrink a cell to.
     */
    private static final int REPAINT_BUFFER = 20;
    
    /**
     * Set in gestureBegan from the selected cell and cleared to null once the gesture zooms, meets
     * a non-rotatable cell in rotate, or ends; null means no cell is being transformed.
     */
    private transient mxCellState currentState;

    /**
     * True from gestureBegan until the first rotate event, which uses it to read the starting
     * angle instead of rotating.
     */
    private transient boolean firstGesturePhase;

    private transient boolean isRotating;

    /**
     * Once set, later magnify events in the same gesture keep resizing instead of zooming.
     */
    private transient boolean isResizing;

    public MacGestureHandler(final mmGraphComponent graphComponentIn)
    {
        MagnificationListener magnifyListener = new MagnificationListener()
        {

            @Override
            public void magnify(MagnificationEvent event)
            {
                if (currentState != null
                        && isResizeable(currentState.getCell()))
                {
                    isResizing = true;
                    double magnify = event.getMagnification();
                    double scale = graphComponentIn.getGraph().getView()
                            .getScale();
                    double resize = RESIZE_INCREMENT * scale;
                    // Keeps the aspect ratio by giving the longer side the full step and scaling
                    // the shorter one. For example, at scale 1 a 200 by 100 state gets offsets 1
                    // and 0.5 and grows to 202 by 101.
                    if (currentState.getWidth() > currentState.getHeight())
                    {
                        updateStateBounds(magnify, scale, resize, resize
                                * (currentState.getHeight() / currentState
                                        .getWidth()));
                    }
                    else
                    {
                        updateStateBounds(magnify, scale, resize
                                * (currentState.getWidth() / currentState
                                        .getHeight()), resize);
                    }

                    // Clears the resize handles
                    double angle = mxUtils.getDouble(currentState.getStyle(),
                            mxConstants.STYLE_ROTATION);
                    // Uses the rotated bounding box, grown by the buffer, so the old handles
                    // outside the cell are also repainted.
                    mxRectangle dirty = mxUtils.getBoundingBox(currentState,
                            angle * mxConstants.DEG_PER_RAD);
                    dirty.grow(REPAINT_BUFFER);
                    graphComponentIn.getGraphControl().repaint(
                            dirty.getRectangle());
                }

                // Zooming also sets currentState to null, so once a gesture zooms, later magnify
                // events in it cannot start resizing a cell.
                if (!isRotating && !isResizing)
                {
                    // Zooms the view when no cell is being rotated or resized
                    currentState = null;
                    double magnify = event.getMagnification();
                    double scale = graphComponentIn.getGraph().getView()
                            .getScale();

                    // Only the sign of the magnification picks the direction, and the result is
                    // clamped between 0.1 and 10.
                    if (magnify > 0)
                    {
                        graphComponentIn.zoomTo(
                                Math.min(scale + SCALE_INCREMENT, 10), true);
                    }
                    else
                    {
                        graphComponentIn.zoomTo(
                                Math.max(scale - SCALE_INCREMENT, 0.1), true);
                    }
                }
            }

            private void updateStateBounds(double magnify, double scale,
                    double xOffset, double yOffset)
            {
                // Growing moves the origin back by the offset and adds twice the offset, keeping
                // the centre fixed. Shrinking is skipped once either side is no longer above
                // REPAINT_BUFFER times scale, which at scale 1 means 20 pixels.
                if (magnify > 0)
                {
                    currentState.setX(currentState.getX() - xOffset);
                    currentState.setY(currentState.getY() - yOffset);

                    currentState.setWidth(currentState.getWidth() + xOffset * 2);
                    currentState
                            .setHeight(currentState.getHeight() + yOffset * 2);
                }
                else if (currentState.getWidth() > REPAINT_BUFFER * scale
                        && currentState.getHeight() > REPAINT_BUFFER * scale)
                {
                    currentState.setX(currentState.getX() + xOffset);
                    currentState.setY(currentState.getY() + yOffset);

                    currentState.setWidth(currentState.getWidth() - xOffset * 2);
                    currentState
                            .setHeight(currentState.getHeight() - yOffset * 2);
                }
            }
        };
        GestureUtilities.addGestureListenerTo(graphComponentIn,
                magnifyListener);

        RotationListener rotationListener = new RotationListener()
        {

            /**
             * The rotation in degrees at the beginning of the gesture
             */
            private double initialAngle;

            private double currentAngle;

            @Override
            public void rotate(RotationEvent event)
            {
                // A rotate event on a selection that is not an image drops currentState, which
                // also stops any resizing for the rest of the gesture.
                if (currentState != null && isRotatable(currentState.getCell()))
                {
                    isRotating = true;

                    // The first rotate event only reads the starting angle from the style and
                    // applies no rotation.
                    if (firstGesturePhase)
                    {
                        initialAngle = mxUtils.getDouble(
                                currentState.getStyle(),
                                mxConstants.STYLE_ROTATION);
                        currentAngle = initialAngle;
                    }
                    else
                    {
                        // Repaints the stencil after rotating the image (ensures
                        // resize controls are redrawn)
                        mxRectangle dirty = mxUtils.getBoundingBox(
                                currentState, currentAngle
                                        * mxConstants.DEG_PER_RAD);
                        // The event's rotation is subtracted, and the angle is written only into
                        // the state's style until gestureEnded commits it.
                        currentAngle = currentAngle - event.getRotation();

                        currentState.getStyle().put(mxConstants.STYLE_ROTATION,
                                currentAngle);

                        // The dirty area joins the bounding boxes before and after the rotation so
                        // both positions are repainted.
                        dirty.add(mxUtils.getBoundingBox(currentState,
                                currentAngle * mxConstants.DEG_PER_RAD));
                        dirty.grow(REPAINT_BUFFER);
                        graphComponentIn.getGraphControl().repaint(
                                dirty.getRectangle());
                    }
                }
                else
                {
                    currentState = null;
                    isRotating = false;
                }
                // Cleared after every rotate event, so only the first one in a gesture seeds the
                // angles.
                firstGesturePhase = false;
            }

        };
        GestureUtilities.addGestureListenerTo(graphComponentIn,
                rotationListener);

        GesturePhaseListener phase = new GesturePhaseListener()
        {
            // Selection saved in gestureBegan and restored in gestureEnded.
            private transient Object[] selection;

            @Override
            public void gestureEnded(GesturePhaseEvent event)
            {
                if (currentState != null && (isRotating || isResizing))
                {
                    // Wraps the rotation and the resize in one model update so they are committed
                    // together.
                    graphComponentIn.getGraph().getModel().beginUpdate();

                    if (isRotating)
                    {
                        double angle = mxUtils.getDouble(
                                currentState.getStyle(),
                                mxConstants.STYLE_ROTATION);
                        // Copies the live angle from the state's style into the cell's model style
                        // as a string.
                        graphComponentIn.getGraph().setCellStyles(
                                mxConstants.STYLE_ROTATION,
                                String.valueOf(angle),
                                new Object[] { currentState.getCell() });
                    }

                    if (isResizing)
                    {
                        double scale = graphComponentIn.getGraph().getView()
                                .getScale();
                        mxGeometry geom = (mxGeometry) graphComponentIn
                                .getGraph().getModel()
                                .getGeometry(currentState.getCell()).clone();

                        // Converts the scaled state size back to model units, truncating to int.
                        // For example, at scale 2 a 220-wide state gives 110; against a geometry
                        // width of 100, diffX is 10, x moves left by 5 and width becomes 110, so
                        // the centre stays put.
                        Rectangle size = currentState.getRectangle();
                        size.width = (int) (size.width / scale);
                        size.height = (int) (size.height / scale);

                        double diffX = size.width - geom.getWidth();
                        double diffY = size.height - geom.getHeight();

                        // The geometry offset is read before resizeCell and a copy of it is set
                        // back on the model geometry afterwards.
                        mxPoint offset = geom.getOffset();
                        geom.setX(geom.getX() - diffX / 2);
                        geom.setY(geom.getY() - diffY / 2);

                        geom.setWidth(geom.getWidth() + diffX);
                        geom.setHeight(geom.getHeight() + diffY);

                        graphComponentIn.getGraph().resizeCell(
                                currentState.getCell(), geom);

                        if (offset != null)
                        {
                            geom = graphComponentIn.getGraph().getModel()
                                    .getGeometry(currentState.getCell());
                            geom.setOffset(new mxPoint(offset));
                            graphComponentIn.getGraph().getModel()
                                    .setGeometry(currentState.getCell(), geom);
                        }
                    }

                    graphComponentIn.getGraph().getModel().endUpdate();
                    graphComponentIn.getGraphControl().repaint();
                }

                // Shared state is reset whether or not anything was committed, so the next gesture
                // starts clean.
                firstGesturePhase = false;
                currentState = null;
                isRotating = false;
                isResizing = false;
                // Puts back the selection that gestureBegan removed.
                graphComponentIn.getGraph().setSelectionCells(selection);

            }

            @Override
            public void gestureBegan(GesturePhaseEvent event)
            {
                firstGesturePhase = true;
                isRotating = false;
                isResizing = false;
                // Only the single selected cell's state is captured as the gesture's target.
                currentState = graphComponentIn.getGraph().getView()
                        .getState(graphComponentIn.getGraph().getSelectionCell());
                selection = graphComponentIn.getGraph().getSelectionCells();
                // Selection stays empty for the whole gesture and is restored in gestureEnded.
                graphComponentIn.getGraph().setSelectionCell(null);
                graphComponentIn.getRotationHandler().reset();
            }
        };
        GestureUtilities.addGestureListenerTo(graphComponentIn, phase);
    }

    /**
     * Image, floating idea, floating text and flow cells can be resized by pinching; null gives
     * false.
     */
    public static boolean isResizeable(Object cell)
    {
        return cell != null
                && (cell instanceof mmImageCell
                        || cell instanceof mmFloatingIdeaCell
                        || cell instanceof mmFloatingTextCell
                        || cell instanceof mmFlowCell);
    }

    /**
     * Only image cells can be rotated.
     */
    public static boolean isRotatable(Object cell)
    {
        return cell != null && cell instanceof mmImageCell;
    }
}
