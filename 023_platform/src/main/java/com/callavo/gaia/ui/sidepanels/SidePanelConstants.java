/*
 * Holds the side panels' border colour as a shared constant.
 */
package com.callavo.gaia.ui.sidepanels;

import java.awt.Color;

public final class SidePanelConstants {
	public static final Color BORDER_COLOUR = new Color(0xB4B4B4);

	private SidePanelConstants() {
	}
}
