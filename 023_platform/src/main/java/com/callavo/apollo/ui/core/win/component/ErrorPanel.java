/*
 * A transparent, left-aligned panel that holds one coloured label. Callers set its text, then show
 * or hide the whole panel.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A line of error text shown over a form field.
 */
public class ErrorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();

	public ErrorPanel() {
		// Zero gaps keep the text flush with the panel's left edge.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
		label.setForeground(new Color(0xd9534f));
		add(label);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void showError() {
		setVisible(true);
	}

	public void hideError() {
		setVisible(false);
	}
}
