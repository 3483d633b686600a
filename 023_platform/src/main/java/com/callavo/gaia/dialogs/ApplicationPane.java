/*
 * Shows error boxes through JOptionPane, using the given parent, message and title.
 */
package com.callavo.gaia.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The application's message boxes.
 */
public final class ApplicationPane {

	private ApplicationPane() {
	}

	public static void showErrorMessage(Component parent, String message, String title) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
