/*
 * Builds the Windows and Mac toolbar states. Each pairs a background with the same platform's
 * standard button state, so toolbar buttons match the other buttons.
 */
package com.callavo.pascal.gui.skins.factory;

import com.callavo.pascal.guielements.background.BackgroundGradientPainter;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.ToolbarState;

import java.awt.Color;

/** The toolbar states the skins share. */
public final class ToolbarStateFactory {
	public static final Color MAC_ALT_BACKGROUND = new Color(0xD6DDE5);

	private ToolbarStateFactory() {
	}

	public static ToolbarState createToolbarStateWindows(FontState fontState) {
		// Windows fills with a solid colour and passes no painter.
		return SkinFactoryUtilities.createToolbarState(SkinFactoryUtilities.createBackgroundRendererState(new Color(0xF5F6F7), null),
				ButtonStateFactory.createStandardButtonStateWindows(fontState), Color.WHITE, new Color(0xDADBDC), new Color(0xE2E3E4));
	}

	public static ToolbarState createToolbarStateMac(FontState fontState) {
		// Mac passes no colour and instead gives a gradient painter between two greys.
		return SkinFactoryUtilities.createToolbarState(SkinFactoryUtilities.createBackgroundRendererState(null,
				new BackgroundGradientPainter(new Color(0xE8E8E8), new Color(0xD1D1D1))), ButtonStateFactory.createStandardButtonStateMac(fontState),
				new Color(0xF0F0F0), new Color(0xA8A8A8), new Color(0xBDBDBD));
	}
}
