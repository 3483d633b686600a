package com.callavo.gaia.gaiaapplicationtext.osgi;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.chaos.internationalization.Ii18n;
import com.callavo.chaos.osgiutilities.service.IService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.chaos.preload.IPreloadContext;
import com.callavo.chaos.preload.IStartRequestListener;
import com.callavo.chaos.preload.Preload;
import com.callavo.gaia.gaiaapplicationtext.impl.TextBundle;
import com.callavo.gaia.gaiaapplicationtext.ui.factory.UIFactory;
import com.callavo.phoenix.licensing.PluginLicenseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.UIManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * Activator Class for the gaiaapplicationtext Plugin.
 * Sets up the application locale and registers the application text bundle during startup.
 *
 */
public class ApplicationTextManager implements BundleActivator {

	private transient OSGiService<I18n>  service;

	// ResourceBundle keys for standard dialog button labels
	private final transient static String CANCEL_BUTTON = "OptionPane.cancelButtonText";
    private final transient static String NO_BUTTON = "OptionPane.noButtonText";
    private final transient static String YES_BUTTON = "OptionPane.yesButtonText";

    // i18n keys for the translated dialog button labels
    private final transient static String CANCEL_TEXT = "com.callavo.i18n.common.cancel";
    private final transient static String NO_TEXT = "com.callavo.i18n.common.no";
    private final transient static String YES_TEXT = "com.callavo.i18n.common.yes";


    // preference key names
	private final static String KEY_PREF_USER_LOCALE = "user.locale";
	private final static String ENABLE_EULA_KEY="com.callavo.gaia.enableeula";
	private final static String CHOOSE_LANGUAGE_KEY="com.callavo.gaia.languageset";

	// language key names
    private final static String KEY_ALL="com.callavo.license.language.all";
    private final static String KEY_CN="com.callavo.license.language.zh_cn";
    private final static String KEY_TW="com.callavo.license.language.zh_tw";
    private final static String KEY_JA="com.callavo.license.language.ja";
    private final static String KEY_GB="com.callavo.license.language.en_GB";
    private final static String KEY_US="com.callavo.license.language.en_US";
    private final static String KEY_DE="com.callavo.license.language.de";
    private final static String KEY_NL="com.callavo.license.language.nl";
    private final static String KEY_ES="com.callavo.license.language.es";
    private final static String KEY_PT="com.callavo.license.language.pt";
    private final static String KEY_FR="com.callavo.license.language.fr";
    private final static String KEY_DA="com.callavo.license.language.da";
    private final static String KEY_IT="com.callavo.license.language.it";
    private final static String KEY_PL="com.callavo.license.language.pl";
    private final static String KEY_RU="com.callavo.license.language.ru";

