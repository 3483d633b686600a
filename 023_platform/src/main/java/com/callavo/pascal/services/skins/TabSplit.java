/*
 * The three tab split choices that a TabLayoutState can hold.
 */
package com.callavo.pascal.services.skins;

public enum TabSplit {
	NO_SPLIT, MAPS_SPLIT, NOTIFICATIONS_MAPS_SPLIT
}
