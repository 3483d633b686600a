package com.callavo.apollo.ui.core.mac;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A Mac push button; a default button becomes its window's default button.
 */
public class YosemiteButton extends JButton {

	private static final long serialVersionUID = 1L;

	private final boolean defaultButton;

	public YosemiteButton(String text, boolean defaultButton) {
		super(text);
		this.defaultButton = defaultButton;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		JRootPane root = getRootPane();
		if (defaultButton && root != null) {
			root.setDefaultButton(this);
		}
	}
}
