package com.callavo.pascal.gui.skins;

import com.callavo.pascal.services.skins.ISkin;
import com.callavo.pascal.services.skins.SkinProperty;

import java.util.EnumMap;
import java.util.Map;

/** One of the program's skins, named after its id, with the property values its factory set. */
public class Skin implements ISkin {
	private final PascalSkin id;
	private final Map<SkinProperty, Object> properties = new EnumMap<SkinProperty, Object>(SkinProperty.class);

	public Skin(PascalSkin id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return id.name();
	}

	public void setProperty(SkinProperty property, Object value) {
		properties.put(property, value);
	}

	@Override
	public Object getProperty(SkinProperty property) {
		return properties.get(property);
	}
}
