/*
 * Told when the dock moves to another side, or is minimised or restored.
 */
package com.callavo.pascal.services.dockable;

public interface IDockedContainerListener {
	void dockPositionChanged(DockPosition position);

	void dockMinimisedStateChanged(boolean minimised);
}
