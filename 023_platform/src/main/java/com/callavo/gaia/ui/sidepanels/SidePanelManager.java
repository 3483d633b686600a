/*
 * Keeps the added panels and the handlers. A new handler is first told of every panel already
 * added, and a new panel is told to every handler, so each handler sees all panels whatever the
 * order. All methods lock the manager.
 */
package com.callavo.gaia.ui.sidepanels;

import java.util.ArrayList;
import java.util.List;

/** Holds the side panels and hands them to the registered handlers. */
public class SidePanelManager {
	private final List<ISidePanel> panels = new ArrayList<ISidePanel>();
	private final List<ISidePanelHandler> handlers = new ArrayList<ISidePanelHandler>();

	public synchronized void registerHandler(ISidePanelHandler handler) {
		handlers.add(handler);
		for (ISidePanel panel : panels)
			handler.sidePanelAdded(panel);
	}

	public synchronized void addSidePanel(ISidePanel panel) {
		panels.add(panel);
		for (ISidePanelHandler handler : handlers)
			handler.sidePanelAdded(panel);
	}

	public synchronized void showSidePanel(ISidePanel panel) {
		for (ISidePanelHandler handler : handlers)
			handler.showSidePanel(panel);
	}
}
