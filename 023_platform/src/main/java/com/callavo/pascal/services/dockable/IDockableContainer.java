/*
 * A contract for a container that moves a dockable component between a docked container and an
 * undocked one, under a parent frame. It reports and toggles the docked state, keeps listener
 * lists for docked-state changes and for change progress, and its fireDockChangeStarted and
 * fireDockChangeFinished methods bracket a change for the IDockChangingListener instances.
 */
package com.callavo.pascal.services.dockable;

import com.callavo.gaia.ui.sidepanels.ISidePanel;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;

import java.awt.Frame;

/** Shows a dockable component either docked beside the main content or in a floating window. */
public interface IDockableContainer {
	void tabAdded(SidePanelManager manager, ISidePanel panel);

	IDockableComponent getDockableComponent();

	IDockedContainer getDockedContainer();

	IUndockedContainer getUndockedContainer();

	Frame getParentWindow();

	boolean isDocked();

	void toggleDocked();

	void dockContents();

	void undockContents();

	void addDockedStateListener(IDockedStateListener listener);

	void removeDockedStateListener(IDockedStateListener listener);

	void addDockChangingListener(IDockChangingListener listener);

	void removeDockChangingListener(IDockChangingListener listener);

	void fireDockChangeStarted();

	void fireDockChangeFinished();
}
