package com.callavo.gaia.infobox;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The service that tells the user something in a message box.
 */
public class InfoBox {

	public void showMessageDialog(Component parent, String title, String message, Icon icon) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE, icon);
	}
}
