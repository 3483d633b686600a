/*
 * Gives the URL of icon.png next to this class on the classpath, or null when no such resource
 * exists.
 */
package com.callavo.gaia.importer.mindmanager;

import java.net.URL;

/**
 * The importer's icon.
 */
public final class IconResources {

	private IconResources() {
	}

	public static URL getIconUrl() {
		return IconResources.class.getResource("icon.png");
	}
}
