package com.callavo.pascal.services.skins;

import javax.swing.Icon;

/** A set of icons, looked up by id. */
public interface IconSet {
	Icon getIcon(IconID id);
}
