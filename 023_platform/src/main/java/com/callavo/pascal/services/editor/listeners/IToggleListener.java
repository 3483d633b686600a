package com.callavo.pascal.services.editor.listeners;

/** Told when an editor's toggle (layout, grid, controls) changes. */
public interface IToggleListener {
	void toggled(boolean on);
}
