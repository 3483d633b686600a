/*
 * Fixed file type built from descriptions and a description-to-extensions map, both kept as passed
 * without copying.
 */
package com.callavo.gaia.export;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Files of the given descriptions, each with its extensions.
 */
public class FileType implements IFileType {

	private final List<String> descriptions;
	private final Map<String, List<String>> extensions;

	public FileType(List<String> descriptions, Map<String, List<String>> extensions) {
		this.descriptions = descriptions;
		this.extensions = extensions;
	}

	public List<String> getDescription() {
		return descriptions;
	}

	public List<String> getExtensions(String description) {
		List<String> list = extensions.get(description);
		// An unknown description yields a fresh empty list instead of null, which chooseTarget
		// treats as having no filter.
		return list == null ? new ArrayList<String>() : list;
	}

	public boolean isFolder() {
		return false;
	}
}
