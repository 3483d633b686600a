/*
 * Makes a sans-serif font in the given style, with the float size applied through deriveFont.
 */
package com.callavo.apollo.ui.core.win.font;

import java.awt.Font;

/**
 * The application's regular font.
 */
public final class ApplicationFont {

	private ApplicationFont() {
	}

	public static Font getRegularFont(int style, float size) {
		return new Font(Font.SANS_SERIF, style, 1).deriveFont(style, size);
	}
}
