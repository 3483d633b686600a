package com.callavo.pascal.services.editor.listeners;

import com.callavo.pascal.services.editor.IEditorView;

/**
 * Told when another editor becomes the current one (null when none is).
 */
public interface IEditorViewListener {

    void editorChanged(IEditorView editor);
}
