/*
 * Lets callers register a listener that is told each time an editor view is removed.
 */
package com.callavo.pascal.services.editor;

import com.callavo.pascal.services.editor.listeners.IEditorChangeListener;

/** Manages the editor tabs. */
public interface IEditorTabManager {
	void addEditorChangeListener(IEditorChangeListener listener);
}
