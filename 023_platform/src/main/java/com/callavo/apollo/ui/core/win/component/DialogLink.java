/*
 * A blue label with a hand cursor that acts as a link. Every mouse click calls its listener with
 * an ACTION_PERFORMED event whose command is the label's current text. The second constructor
 * supplies a listener that opens the given address in the desktop browser and logs a warning when
 * that fails.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * A link in a dialog: a click runs its listener, or opens its web address in the browser.
 */
public class DialogLink extends JLabel {

	private static final long serialVersionUID = 1L;

	public DialogLink(String text, final ActionListener listener) {
		super(text);
		setForeground(new Color(0x3e6db5));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Fires on any click of any mouse button.
				listener.actionPerformed(new ActionEvent(DialogLink.this, ActionEvent.ACTION_PERFORMED, getText()));
			}
		});
	}

	public DialogLink(String text, final String target) {
		this(text, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// A malformed address, or a desktop with no browse support, ends up in the
					// catch below.
					Desktop.getDesktop().browse(new URI(target));
				} catch (Exception ex) {
					Logger.getLogger(DialogLink.class).warn("could not open " + target, ex);
				}
			}
		});
	}
}
