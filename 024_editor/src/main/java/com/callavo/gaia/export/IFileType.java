package com.callavo.gaia.export;

import java.util.List;

/**
 * What an exporter writes: a folder, or files described by their descriptions and extensions.
 */
public interface IFileType {

	List<String> getDescription();

	/** @return the extensions (without dot) of the files of that description */
	List<String> getExtensions(String description);

	boolean isFolder();
}
