package com.callavo.pascal.services.editor.listeners;

/**
 * Told when the selection of an editor changes.
 */
public interface SelectionListener {

    void selectionChanged(Object[] cells);
}
