package com.callavo.gaia.ui.sidepanels;

/** Shows the side panels that the manager holds. */
public interface ISidePanelHandler {
	void sidePanelAdded(ISidePanel panel);

	void showSidePanel(ISidePanel panel);
}
