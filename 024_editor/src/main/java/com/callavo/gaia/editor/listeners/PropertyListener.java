package com.callavo.gaia.editor.listeners;

/**
 * Told when a property of cells changes.
 */
public interface PropertyListener {

    void propertyChanged(String propertyKey, Object... cells);
}
