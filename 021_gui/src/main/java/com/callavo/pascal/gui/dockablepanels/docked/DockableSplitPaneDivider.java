package com.callavo.pascal.gui.dockablepanels.docked;

import com.callavo.gaia.ui.sidepanels.ISidePanel;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/** The divider beside the side panels: thin while they show, wide with a button per side panel while minimised. */
public final class DockableSplitPaneDivider extends BasicSplitPaneDivider {
	private static final long serialVersionUID = 1L;
	static final int DIVIDER_SIZE = 5, MINIMISED_SIZE = 26;
	private final transient DockableSplitPane splitPane;

	public DockableSplitPaneDivider(DockableSplitPaneUI ui, DockableSplitPane splitPane) {
		super(ui);
		this.splitPane = splitPane;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	/** Sizes the divider for the split pane's state and shows the side panel buttons only while minimised. */
	public void updateDividerSize() {
		boolean minimised = splitPane.hasDockedContents() && splitPane.isMinimised();
		splitPane.setDividerSize(!splitPane.hasDockedContents() ? 0 : minimised ? MINIMISED_SIZE : DIVIDER_SIZE);
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setVisible(minimised);
		revalidate();
	}

	/** Adds the button that opens this side panel from the minimised divider. */
	public void addMinimisedTabbutton(final SidePanelManager manager, final ISidePanel panel) {
		JButton button = new DockableSplitPaneDividerIconButton(panel.getIcon(), panel.getTitle());
		button.addActionListener(e -> {
			splitPane.getDockedContainer().setMinimised(false);
			manager.showSidePanel(panel);
		});
		add(button);
		updateDividerSize();
	}
}
