/*
 * Turns raw AWT mouse events into move, resize and hover callbacks for a background image, sent to
 * the listener given to the constructor. The owner must keep the hit-test geometry current through
 * the setters (image bounds, move handle rectangle and the four resize handle corners), because
 * every test reads those fields and they all start at zero. A press on a handle sets at most one
 * of five flags and records the press point. Each drag then reports the step since the previous
 * event, and the release reports the total since the press and clears the flag. Both listeners
 * from the getters need to be on the same component, since drags only report after the mouse
 * listener has seen a press.
 */
package com.mxgraph.mindmap.canvas.backgroundimage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

/**
 * Responsible for logic of dragging/resizing the background image.
 */
public class BackgroundImageMover {

    /**
     * The distance from the background image's bounds within which the mouse is still detected as hovering
     * over the image.
     */
    private static final int HOVER_THRESHOLD = 55;

    /** Width and height of a resize handle, used for hit tests. */
    private static final int RESIZE_HANDLE_SIZE = 24;


    /**
     * Built once in the constructor and handed out by the getters, so every call returns the same
     * two instances.
     */
    private MouseListener mouseListener;
    private MouseMotionListener mouseMotionListener;

    /**
     * A single press sets at most one of these flags. It stays set until the matching release, and
     * mouseDragged and mouseReleased test the flags in this same order.
     */
    private boolean mouseDownOnMoveHandle = false;
    private boolean mouseDownOnResizeHandleTopLeft = false;
    private boolean mouseDownOnResizeHandleTopRight = false;
    private boolean mouseDownOnResizeHandleBottomLeft = false;
    private boolean mouseDownOnResizeHandleBottomRight = false;

    /**
     * initialX/initialY keep the press point for the total reported on release, while lastX/lastY
     * follow every drag so each drag reports only its step. Example: press at (100,50), drags to
     * (105,52) then (110,60) give dragging(5,2) and dragging(5,8), and a release at (110,60) gives
     * dragEnd(10,10).
     */
    private int initialX = 0;
    private int initialY = 0;
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Inclusive rectangle of the move handle, in the same coordinates as the mouse events, written
     * by setHandleCoords and read only on press.
     */
    private int backgroundImageMoveHandleStartX = 0;
    private int backgroundImageMoveHandleStartY = 0;
    private int backgroundImageMoveHandleEndX = 0;
    private int backgroundImageMoveHandleEndY = 0;
    /**
     * Image bounds, written by setImageCoords and read only by the hover test in mouseMoved.
     */
    private int backgroundImageStartX = 0;
    private int backgroundImageStartY = 0;
    private int backgroundImageEndX = 0;
    private int backgroundImageEndY = 0;
    /**
     * Top-left corners of the four resize handles. Each square reaches RESIZE_HANDLE_SIZE right
     * and down with both edges inclusive, so leftX 200 and topY 300 cover x 200..224 and y
     * 300..324.
     */
    private int bottomRightResizeHandleLeftX = 0;
    private int bottomRightResizeHandleTopY = 0;
    private int topLeftResizeHandleLeftX = 0;
    private int topLeftResizeHandleTopY = 0;
    private int topRightResizeHandleLeftX = 0;
    private int topRightResizeHandleTopY = 0;
    private int bottomLeftResizeHandleLeftX = 0;
    private int bottomLeftResizeHandleTopY = 0;

    /**
     * Remembers the last hover state so mouseEntered and mouseExited fire only on a change, not on
     * every move.
     */
    private boolean hoveringOverBackgroundImage = false;

    /**
     * Holds the same object as the constructor parameter; the press, release and hover paths call
     * the parameter, while the drag path calls this field.
     */
    private IBackgroundImageDragListener listener;


