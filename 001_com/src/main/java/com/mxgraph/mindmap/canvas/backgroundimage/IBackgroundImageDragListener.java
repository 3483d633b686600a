/*
 * Receives callbacks from BackgroundImageMover: each dragging or resizing call gets the step since
 * the previous mouse event, each dragEnd or resized call gets the total since the press, and the
 * hover pair fires on changes.
 */
package com.mxgraph.mindmap.canvas.backgroundimage;

public interface IBackgroundImageDragListener {

    void dragging(int diffX, int diffY);
    void dragEnd(int diffX, int diffY);

    void resizingFromBottomRight(int diffX, int diffY);
    void resizedFromBottomRight(int diffX, int diffY);

    void resizingFromTopLeft(int diffX, int diffY);
    void resizedFromTopLeft(int diffX, int diffY);

    void resizingFromTopRight(int diffX, int diffY);
    void resizedFromTopRight(int diffX, int diffY);

    void resizingFromBottomLeft(int diffX, int diffY);
    void resizedFromBottomLeft(int diffX, int diffY);

    void mouseEntered();
    void mouseExited();

}
