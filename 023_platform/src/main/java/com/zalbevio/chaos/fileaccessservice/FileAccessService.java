package com.zalbevio.chaos.fileaccessservice;

import java.io.File;

/**
 * Where the program keeps the user's files: a folder that the setting "osgi.instance.area" names, else a folder in
 * the user's home.
 */
public class FileAccessService {

	/** @return the file at the path below the user's folder; its parent folders exist */
	public File getUserFile(final String relativePath) {
		String area = System.getProperty("osgi.instance.area");
		if (area == null) {
			area = new File(System.getProperty("user.home"), ".mindmap").getPath();
		} else if (area.startsWith("file:")) {
			area = area.substring("file:".length());
		}
		final File file = new File(area, relativePath);
		file.getParentFile().mkdirs();
		return file;
	}
}
