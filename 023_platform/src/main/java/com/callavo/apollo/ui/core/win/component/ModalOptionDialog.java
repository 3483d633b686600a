/*
 * Shows a modal message with two buttons and blocks until the user picks one or closes the window,
 * then returns the option picked.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * A modal question with option buttons; it answers the option the user chose, CANCEL when the window is closed.
 */
public class ModalOptionDialog extends ModalDialog {

	private static final long serialVersionUID = 1L;

	public enum SelectedModalOptionDialogOption {
		ACCEPT, DECLINE, CANCEL
	}

	/**
	 * Stays CANCEL when the window is closed, because closing only hides the dialog and no
	 * listener runs.
	 */
	private SelectedModalOptionDialogOption selected = SelectedModalOptionDialogOption.CANCEL;

	private ModalOptionDialog(Frame owner, String title, String message) {
		super(owner, title, false, true, Dialog.ModalityType.APPLICATION_MODAL);
		setContent(new JLabel("<html>" + message + "</html>"));
	}

	/**
	 * The listener records its option and hides the dialog, which ends the modal wait in the
	 * static method.
	 */
	private ActionListener choose(final SelectedModalOptionDialogOption option) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selected = option;
				setVisible(false);
			}
		};
	}

	public static SelectedModalOptionDialogOption showDeclineCancelDialog(Frame owner, String title, String message,
			String declineLabel, String cancelLabel) {
		ModalOptionDialog dialog = new ModalOptionDialog(owner, title, message);
		dialog.addDeclineActionListener(declineLabel, dialog.choose(SelectedModalOptionDialogOption.DECLINE));
		// The cancel label goes on the blue confirm button, right of the decline button, and it
		// answers CANCEL just as closing does.
		dialog.addConfirmActionListener(cancelLabel, dialog.choose(SelectedModalOptionDialogOption.CANCEL));
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.selected;
	}
}
