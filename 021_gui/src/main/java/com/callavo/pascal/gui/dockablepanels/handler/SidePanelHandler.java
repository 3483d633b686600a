/*
 * Receives side panel events and moves both updates onto the event thread. For an added panel, it
 * adds a tab and tells the dockable container of the panel along with its manager. For a shown
 * panel, it selects the panel's tab and makes the dockable area visible.
 */
package com.callavo.pascal.gui.dockablepanels.handler;

import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.gaia.ui.sidepanels.ISidePanel;
import com.callavo.gaia.ui.sidepanels.ISidePanelHandler;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;
import com.callavo.pascal.gui.dockablepanels.DockableContainer;
import com.callavo.pascal.gui.dockablepanels.tabs.SidePanelTabContainer;

/** Puts the manager's side panels into the tab container and the docked divider, and shows one on request. */
public final class SidePanelHandler implements ISidePanelHandler {
	private final SidePanelManager manager;
	private final DockableContainer dockableContainer;
	private final SidePanelTabContainer tabContainer;

	public SidePanelHandler(SidePanelManager manager, DockableContainer dockableContainer, SidePanelTabContainer tabContainer) {
		this.manager = manager;
		this.dockableContainer = dockableContainer;
		this.tabContainer = tabContainer;
	}

	@Override
	public void sidePanelAdded(final ISidePanel panel) {
		EDTUtilities.runOnEDT(() -> {
			// The tab is added before the container hears of the panel, so both see the same set
			// of panels.
			tabContainer.addSidePanel(panel);
			dockableContainer.tabAdded(manager, panel);
		});
	}

	@Override
	public void showSidePanel(final ISidePanel panel) {
		EDTUtilities.runOnEDT(() -> {
			// For a panel that was never added, no tab is selected, but the dockable area is still
			// made visible.
			tabContainer.showSidePanel(panel);
			dockableContainer.ensureDockableIsVisible();
		});
	}
}
