/*
 * Builds the Mac skin by letting the default factory set every property first. It then replaces
 * the button, HTML button and toolbar states with Mac ones, built from the font state the default
 * set.
 */
package com.callavo.pascal.gui.skins.factory.impl;

import com.callavo.pascal.gui.skins.Skin;
import com.callavo.pascal.gui.skins.factory.ButtonStateFactory;
import com.callavo.pascal.gui.skins.factory.ISkinPropertiesFactory;
import com.callavo.pascal.gui.skins.factory.ToolbarStateFactory;
import com.callavo.pascal.services.skins.FontState;
import com.callavo.pascal.services.skins.SkinProperty;

/** The Mac skin: the default skin's look with the Mac buttons and toolbar. */
public final class MacSkinPropertiesFactory implements ISkinPropertiesFactory {
	private static final MacSkinPropertiesFactory INSTANCE = new MacSkinPropertiesFactory();

	private MacSkinPropertiesFactory() {
	}

	public static MacSkinPropertiesFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public void setSkinProperties(Skin skin) {
		// Must run first: the font state read next comes from it, and running it afterwards would
		// overwrite the Mac states set below.
		DefaultSkinPropertiesFactory.getInstance().setSkinProperties(skin);
		FontState fontState = (FontState) skin.getProperty(SkinProperty.FONT_STATE);
		skin.setProperty(SkinProperty.BUTTON_STATE, ButtonStateFactory.createStandardButtonStateMac(fontState));
		skin.setProperty(SkinProperty.BUTTON_STATE_HTML, ButtonStateFactory.createHTMLButtonStateMac(fontState));
		skin.setProperty(SkinProperty.TOOLBAR_STATE, ToolbarStateFactory.createToolbarStateMac(fontState));
	}
}
