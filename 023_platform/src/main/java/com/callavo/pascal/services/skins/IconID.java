package com.callavo.pascal.services.skins;

/** The icons an icon set provides. */
public enum IconID {
	NOTIFICATIONS, TAB_OVERFLOW, CLOSE_CONTENT, LOCAL_MAPS, CLOUD_MAPS
}
