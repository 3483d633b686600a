package com.callavo.gaia.export.asposeslides;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads the exporters' icons from the bundle's resources beside this class.
 */
public final class IconLoader {

	public static int counter = 0;

	private IconLoader() {
	}

	/** @return the icon, or null when the bundle has no such image */
	public static Icon loadIcon(String name) {
		URL url = name.isEmpty() ? null : IconLoader.class.getResource(name);
		if (url == null) {
			Logger.getLogger(IconLoader.class).warn("no icon " + name);
			return null;
		}
		return new ImageIcon(url);
	}
}
