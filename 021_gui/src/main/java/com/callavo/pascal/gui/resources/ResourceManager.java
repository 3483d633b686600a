package com.callavo.pascal.gui.resources;

import java.net.URL;

import javax.swing.ImageIcon;

/** Loads the bundle's images by name, relative to this package. */
public final class ResourceManager {
	private ResourceManager() {
	}

	/** The named image, or null when the name is empty or no such image ships. */
	public static ImageIcon getIcon(String name) {
		URL url = name == null || name.isEmpty() ? null : ResourceManager.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}
}
