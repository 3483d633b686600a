package com.callavo.pascal.services.dockable;

import java.awt.Window;

/** The floating window that holds the dockable component while undocked. */
public interface IUndockedContainer {
	void setDockableContent(IDockableComponent content);

	void removeDockableContent();

	void ensureNotMinimised();

	void revalidateContainer();

	Window getUndockedWindow();
}