    /**
     * Both adapters are anonymous inner classes that read and write this instance's fields, so all
     * the state lives here.
     */
    public BackgroundImageMover(final IBackgroundImageDragListener dragListener) {
        this.listener = dragListener;
        mouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                // Handles are tested in a fixed order: move, bottom-right, top-left, top-right,
                // bottom-left. Where rectangles overlap, the first match wins, and a press outside
                // all of them sets no flag, so later drags fall through to the default.
                if (e.getX() >= backgroundImageMoveHandleStartX && e.getX() <= backgroundImageMoveHandleEndX &&
                        e.getY() >= backgroundImageMoveHandleStartY && e.getY() <= backgroundImageMoveHandleEndY) {
                    mouseDownOnMoveHandle = true;
                    initialX = e.getX();
                    initialY = e.getY();
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (e.getX() >= bottomRightResizeHandleLeftX && e.getX() <= bottomRightResizeHandleLeftX + RESIZE_HANDLE_SIZE &&
                        e.getY() >= bottomRightResizeHandleTopY && e.getY() <= bottomRightResizeHandleTopY + RESIZE_HANDLE_SIZE) {
                    mouseDownOnResizeHandleBottomRight = true;
                    initialX = e.getX();
                    initialY = e.getY();
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (e.getX() >= topLeftResizeHandleLeftX && e.getX() <= topLeftResizeHandleLeftX + RESIZE_HANDLE_SIZE &&
                        e.getY() >= topLeftResizeHandleTopY && e.getY() <= topLeftResizeHandleTopY + RESIZE_HANDLE_SIZE) {
                    mouseDownOnResizeHandleTopLeft = true;
                    initialX = e.getX();
                    initialY = e.getY();
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (e.getX() >= topRightResizeHandleLeftX && e.getX() <= topRightResizeHandleLeftX + RESIZE_HANDLE_SIZE &&
                        e.getY() >= topRightResizeHandleTopY && e.getY() <= topRightResizeHandleTopY + RESIZE_HANDLE_SIZE) {
                    mouseDownOnResizeHandleTopRight = true;
                    initialX = e.getX();
                    initialY = e.getY();
                    lastX = e.getX();
                    lastY = e.getY();
                } else if (e.getX() >= bottomLeftResizeHandleLeftX && e.getX() <= bottomLeftResizeHandleLeftX + RESIZE_HANDLE_SIZE &&
                        e.getY() >= bottomLeftResizeHandleTopY && e.getY() <= bottomLeftResizeHandleTopY + RESIZE_HANDLE_SIZE) {
                    mouseDownOnResizeHandleBottomLeft = true;
                    initialX = e.getX();
                    initialY = e.getY();
                    lastX = e.getX();
                    lastY = e.getY();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                if (mouseDownOnMoveHandle) {
                    mouseDownOnMoveHandle = false;
                    // Measured from the press point, so the result does not depend on how many
                    // drag events came in between.
                    int diffX = e.getX() - initialX;
                    int diffY = e.getY() - initialY;
                    dragListener.dragEnd(diffX, diffY);
                } else if (mouseDownOnResizeHandleBottomRight) {
                    mouseDownOnResizeHandleBottomRight = false;

                    int diffX = e.getX() - initialX;
                    int diffY = e.getY() - initialY;
                    dragListener.resizedFromBottomRight(diffX, diffY);

                } else if (mouseDownOnResizeHandleTopLeft) {
                    mouseDownOnResizeHandleTopLeft = false;

                    int diffX = e.getX() - initialX;
                    int diffY = e.getY() - initialY;
                    dragListener.resizedFromTopLeft(diffX, diffY);

                } else if (mouseDownOnResizeHandleTopRight) {
                    mouseDownOnResizeHandleTopRight = false;

                    int diffX = e.getX() - initialX;
                    int diffY = e.getY() - initialY;
                    dragListener.resizedFromTopRight(diffX, diffY);

                } else if (mouseDownOnResizeHandleBottomLeft) {
                    mouseDownOnResizeHandleBottomLeft = false;

                    int diffX = e.getX() - initialX;
                    int diffY = e.getY() - initialY;
                    dragListener.resizedFromBottomLeft(diffX, diffY);

                }
            }
        };

        mouseMotionListener = new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
                // The hover box is the image bounds grown by HOVER_THRESHOLD on every side, so an
                // image spanning x 100..300 counts as hovered for x 45..355.
                if (e.getX() >= backgroundImageStartX - HOVER_THRESHOLD && e.getX() <= backgroundImageEndX + HOVER_THRESHOLD &&
                        e.getY() >= backgroundImageStartY - HOVER_THRESHOLD && e.getY() <= backgroundImageEndY + HOVER_THRESHOLD) {
                    // Fires only on the transition into the box, not on every move inside it.
                    if (!hoveringOverBackgroundImage) {
                        hoveringOverBackgroundImage = true;
                        dragListener.mouseEntered();
                    }
                } else {
                    if (hoveringOverBackgroundImage) {
                        hoveringOverBackgroundImage = false;
                        dragListener.mouseExited();
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Consuming the event lets other listeners that check isConsumed skip drags that
                // belong to a handle; it happens only while a handle is held.
                if (mouseDownOnMoveHandle) {
                    e.consume();
                    // The step is taken from the previous event and lastX/lastY are updated at
                    // once, so the next drag is relative to this one.
                    int diffX = e.getX() - lastX;
                    int diffY = e.getY() - lastY;
                    lastX = e.getX();
                    lastY = e.getY();
                    listener.dragging(diffX, diffY);
                } else if (mouseDownOnResizeHandleBottomRight) {
                    e.consume();
                    int diffX = e.getX() - lastX;
                    int diffY = e.getY() - lastY;
                    lastX = e.getX();
                    lastY = e.getY();
                    listener.resizingFromBottomRight(diffX, diffY);
                } else if (mouseDownOnResizeHandleTopLeft) {
                    e.consume();
                    int diffX = e.getX() - lastX;
                    int diffY = e.getY() - lastY;
                    lastX = e.getX();
                    lastY = e.getY();
                    listener.resizingFromTopLeft(diffX, diffY);
                } else if (mouseDownOnResizeHandleTopRight) {
                    e.consume();
                    int diffX = e.getX() - lastX;
                    int diffY = e.getY() - lastY;
                    lastX = e.getX();
                    lastY = e.getY();
                    listener.resizingFromTopRight(diffX, diffY);
                } else if (mouseDownOnResizeHandleBottomLeft) {
                    e.consume();
                    int diffX = e.getX() - lastX;
                    int diffY = e.getY() - lastY;
                    lastX = e.getX();
                    lastY = e.getY();
                    listener.resizingFromBottomLeft(diffX, diffY);
                } else {
                    // No handle is held, so the adapter's default, which does nothing, runs and
                    // the event is not consumed.
                    super.mouseDragged(e);
                }
            }
        };
    }

    /**
     * Register this together with getMouseMotionListener on the same component; either one alone
     * cannot complete a drag.
     */
    public final MouseListener getMouseListener() {
        return mouseListener;
    }

    public final MouseMotionListener getMouseMotionListener() {
        return mouseMotionListener;
    }

    /**
     * Sets the coordinates of the top left of the resize handle in the bottom right corner, to facilitate performing
     * hit tests.
     */
    public final void setBottomRightResizeHandleCoords(int leftX, int topY) {
        // Read only when a press is tested, so a change during a drag in progress does not affect
        // that drag.
        this.bottomRightResizeHandleLeftX = leftX;
        this.bottomRightResizeHandleTopY = topY;
    }

    /**
     * Sets the coordinates of the top left of the resize handle in the top left corner, to facilitate performing
     * hit tests.
     */
    public final void setTopLeftResizeHandleCoords(int leftX, int topY) {
        this.topLeftResizeHandleLeftX = leftX;
        this.topLeftResizeHandleTopY = topY;
    }

    /**
     * Sets the coordinates of the top left of the resize handle in the top right corner, to facilitate performing
     * hit tests.
     */
    public final void setTopRightResizeHandleCoords(int leftX, int topY) {
        this.topRightResizeHandleLeftX = leftX;
        this.topRightResizeHandleTopY = topY;
    }

    /**
     * Sets the coordinates of the top left of the resize handle in the bottom left corner, to facilitate performing
     * hit tests.
     */
    public final void setBottomLeftResizeHandleCoords(int leftX, int topY) {
        this.bottomLeftResizeHandleLeftX = leftX;
        this.bottomLeftResizeHandleTopY = topY;
    }

    /**
     * Sets the coordinates of the top left, and bottom right of the background image, to facilitate performing
     * hit tests.
     */
    public final void setImageCoords(int startX, int startY, int endX, int endY) {
        // Only the hover test in mouseMoved reads these, so new bounds take effect on the next
        // mouse move.
        this.backgroundImageStartX = startX;
        this.backgroundImageStartY = startY;
        this.backgroundImageEndX = endX;
        this.backgroundImageEndY = endY;
    }

    /**
     * Sets the coordinates of the background image's move handle, to facilitate performing hit tests.
     */
    public final void setHandleCoords(int startX, int startY, int endX, int endY) {
        // Only the press test reads these, so a drag already under way keeps going even if the
        // handle moves away from the pointer.
        this.backgroundImageMoveHandleStartX = startX;
        this.backgroundImageMoveHandleStartY = startY;
        this.backgroundImageMoveHandleEndX = endX;
        this.backgroundImageMoveHandleEndY = endY;
    }


}
