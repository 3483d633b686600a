package com.callavo.gaia.importer.mindmanager;

import java.io.File;

/**
 * A topic's attachment: the extracted file and the attachment's file name.
 */
public class AttachmentRef {

	private final File file;

	private final String name;

	public AttachmentRef(final File file, final String name) {
		this.file = file;
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}
}
