package com.callavo.gaia.editor.listeners;

/**
 * Told of changes of a map's cells.
 */
public interface ModelListener {

    void modelChanged();

    void cellsAdded(Object[] cells);

    void cellsRemoved(Object[] cells);

    void cellLabelChanged(Object[] cells);
}
