/*
 * Font family names for Windows and Mac, shared as constants.
 */
package com.callavo.gaia.ui;

public final class UIConstants {
	public static final String WINDOWS_FONT_FAMILY = "Segoe UI";
	public static final String MAC_FONT_FAMILY = "Lucida Grande";

	private UIConstants() {
	}
}
