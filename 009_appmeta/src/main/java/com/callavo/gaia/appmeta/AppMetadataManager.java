package com.callavo.gaia.appmeta;

import org.jdom.Element;

/**
 * Application meta data management.
 * 
 */
public interface AppMetadataManager {

	/**
	 * Get a meta data by name.
	 * 
	 * @param elementName
	 * @return
	 */
	Element getElement(String elementName);

	/**
	 * Put a meta data.
	 * 
	 * @param value
	 */
	void putElement(Element value);

	/**
	 * Save meta data into file system.
	 */
	void save();
}
