package com.callavo.pascal.gui.skins.factory;

import com.callavo.pascal.gui.skins.Skin;

/** Sets the properties of one skin. */
public interface ISkinPropertiesFactory {
	void setSkinProperties(Skin skin);
}
