package com.callavo.pascal.services.skins;

/** A named set of skin property values. */
public interface ISkin {
	String getName();

	Object getProperty(SkinProperty property);
}