    /* (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
	@Override
	public final void start(final BundleContext context) {
		// Preferences
		OSGiService<PreferencesService> prefsService = new OSGiService<PreferencesService>(context, PreferencesService.class);
		Preferences preferences = prefsService.get().getSystemPreferences();

		// License Service
		OSGiService<PluginLicenseService> licenseService = new OSGiService<PluginLicenseService>(context, PluginLicenseService.class);

		// Kept in a field so stop() can close it.
		service = new OSGiService<I18n>(context, I18n.class);
		final I18n i18n = service.get();

		List<String> supportedLocales = getSupportedLocales(licenseService.get());

		// Falls back to the JVM default locale in Locale.toString form, such as "en_GB", when no
		// user locale is stored.
		String localeValue = preferences.get(KEY_PREF_USER_LOCALE, Locale.getDefault().toString());

		// A null result means a valid license with no language key, so the locale is left
		// unchanged below.
		String defaultLocale = chooseDefaultLocale(licenseService.get(), localeValue);

		// Set Default locales.
		if (defaultLocale != null) {
			// A failed setLocale is swallowed, so the i18n service keeps whatever locale it had.
			try {
				((Ii18n) i18n).setLocale(defaultLocale);
			} catch (Exception e) {
				// Ignore
			}
		}

		// Translations
		// The class loader of this class lets Chaos find the bundle's property files
		final ITextBundle languageBundle = new TextBundle(this.getClass().getClassLoader(), "i18nproperties/ApplicationTextMessages");

		// Register the text bundle and set up uimanager uses should we return a lang.
		if ((!preferences.getBoolean(ENABLE_EULA_KEY, Boolean.TRUE))
				|| (!preferences.getBoolean(CHOOSE_LANGUAGE_KEY, Boolean.TRUE))) {
			// Turn the language chooser off.
			// Register language bundle to get "apply changes text"
			i18n.register(languageBundle);
		} else {
			// The chooser is not shown here. It is deferred until Preload raises a start request.
			maybeShowLanguageChooser(context, preferences, i18n, languageBundle, supportedLocales, defaultLocale);
		}
		// we are not using this service any more
		licenseService.close();
		// The preferences object taken from this service stays in use inside the deferred chooser
		// listener.
		prefsService.close();



	}

	/**
	 * Choose an appropriate default locale.
	 * @param pluginLicenseService The license service.
	 * @param currentLocale The current gaia locale.
	 * @return The chosen default locale, or null if no valid license is installed.
	 */
	private  String chooseDefaultLocale(final PluginLicenseService pluginLicenseService,
			final String currentLocale) {
		// Stays null when the license is invalid or no language key is installed.
		String defaultLocale = null;
		try {
			// Each later match overwrites the earlier ones, so order decides the winner. With both
			// KEY_DE and KEY_JA installed the result is "ja", and en_GB beats everything.
			// Reordering these checks changes the default.
			if (pluginLicenseService.isLicenseValid(false)) {
				// check the licenses installed and set the default locale
				if (pluginLicenseService.getPluginLicense(KEY_ALL) != null) {
					// KEY_ALL keeps the user's own locale, but any single-language key checked
					// after it still overrides it.
					defaultLocale = currentLocale;
				}
				if (pluginLicenseService.getPluginLicense(KEY_DE) != null) {
					defaultLocale = "de";
				}
				if (pluginLicenseService.getPluginLicense(KEY_NL) != null) {
					defaultLocale = "nl";
				}
				if (pluginLicenseService.getPluginLicense(KEY_ES) != null) {
					defaultLocale = "es";
				}
				if (pluginLicenseService.getPluginLicense(KEY_PT) != null) {
					defaultLocale = "pt";
				}
				if (pluginLicenseService.getPluginLicense(KEY_FR) != null) {
					defaultLocale = "fr";
				}
				if (pluginLicenseService.getPluginLicense(KEY_DA) != null) {
					defaultLocale = "da";
				}
				if (pluginLicenseService.getPluginLicense(KEY_IT) != null) {
					defaultLocale = "it";
				}
				if (pluginLicenseService.getPluginLicense(KEY_PL) != null) {
					defaultLocale = "pl";
				}
				if (pluginLicenseService.getPluginLicense(KEY_RU) != null) {
					defaultLocale = "ru";
				}
				if (pluginLicenseService.getPluginLicense(KEY_TW) != null) {
					defaultLocale = "zh_TW";
				}
				if (pluginLicenseService.getPluginLicense(KEY_CN) != null) {
					defaultLocale = "zh_CN";
				}
				if (pluginLicenseService.getPluginLicense(KEY_JA) != null) {
					defaultLocale = "ja";
				}
				if (pluginLicenseService.getPluginLicense(KEY_US) != null) {
					defaultLocale = "en_US";
				}
				if (pluginLicenseService.getPluginLicense(KEY_GB) != null) {
					defaultLocale = "en_GB";
				}
			}
		} catch (Exception e) {
			// Use current locale in case of error.
			defaultLocale = currentLocale;
		}

		return defaultLocale;
	}

