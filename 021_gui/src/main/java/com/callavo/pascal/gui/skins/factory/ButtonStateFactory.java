/*
 * Builds the button states the skins share, all through one helper. Each public method picks a
 * corner arc, a top and a bottom colour, a border colour and padding for one platform and button
 * kind. create derives every state of the button from those values.
 */
package com.callavo.pascal.gui.skins.factory;

import com.callavo.pascal.services.skins.ButtonRendererState;
import com.callavo.pascal.services.skins.ButtonState;
import com.callavo.pascal.services.skins.FontState;

import java.awt.Color;
import java.awt.Insets;

/** The button states the skins share. */
public final class ButtonStateFactory {
	private ButtonStateFactory() {
	}

	private static ButtonState create(FontState fontState, int arc, Color top, Color bottom, Color border, Insets padding) {
		// Regular uses the colours as given, hovered brightens only the top colour, and pressed
		// swaps top and bottom and darkens the border. Disabled is flat in the top colour with a
		// brighter border, and passes 0f and 0 where the others pass 0.1f or 0.2f and 1.
		ButtonRendererState regular = SkinFactoryUtilities.createButtonRendererState(arc, top, bottom, border, 1, Color.BLACK, 0.1f, 1);
		ButtonRendererState hovered = SkinFactoryUtilities.createButtonRendererState(arc, top.brighter(), bottom, border, 1, Color.BLACK, 0.1f, 1);
		ButtonRendererState pressed = SkinFactoryUtilities.createButtonRendererState(arc, bottom, top, border.darker(), 1, Color.BLACK, 0.2f, 1);
		ButtonRendererState disabled = SkinFactoryUtilities.createButtonRendererState(arc, top, top, border.brighter(), 1, Color.BLACK, 0f, 0);
		// The pressed state fills two of the state slots.
		return SkinFactoryUtilities.createButtonState(fontState, regular, hovered, pressed, pressed, disabled, padding);
	}

	public static ButtonState createStandardButtonStateWindows(FontState fontState) {
		return create(fontState, 4, new Color(0xFBFBFB), new Color(0xE2E2E2), new Color(0xA0A0A0), new Insets(2, 8, 2, 8));
	}

	public static ButtonState createStandardButtonStateMac(FontState fontState) {
		return create(fontState, 10, new Color(0xFFFFFF), new Color(0xE6E6E6), new Color(0x9A9A9A), new Insets(2, 10, 2, 10));
	}

	public static ButtonState createHTMLButtonStateWindows(FontState fontState) {
		return create(fontState, 2, new Color(0xF4F4F4), new Color(0xECECEC), new Color(0xC0C0C0), new Insets(0, 4, 0, 4));
	}

	public static ButtonState createHTMLButtonStateMac(FontState fontState) {
		return create(fontState, 6, new Color(0xF8F8F8), new Color(0xEEEEEE), new Color(0xB8B8B8), new Insets(0, 4, 0, 4));
	}

	public static ButtonState createDefaultTabButtonState(FontState fontState) {
		// Top and bottom are equal here, so the regular and pressed tab buttons are flat; only
		// hover differs, through its brightened top colour.
		return create(fontState, 0, new Color(0xEDEDED), new Color(0xEDEDED), new Color(0xD0D0D0), new Insets(0, 0, 0, 0));
	}
}
