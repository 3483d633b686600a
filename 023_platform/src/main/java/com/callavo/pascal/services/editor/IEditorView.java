package com.callavo.pascal.services.editor;

import com.callavo.pascal.services.editor.listeners.IToggleListener;

/** One open map in the editor, with the kind of view it shows and its toggles. */
public interface IEditorView {
	/** The kind of view an editor shows. */
	interface IViewType {
		String getId();
	}

	Object getId();

	IViewType getView();

	boolean isLayoutOn();

	boolean isGridEnabled();

	boolean isControlsEnabled();

	void addLayoutToggleListener(IToggleListener listener);

	void removeLayoutToggleListener(IToggleListener listener);

	void addGridToggleListener(IToggleListener listener);

	void removeGridToggleListener(IToggleListener listener);

	void addControlsToggleListener(IToggleListener listener);

	void removeControlsToggleListener(IToggleListener listener);
}