	/**
	 * Work out what supported locales we have.
	 * @param pluginLicenseService The license service.
	 * @return The supported locales.
	 */
	private List<String> getSupportedLocales(final PluginLicenseService pluginLicenseService) {
		// Empty when the license is invalid or the lookup throws.
		List<String> locales = new ArrayList<String>();
		try {
			if (pluginLicenseService.isLicenseValid(false)) {
				// check the licenses installed and set available locales
				if (pluginLicenseService.getPluginLicense(KEY_ALL) != null) {
					locales.add("en_GB");
					locales.add("en_US");
					locales.add("ja");
					locales.add("de");
					locales.add("nl");
					locales.add("es");
					locales.add("pt");
					locales.add("fr");
					locales.add("da");
					locales.add("zh_TW");
					locales.add("zh_CN");
					locales.add("it");
					locales.add("pl");
					locales.add("ru");
				} else {
					// Only licensed locales are offered, in check order, which differs from the
					// order used for the KEY_ALL list.
					if (pluginLicenseService.getPluginLicense(KEY_DE) != null) {
						locales.add("de");
					}
					if (pluginLicenseService.getPluginLicense(KEY_NL) != null) {
						locales.add("nl");
					}
					if (pluginLicenseService.getPluginLicense(KEY_ES) != null) {
						locales.add("es");
					}
					if (pluginLicenseService.getPluginLicense(KEY_PT) != null) {
						locales.add("pt");
					}
					if (pluginLicenseService.getPluginLicense(KEY_FR) != null) {
						locales.add("fr");
					}
					if (pluginLicenseService.getPluginLicense(KEY_DA) != null) {
						locales.add("da");
					}
					if (pluginLicenseService.getPluginLicense(KEY_IT) != null) {
						locales.add("it");
					}
					if (pluginLicenseService.getPluginLicense(KEY_PL) != null) {
						locales.add("pl");
					}
					if (pluginLicenseService.getPluginLicense(KEY_RU) != null) {
						locales.add("ru");
					}
					if (pluginLicenseService.getPluginLicense(KEY_TW) != null) {
						locales.add("zh_TW");
					}
					if (pluginLicenseService.getPluginLicense(KEY_CN) != null) {
						locales.add("zh_CN");
					}
					if (pluginLicenseService.getPluginLicense(KEY_JA) != null) {
						locales.add("ja");
					}
					if (pluginLicenseService.getPluginLicense(KEY_US) != null) {
						locales.add("en_US");
					}
					if (pluginLicenseService.getPluginLicense(KEY_GB) != null) {
						locales.add("en_GB");
					}
				}
			}

		} catch (Exception e) {
			// ignore exception
		}

		return locales;
	}

	private void maybeShowLanguageChooser(BundleContext context, final Preferences preferences,
			final I18n i18n, final ITextBundle languageBundle,
			final List<String> licensedLocales, final String defaultLocale) {
		// preload service
		IService<Preload> preloadService = new OSGiService<Preload>(context, Preload.class);
		// The dialog runs only after the Preload service appears and a start is requested, so the
		// locale set in start() applies until then.
		preloadService.addListener(new ServiceAdapter<Preload>() {
			@Override
			public void serviceAdded(final Preload service) {
				service.addStartRequestListener(new IStartRequestListener() {
					@Override
					public void startRequested(final IPreloadContext context) {
						// Show language chooser
						String chosenLocale = UIFactory.showLanguageChooserDialog(licensedLocales, defaultLocale);
						// Stored before setLocale is tried, so the next start skips the chooser
						// even if the chosen locale fails to apply.
						preferences.putBoolean(CHOOSE_LANGUAGE_KEY, Boolean.FALSE);
						// With no licensed language the chooser returns no locale, and none is stored.
						if (chosenLocale != null) {
							preferences.put(KEY_PREF_USER_LOCALE, chosenLocale);
						}

						// Set locale.
						try {
							((Ii18n) i18n).setLocale(chosenLocale);
						} catch (Exception e) {
							// Ignore
						}
						// Register language bundle
						i18n.register(languageBundle);
						// Set vars in UI Manager for yes no text.

						// Use the i18n service to get translated text. This means that it works in many locales
						// and no need to tie down the message properties here.
				        UIManager.put(CANCEL_BUTTON, i18n.getLocalizedText(CANCEL_TEXT));
				        // Set after setLocale and register so the Swing dialog buttons use the
				        // newly chosen language.
				        UIManager.put(NO_BUTTON, i18n.getLocalizedText(NO_TEXT));
				        UIManager.put(YES_BUTTON, i18n.getLocalizedText(YES_TEXT));
					}
				});
			}
		});
		preloadService.close();
	}

	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public final void stop(final BundleContext context) {
    	// release services
    	service.close();
	}

}
