package com.callavo.chaos.internationalization;

/**
 * The side of the text service that changes the user's locale.
 */
public interface Ii18n {

	/** @param locale a locale such as "de" or "en_GB" */
	void setLocale(String locale);
}
