package com.callavo.gaia.editor.listeners;

/**
 * Told when cells are resized, moved or folded on the canvas.
 */
public interface ViewListener {

    void cellsResized(Object... cells);

    void cellsMoved(Object... cells);

    void cellsFolded(Object... cells);
}
