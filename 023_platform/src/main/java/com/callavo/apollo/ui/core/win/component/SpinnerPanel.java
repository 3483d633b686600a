/*
 * A transparent row with an animated busy bar followed by a status label. Callers set the text and
 * show or hide the whole row.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A busy indicator with a status text.
 */
public class SpinnerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();

	public SpinnerPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		setOpaque(false);
		JProgressBar bar = new JProgressBar();
		// Indeterminate mode animates without any progress value.
		bar.setIndeterminate(true);
		add(bar);
		add(label);
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	public void showPanel() {
		setVisible(true);
	}

	public void hidePanel() {
		setVisible(false);
	}
}
