package com.callavo.pascal.gui.tabs.overflow;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A toggle button specific for showing whether it is the currently selected
 * tab in the overflow menu.
 */
public final class OverflowPopupButton extends JToggleButton {

	private static final long serialVersionUID = -2966442411809245293L;

	/**
	 * Whether the button should be highlighted if it is the selected tab.
	 */
	private final transient boolean highlightOnSelect;
	
	/**
	 * Whether this tab is currently selected.
	 */
	private transient boolean tabSelected;
	
	/**
	 * Constructs a new button which optionally highlights if the tab is 
	 * selected.
	 * @param highlightOnSelect Whether the button is highlighted when it is
	 *        the currently selected tab.
	 */
	public OverflowPopupButton(final boolean highlightOnSelect) {
		this.highlightOnSelect = highlightOnSelect;
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusable(false);
		setHorizontalAlignment(SwingConstants.LEFT);
		setHorizontalTextPosition(SwingConstants.RIGHT);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		setFont(getFont().deriveFont(14f));
	}
	
	public void setTabSelected(final boolean tabSelected) {
		this.tabSelected = tabSelected;
	}
	
	@Override
	public void paintComponent(final Graphics g) {
		if (getModel().isArmed() || getModel().isRollover() || (highlightOnSelect && tabSelected)) {
			setContentAreaFilled(true);
			setBorderPainted(true);
			super.paintComponent(g);
			setContentAreaFilled(false);
			setBorderPainted(false);
			if (OverflowButton.overflowTabCount == 0) {
				return;
			}
		}
		super.paintComponent(g);
		
	}

}
