package com.callavo.pascal.services.skins;

/** A component that takes the values of some skin properties. */
public interface ISkinnable {
	SkinProperty[] getSkinProperties();

	void setProperty(SkinProperty property, Object value);
}
