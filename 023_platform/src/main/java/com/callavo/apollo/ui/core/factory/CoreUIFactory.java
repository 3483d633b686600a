/*
 * Static helpers that make check boxes and radio buttons in the application's regular plain font
 * at 12 points, and a combo box UI.
 */
package com.callavo.apollo.ui.core.factory;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;

/**
 * Makes the dialogs' controls in the application's font.
 */
public final class CoreUIFactory {

	private static final float FONT_SIZE = 12f;

	private CoreUIFactory() {
	}

	/**
	 * Returns a new basic combo box UI on each call, because a UI delegate installs on only one
	 * combo box.
	 */
	public static ComboBoxUI getComboBoxUI() {
		return new BasicComboBoxUI();
	}

	public static JCheckBox createCheckBox(String text) {
		final JCheckBox box = new JCheckBox(text);
		box.setFont(ApplicationFont.getRegularFont(Font.PLAIN, FONT_SIZE));
		return box;
	}

	public static JRadioButton createRadioButton(String text) {
		final JRadioButton button = new JRadioButton(text);
		button.setFont(ApplicationFont.getRegularFont(Font.PLAIN, FONT_SIZE));
		return button;
	}
}
