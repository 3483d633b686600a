package com.callavo.gaia.gaiaapplicationtext.impl;

import com.callavo.chaos.internationalization.ITextBundle;

/**
 * Represents a text bundle.
 *
 */
public class TextBundle implements ITextBundle {
	/**
	 * The defined classloader.
	 */
    private final transient ClassLoader classLoader;
    /**
     * Base name of the property files looked up through classLoader, such as
     * "i18nproperties/ApplicationTextMessages".
     */
    private final transient String propertyBaseName;

    /**
     * Constructor.
     *
     * @param loader The classloader to use.
     * @param baseName The string representing the basename.
     */
    public TextBundle(final ClassLoader loader, final String baseName) {
    	// Both arguments are checked here, so the getters never return null.
    	if (loader == null) {
    		throw new IllegalArgumentException("The Parameter loader should not be null");
    	}

    	if (baseName == null) {
    		throw new IllegalArgumentException("The Parameter baseName should not be null");
    	}

        this.classLoader = loader;
        this.propertyBaseName = baseName;
    }

    /**
     * @return the classLoader
     * @see com.callavo.chaos.internationalization.ITextBundle#getClassLoader()
     */
    @Override
	public final ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * @return the propertyFileBase
     * @see com.callavo.chaos.internationalization.ITextBundle#getPropertyFileBaseName()
     */
    @Override
	public final String getPropertyFileBaseName() {
        return propertyBaseName;
    }
}
