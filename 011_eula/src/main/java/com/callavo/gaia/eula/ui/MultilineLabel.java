package com.callavo.gaia.eula.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text wraps at word boundaries over as many lines as its width needs.
 */
public class MultilineLabel extends JTextArea {

	private static final long serialVersionUID = 1L;

	public MultilineLabel(String text) {
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(UIManager.getFont("Label.font"));
	}
}
