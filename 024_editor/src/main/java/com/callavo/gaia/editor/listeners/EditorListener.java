package com.callavo.gaia.editor.listeners;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Told when another editor becomes the current one (null when none is).
 */
public interface EditorListener {

    void editorChanged(IEditorComponent editor);
}
