package com.callavo.pascal.guielements.utils;

import java.awt.Cursor;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;

public final class UIUtils {
	private UIUtils() {
	}

	/** Shows only the button's icon: no border, face or focus ring. */
	public static void styleIconOnlyButton(AbstractButton button) {
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setOpaque(false);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
