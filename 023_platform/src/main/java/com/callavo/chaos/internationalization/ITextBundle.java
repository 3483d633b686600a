package com.callavo.chaos.internationalization;

/**
 * A set of .properties files that a bundle ships, found through the bundle's class loader.
 */
public interface ITextBundle {

	ClassLoader getClassLoader();

	/** @return the base name of the files, e.g. "i18nproperties/Messages" */
	String getPropertyFileBaseName();
}
