package com.callavo.gaia.export.audionotes.i18n;

import com.callavo.chaos.internationalization.I18n;

/**
 * I18N for the audio notes exporter.
 */
public final class AudioNotesExporterI18N {
	/**
	 * Null until setI18n is called, so getLocalizedText called before then throws a
	 * NullPointerException.
	 */
	private static I18n i18n;

	//Audio notes component text.
	public static final String AUDIONOTES_COMPONENT_TEXT = "com.callavo.i18n.audioNotesexporter.component.text";

	/**
	 * @return the i18n, null until one has been set.
	 */
	public static I18n getI18n() {
		return i18n;
	}

	/**
	 * @param i18nIn the new i18n to use
	 */
	public static void setI18n(final I18n i18nIn) {
		validateSetI18n(i18nIn);
		i18n = i18nIn;
	}

	/**
	 * Looks up the localized text for the given key.
	 * @param key the key, must not be null or empty string.
	 * @return the localized text.
	 */
	public static String getLocalizedText( final String key) {
		validateGetLocalizedText(key);
		// Keys that are null, empty or only whitespace (for example "  ") are rejected before this
		// lookup.
		return i18n.getLocalizedText(key);
	}

	/**
	 * ensures that setI18n will have valid input parameters.
	 * @param i18nIn the i18n to validate.
	 */
	private static void validateSetI18n(final I18n i18nIn) {
		if (i18nIn == null) {
			throw new IllegalArgumentException("I18n must not be null!");
		}
	}

	/**
	 * Ensures that getLocalizedText will have valid input parameters.
	 * @param key the key to validate.
	 */
	private static void validateGetLocalizedText(final String key) {
		if (key != null
				&& !"".equals( key.trim())) {
			return;
		}
		throw new IllegalArgumentException(
				"The i18n key must not be null!");
	}

	/**
	 * private constructor for the utility class.
	 */
	private AudioNotesExporterI18N() {}
}
