/*
 * A JButton whose background comes from one of four dialog colours and whose text is white on
 * every colour but the grey default. A button marked as confirm becomes the default button of its
 * root pane when it is added to a displayable hierarchy.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JRootPane;

/**
 * A dialog button in one of the dialog colours; the confirm button becomes its window's default button.
 */
public class DialogButton extends JButton {

	private static final long serialVersionUID = 1L;

	public enum DialogButtonColour {
		brightGrey(new Color(0xe6e6e6)), brightBlue(new Color(0x3e6db5)), brightGreen(new Color(0x5cb85c)), brightRed(new Color(0xd9534f));

		private final Color colour;

		DialogButtonColour(Color colour) {
			this.colour = colour;
		}
	}

	private boolean confirmButton;

	public DialogButton(String text, ActionListener listener) {
		this(text, listener, DialogButtonColour.brightGrey);
	}

	public DialogButton(String text, ActionListener listener, DialogButtonColour colour) {
		super(text);
		// The component name is set to the text, so the button can be found by name.
		setName(text);
		setBackground(colour.colour);
		// Only brightGrey keeps the look-and-feel's text colour.
		if (colour != DialogButtonColour.brightGrey) {
			setForeground(Color.WHITE);
		}
		addActionListener(listener);
	}

	/**
	 * Read only in addNotify, so it must be set before the button joins a showing window to take
	 * effect.
	 */
	public void setConfirmButton(boolean confirm) {
		confirmButton = confirm;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		JRootPane root = getRootPane();
		// Without a root pane, as when the button is outside any window, nothing becomes the
		// default.
		if (confirmButton && root != null) {
			root.setDefaultButton(this);
		}
	}
}
