/*
 * Callback that is handed the editor view that was removed.
 */
package com.callavo.pascal.services.editor.listeners;

import com.callavo.pascal.services.editor.IEditorView;

public interface IEditorChangeListener {
	void editorRemoved(IEditorView view);
}
