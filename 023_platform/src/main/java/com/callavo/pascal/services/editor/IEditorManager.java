package com.callavo.pascal.services.editor;

import com.callavo.pascal.services.editor.listeners.IEditorViewListener;

public interface IEditorManager {
	void addEditorViewListener(IEditorViewListener listener);

	IEditorTabManager getEditorTabManager();
}
