package com.callavo.chaos.internationalization;

import java.util.Locale;

/**
 * The application's texts: the text bundles registered by the bundles, read in the user's locale.
 */
public interface I18n {

	/** @return the text for the key, or the key itself when no registered bundle has it */
	String getLocalizedText(String key);

	/** @return the text for the key with the parameters put in ({@link java.text.MessageFormat}) */
	String getLocalizedText(String key, Object[] params);

	void register(ITextBundle bundle);

	Locale getUserLocale();
}
