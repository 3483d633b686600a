package com.callavo.pascal.services.editor.listeners;

/**
 * Told when an editor switches to another view.
 */
public interface IViewListener {

    void viewChanged(String viewId);
}
