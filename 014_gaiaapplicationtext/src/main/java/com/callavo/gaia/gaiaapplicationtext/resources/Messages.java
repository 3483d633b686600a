package com.callavo.gaia.gaiaapplicationtext.resources;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Lookup order: the current bundle, then the UK bundle, then the key itself as "!key!".
 */
public final class Messages
{
	public static final String SELECT_LANGUAGE ="com.callavo.i18n.common.setLanguage";	
	public static final String CONTINUE ="com.callavo.i18n.licensing.continue";	
	public static final String SELECT ="com.callavo.i18n.common.select";	
	
	private static final Logger LOGGER = Logger.getLogger(Messages.class);

	private static final String	BUNDLE_NAME				= "i18nproperties/Messages";

	// Fallback bundle used when the primary bundle cannot be loaded.
	private static final String	ROLLBACK_BUNDLE_NAME	= "i18nproperties/messages";

	private static ResourceBundle	resourceBundle;

	private static ResourceBundle	defaultResourceBundle;

	/**
	 * Loaded once at class load. If the rollback name also fails, the exception escapes the
	 * initializer and the class cannot be used.
	 */
	static
	{
		try
		{
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
			// Stays UK, because setLocale never replaces it.
			defaultResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.UK);
		}
		catch (final Exception exc)
		{
			LOGGER.error("Error caught initializing resource bundles" + exc.getMessage() + ", rolling back to "
					+ ROLLBACK_BUNDLE_NAME);
			resourceBundle = ResourceBundle.getBundle(ROLLBACK_BUNDLE_NAME);
			defaultResourceBundle = ResourceBundle.getBundle(ROLLBACK_BUNDLE_NAME, Locale.UK);
		}
	}

	private Messages()
	{
	}

	public static void setLocale(final String targetLocale)
	{
		ResourceBundle targetResourceBundle;

		try
		{
			// targetLocale must be non-null. Only the current bundle changes.
			targetResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, getLocale(targetLocale));
		}
		catch (final MissingResourceException ex)
		{
			// No resource bundle available for the target locale. Leave the previously set bundle intact.
			Logger.getLogger(Messages.class).debug("No resource bundle found for target locale", ex);
			return;
		}

		resourceBundle = targetResourceBundle;
	}

	/**
	 * Character 2 is skipped as the separator, so "en_GB" gives en and GB. Three or four
	 * characters give UK.
	 */
	public static Locale getLocale(final String targetLocale)
	{
		final int languageCodeLength = 2;
		final int countryCodeLength = 2;

		if (targetLocale.length() == languageCodeLength)
		{
			// Language only, e.g. <en>
			return new Locale(targetLocale.substring(0, languageCodeLength));
		}
		else if (targetLocale.length() >= 5)
		{
			// Language and country, e.g. <en_GB>
			return new Locale(targetLocale.substring(0, languageCodeLength),
					targetLocale.substring(languageCodeLength + 1, languageCodeLength + 1 + countryCodeLength));
		}
		else
		{
			return Locale.UK;
		}
	}

	public static String getLocalizedText(final String key)
	{
		try
		{
			return resourceBundle.getString(key);
		}
		catch (final MissingResourceException e)
		{
			return Messages.getDefaultString(key);
		}
	}

	/**
	 * Tries to get the default locale text for given key. If there is no english text, then a '!key!' is returned.
	 */
	private static String getDefaultString(final String key)
	{
		try
		{
			return defaultResourceBundle.getString(key);
		}
		catch (final MissingResourceException e)
		{
			LOGGER.warn("Text for key [" + key + "] not found");
			// Key "a.b" yields "!a.b!".
			return '!' + key + '!';
		}
	}

	/**
	 * Returns the localized text for the key with each {i} placeholder replaced by params[i].
	 */
	public static String getLocalizedText(final String key, final String... params)
	{
		// Replaces the literal "{0}", "{1}"... in index order. Placeholders without a matching
		// param stay as they are.
		String value = getLocalizedText(key);
		if (params != null)
		{
			for (int i = 0; i < params.length; i++)
			{
				value = value.replace("{" + i + "}", params[i]);
			}
		}
		return value;
	}
}
