/*
 * Base skinnable whose hook methods do nothing. Subclasses override setIconSet or
 * setUnknownProperty and use the typed getters to narrow raw property values.
 */
package com.callavo.pascal.services.skins.adapter;

import com.callavo.pascal.services.skins.ISkinnable;
import com.callavo.pascal.services.skins.IconSet;
import com.callavo.pascal.services.skins.NavigationBarState;
import com.callavo.pascal.services.skins.SkinProperty;
import com.callavo.pascal.services.skins.TabLayoutState;
import com.callavo.pascal.services.skins.TabState;

/** A skinnable that hands the icon set to {@link #setIconSet} and every other property to {@link #setUnknownProperty}. */
public class SkinnableAdapter implements ISkinnable {
	private final SkinProperty[] properties;

	public SkinnableAdapter(SkinProperty... properties) {
		// The varargs array is cloned on the way in and again on the way out. Neither the caller's
		// array nor a returned array can change the properties this skinnable reports.
		this.properties = properties.clone();
	}

	@Override
	public SkinProperty[] getSkinProperties() {
		return properties.clone();
	}

	@Override
	public void setProperty(SkinProperty property, Object value) {
		// A value that is not an IconSet, including null, reaches setIconSet as null.
		if (SkinProperty.ICON_SET.equals(property))
			setIconSet(value instanceof IconSet ? (IconSet) value : null);
		else
			setUnknownProperty(property, value);
	}

	public void setIconSet(IconSet iconSet) {
	}

	public void setUnknownProperty(SkinProperty property, Object value) {
	}

	/**
	 * Each typed getter returns null for null or for a value of another type instead of throwing.
	 */
	public TabState getTabState(Object value) {
		return value instanceof TabState ? (TabState) value : null;
	}

	public TabLayoutState getTabLayoutState(Object value) {
		return value instanceof TabLayoutState ? (TabLayoutState) value : null;
	}

	public NavigationBarState getNavigationBarState(Object value) {
		return value instanceof NavigationBarState ? (NavigationBarState) value : null;
	}
}
