/*
 * Looks up text by asking the registered text bundles in the current locale, from the newest back
 * to the oldest, and falls back to the key itself. The same instance also holds the locale that
 * Ii18n changes.
 */
package com.callavo.chaos.internationalization.impl;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.chaos.internationalization.Ii18n;

/**
 * Looks a key up in the registered text bundles, the latest registered first.
 */
public class I18nService implements I18n, Ii18n {

	private final List<ITextBundle> bundles = new CopyOnWriteArrayList<ITextBundle>();
	private volatile Locale locale;

	public I18nService(final String locale) {
		setLocale(locale);
	}

	public String getLocalizedText(final String key) {
		// Walking from the end lets a later bundle override a key that an earlier one also
		// defines.
		for (int i = bundles.size() - 1; i >= 0; i--) {
			final ITextBundle bundle = bundles.get(i);
			try {
				// ResourceBundle base names take no leading slash, so one is stripped:
				// "/i18n/Messages" becomes "i18n/Messages".
				final ResourceBundle texts = ResourceBundle.getBundle(bundle.getPropertyFileBaseName().replaceFirst("^/", ""), locale,
						bundle.getClassLoader());
				if (texts.containsKey(key)) {
					return texts.getString(key);
				}
			} catch (MissingResourceException e) {
				// this bundle has no files: try the next
			}
		}
		return key;
	}

	public String getLocalizedText(final String key, final Object[] params) {
		return MessageFormat.format(getLocalizedText(key), params);
	}

	public void register(final ITextBundle bundle) {
		bundles.add(bundle);
	}

	public Locale getUserLocale() {
		return locale;
	}

	public void setLocale(final String localeName) {
		// The limit of three keeps any further underscores in the variant. For example, "en_GB"
		// gives language en and country GB, and "de" gives de with no country.
		final String[] parts = localeName.split("_", 3);
		locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
	}
}
