/*
 * Registers for the icon set property only. When the set arrives, it sets the button's icon to the
 * set's icon for this id.
 */
package com.callavo.pascal.services.skins.adapter;

import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.IconSet;
import com.callavo.pascal.services.skins.SkinProperty;

import javax.swing.AbstractButton;

/** Sets a button's icon from the skin's icon set. */
public class IconSetSkinnable extends SkinnableAdapter {
	private final IconID id;
	private final AbstractButton button;

	public IconSetSkinnable(IconID id, AbstractButton button) {
		super(SkinProperty.ICON_SET);
		this.id = id;
		this.button = button;
	}

	@Override
	public void setIconSet(IconSet iconSet) {
		// A missing or non-IconSet value clears the icon instead of keeping the old one.
		button.setIcon(iconSet == null ? null : iconSet.getIcon(id));
	}
}
