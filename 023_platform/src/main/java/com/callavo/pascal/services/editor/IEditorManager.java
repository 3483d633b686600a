package com.callavo.pascal.services.editor;

import com.callavo.pascal.services.editor.listeners.IEditorViewListener;

/**
 * The editor service as the map bundles see it.
 */
public interface IEditorManager {

    void addEditorViewListener(IEditorViewListener listener);

    IEditorTabManager getEditorTabManager();
}
