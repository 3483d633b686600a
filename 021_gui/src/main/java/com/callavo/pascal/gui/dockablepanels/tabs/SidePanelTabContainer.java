/*
 * Lays out a right-aligned row of three small buttons above a tabbed pane holding one tab per side
 * panel. The buttons only forward to the dockable container: one toggles docking, one switches the
 * docked side, one minimises the docked container. Panels are matched to tabs by their component,
 * so a panel must return the same component from each getComponent call for showSidePanel to find
 * its tab.
 */
package com.callavo.pascal.gui.dockablepanels.tabs;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.ui.sidepanels.ISidePanel;
import com.callavo.pascal.gui.dockablepanels.DockableContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** The side panels, one tab each, under a bar with the dock/undock, move and minimise buttons. */
public final class SidePanelTabContainer extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JTabbedPane tabs = new JTabbedPane();

	public SidePanelTabContainer(final DockableContainer container, I18n i18n) {
		super(new BorderLayout());
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		bar.setOpaque(false);
		bar.add(button("\u21F1", "Dock or undock", e -> container.toggleDocked()));
		bar.add(button("\u21C6", "Move to the other side", e -> container.getDockedContainer().toggleDockPosition()));
		bar.add(button("\u2013", "Minimise", e -> container.getDockedContainer().setMinimised(true)));
		add(bar, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
	}

	private static JButton button(String text, String tooltip, ActionListener action) {
		JButton button = new JButton(text);
		button.setToolTipText(tooltip);
		// Not focusable, so clicking a button leaves keyboard focus in the panel content.
		button.setFocusable(false);
		button.addActionListener(action);
		return button;
	}

	public void addSidePanel(ISidePanel panel) {
		tabs.addTab(panel.getTitle(), panel.getIcon(), panel.getComponent());
	}

	public void showSidePanel(ISidePanel panel) {
		// A panel that was never added gives -1, which leaves the selection unchanged.
		int index = tabs.indexOfComponent(panel.getComponent());
		if (index >= 0)
			tabs.setSelectedIndex(index);
	}
}
