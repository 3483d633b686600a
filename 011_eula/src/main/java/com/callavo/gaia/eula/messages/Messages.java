package com.callavo.gaia.eula.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * <code>Messages</code> this class provides the externalised strings.
 * <p>
 * The locale can be switched with {@link #setLocale(String)}. If it is not
 * called, the default locale is used.
 * 
 *
 */
public final class Messages {

public static final String TITLE_KEY = "com.callavo.i18n.eula.title";
	
	public static final String SAVE_KEY = "com.callavo.i18n.common.save";
	
	public static final String COPY_KEY = "com.callavo.i18n.common.copy";
	
	public static final String AGREE_KEY = "com.callavo.i18n.eula.agree";

	public static final String DECLINE_KEY = "com.callavo.i18n.eula.decline";

	public static final String CONFIRM_TITLE_KEY = "com.callavo.i18n.eula.confirm.title";

	public static final String CONFIRM_OK_KEY = "com.callavo.i18n.common.ok";

	public static final String CONFIRM_CANCEL_KEY = "com.callavo.i18n.common.cancel";

	public static final String CONFIRM_MESSAGE_KEY = "com.callavo.i18n.eula.confirm.message";
	
	public static final String HTML_FILES_KEY = "com.callavo.i18n.eula.htmlfiles";

	/**
     * the logger for this class.
     */
	private static final Logger LOGGER = Logger.getLogger(Messages.class);

	/**
     * the bundle name.
     */
	private static final String BUNDLE_NAME = "i18nproperties/Messages";

	/**
     * the bundle name used if the main one can't be loaded.
     */
	private static final String ROLLBACK_BUNDLE_NAME = "i18nproperties/messages";

	/**
	 * stores the resource bundle being used.
	 */
	private static ResourceBundle resourceBundle;

	/**
	 * stores the fallback resource bundle (UK locale).
	 */
	private static ResourceBundle defaultResourceBundle;

	/**
	 * loads the resource bundles, rolling back to the lower-case bundle name on failure.
	 */
	static {
		// If the fallback bundle also fails to load, the exception escapes the static initializer
		// and the class cannot be used.
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
			// The UK bundle supplies text for keys that are missing from the current bundle.
			defaultResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.UK);
		} catch (Exception exc) {
			LOGGER.error("Error caught initializing resource bundles" + exc.getMessage() + ", rolling back to "
            	+ ROLLBACK_BUNDLE_NAME);
			resourceBundle = ResourceBundle.getBundle(ROLLBACK_BUNDLE_NAME);
			defaultResourceBundle = ResourceBundle.getBundle(ROLLBACK_BUNDLE_NAME, Locale.UK);
		}
    }

	/**
	 * Stops the instantiation of this class.
	 */
	private Messages() {
		// do nothing
	}
	
	/**
	 * Set the locale to the target locale. If no resource bundle is found for
	 * it, the current resource bundle is kept.
	 *
	 * @param targetLocale
	 *            the target locale to switch to
	 */
	public static void setLocale(final String targetLocale) {
		ResourceBundle targetResourceBundle;
		try {
			// Only the primary bundle changes, and the fallback stays UK. getBundle falls back to
			// the base bundle, so this catch runs only when no bundle exists at all.
			targetResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, getLocale(targetLocale));
		} catch (java.util.MissingResourceException exception) {
			Logger.getLogger(Messages.class).debug("No resource bundle found for target locale", exception);
			// just leave the default locale instead
			return;
		}
		resourceBundle = targetResourceBundle;
	}
	
	/**
	 * Get the <code>Locale</code> object that is mapped for the passed in
	 * string value.
	 *
	 * @param targetLocale
	 *            string which we would like to map to a
	 *            <code>Locale<code> object
	 * @return the <code>Locale</code>  object, <code>Locale.UK</code> if the
	 * 	string can't be mapped
	 */
	public static Locale getLocale(final String targetLocale) {
		int languageCodeLength = 2;
		int countryCodeLength = 2;
		if (targetLocale.length() == languageCodeLength) {
			// For example, "en" becomes Locale("en").
			return new Locale(targetLocale.substring(0, languageCodeLength));
		}
		// "en_GB" becomes ("en", "GB"). The separator at index 2 is not checked, and characters
		// after index 4 are ignored. Lengths 3 and 4, such as "en_", give Locale.UK.
		if (targetLocale.length() >= languageCodeLength + 1 + countryCodeLength) {
			final int countryCodeStartIndex = 3;
			return new Locale(targetLocale.substring(0, languageCodeLength),
        		targetLocale.substring(countryCodeStartIndex, countryCodeStartIndex + countryCodeLength));
		} else {
			return Locale.UK;
		}
	}

    /**
     * @param key  key to get
     * @return the localized text.
     */
	public static String getLocalizedText(final String key) {
		try {
			// The fallback to the UK bundle happens per key, not per bundle.
			return resourceBundle.getString(key);
		} catch (java.util.MissingResourceException e) {
			// just return the default value
			return getDefaultString(key);
		}
	}
	
	/**
	 * Retrieves the system default string and if not present returns the key.
	 *
	 * @param key The key of the string to use.
	 * @return the key wrapped in '!' if not found, otherwise the entry in the
	 * default resource bundle
	 */
	private static String getDefaultString(final String key) {
		try {

			return defaultResourceBundle.getString(key);

		} catch (java.util.MissingResourceException e) {
			LOGGER.warn("Text for key [" + key + "] not found");
        	// Wrapping the key in "!" makes untranslated text visible in the UI instead of
        	// failing.
        	return "!" + key + "!";
		}
	}

    /**
     * @param key  key to get
     * @param params the list of params.
     * @return the localized text.
     */
	public static String getLocalizedText(final String key, final String... params) {
		String value = getLocalizedText(key);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// This is a literal text replacement, not MessageFormat, so quotes need no
				// escaping and every repeat of "{0}" is replaced. For example, "a {0} b {0}" with
				// "x" becomes "a x b x".
				value = value.replace("{" + i + "}", params[i]);
			}
		}
		return value;
	}
}
