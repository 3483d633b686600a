package com.callavo.pascal.gui.components.notifications;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The list row that separates the unread notifications from the read ones. */
public final class ReadPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public ReadPanel(String text) {
		super(new BorderLayout());
		setBackground(new Color(0xE2E2E2));
		JLabel label = new JLabel(text);
		label.setForeground(new Color(0x777777));
		label.setBorder(BorderFactory.createEmptyBorder(4, 20, 4, 4));
		add(label, BorderLayout.CENTER);
	}
}
