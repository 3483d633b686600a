/*
 * Base for Swing panels that let the user pick a UI language, supplying shared locale codes,
 * native-language labels and flag icons. Subclasses get populateAppLocales to fill a
 * caller-supplied map, isActive to test a code against the JVM default locale, and
 * getIconForLocale and getInactiveIconForLocale for flags. They must report the chosen code
 * through getSelection, which AbstractMessageDialog.getResult returns. Icons come from
 * ResourceManager: on macOS from "mac/" as normal and @2x image pairs, elsewhere from "win/" as
 * single images. Codes are matched case-insensitively in the icon methods, and any code not
 * listed, including "en" and "en_GB", gets the UK flag.
 */
package com.callavo.gaia.gaiaapplicationtext.ui;

import com.jidesoft.utils.SystemInfo;
import com.callavo.gaia.gaiaapplicationtext.resources.ResourceManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Abstract class for a Panel which choose Language. Provides lots of utility methods and constants.
 */
public abstract class AbstractLanguageChooserPanel extends JPanel
{
	/**
	 * Standard serial version UID.
	 */
	private static final long	serialVersionUID		= -7802991050562996309L;

	/**
	 * Subfolders, relative to ResourceManager's package, holding the macOS flags and the other
	 * platforms' icons; SystemInfo.isAnyMac picks between them.
	 */
	private static final String	MAC						= "mac/";
	private static final String	WIN						= "win/";

	/**
	 * Codes use the forms Messages.getLocale parses: two letters, or two letters, a separator and
	 * two more, so "zh_TW" becomes language "zh" with country "TW".
	 */
	public static final String	LOCALE_GB				= "en_GB";
	public static final String	LOCALE_ENGLISH			= "en";
	public static final String	LOCALE_US				= "en_US";
	public static final String	LOCALE_JAPAN			= "ja";
	public static final String	LOCALE_GERMAN			= "de";
	public static final String	LOCALE_DUTCH			= "nl";
	public static final String	LOCALE_SPANISH			= "es";
	public static final String	LOCALE_PORTUGUESE		= "pt";
	public static final String	LOCALE_FRENCH			= "fr";
	public static final String	LOCALE_DANISH			= "da";
	public static final String	LOCALE_CHINESE_TRAD		= "zh_TW";
	public static final String	LOCALE_CHINESE			= "zh_CN";
	public static final String	LOCALE_ITALIAN			= "it";
	public static final String	LOCALE_POLISH			= "pl";
	public static final String	LOCALE_RUSSIAN			= "ru";

	/**
	 * Labels shown to the user, each written in its own language; populateAppLocales uses them as
	 * map keys, so they must stay distinct.
	 */
	private static final String	ENGLISH_US				= "English US";
	private static final String	JAPAN					= "日本語";
	private static final String	GERMAN					= "Deutsch";
	private static final String	DUTCH					= "Nederlands";
	private static final String	SPANISH					= "Español";
	private static final String	PORTUGUESE				= "Português";
	private static final String	FRENCH					= "Français";
	private static final String	DANISH					= "Dansk";
	private static final String	CHINESE_TRAD			= "中文（繁體）";
	private static final String	CHINESE					= "简体中文（中国）";
	private static final String	ITALIAN					= "Italiano";
	private static final String	POLISH					= "Polski";
	private static final String	RUSSIAN					= "Русский";
	private static final String	ENGLISH_GB				= "English GB";

	/**
	 * Returns the selected language.
	 */
	public abstract String getSelection();

	/**
	 * Populates a map with menu items.
	 */
	protected final void populateAppLocales(final Map<String, String> locales, final String currentLocale,
			final List<String> supportedLocales)
	{
		String userLocale = currentLocale;
		if (LOCALE_ENGLISH.equals(userLocale))
		{
			userLocale = LOCALE_GB;
		}
		// Each code is added only if the supported list contains that exact string,
		// case-sensitively, so a list holding only "en" adds no English entry. The label is the
		// key and the code the value, so the caller's map type decides entry order, and a label
		// already present is overwritten.
		if (supportedLocales.contains(LOCALE_GB))
		{
			locales.put(ENGLISH_GB, LOCALE_GB);
		}
		// "en_US" is offered under its own label beside "en_GB", and the icon methods give it a
		// separate US flag.
		if (supportedLocales.contains(LOCALE_US))
		{
			locales.put(ENGLISH_US, LOCALE_US);
		}
		if (supportedLocales.contains(LOCALE_JAPAN))
		{
			locales.put(JAPAN, LOCALE_JAPAN);
		}
		if (supportedLocales.contains(LOCALE_GERMAN))
		{
			locales.put(GERMAN, LOCALE_GERMAN);
		}
		if (supportedLocales.contains(LOCALE_DUTCH))
		{
			locales.put(DUTCH, LOCALE_DUTCH);
		}
		if (supportedLocales.contains(LOCALE_SPANISH))
		{
			locales.put(SPANISH, LOCALE_SPANISH);
		}
		if (supportedLocales.contains(LOCALE_PORTUGUESE))
		{
			locales.put(PORTUGUESE, LOCALE_PORTUGUESE);
		}
		if (supportedLocales.contains(LOCALE_FRENCH))
		{
			locales.put(FRENCH, LOCALE_FRENCH);
		}
		if (supportedLocales.contains(LOCALE_DANISH))
		{
			locales.put(DANISH, LOCALE_DANISH);
		}
		if (supportedLocales.contains(LOCALE_CHINESE_TRAD))
		{
			locales.put(CHINESE_TRAD, LOCALE_CHINESE_TRAD);
		}
		if (supportedLocales.contains(LOCALE_CHINESE))
		{
			locales.put(CHINESE, LOCALE_CHINESE);
		}
		if (supportedLocales.contains(LOCALE_ITALIAN))
		{
			locales.put(ITALIAN, LOCALE_ITALIAN);
		}
		if (supportedLocales.contains(LOCALE_POLISH))
		{
			locales.put(POLISH, LOCALE_POLISH);
		}
		if (supportedLocales.contains(LOCALE_RUSSIAN))
		{
			locales.put(RUSSIAN, LOCALE_RUSSIAN);
		}
	}

	/**
	 * Is the menu selected/active??
	 */
	protected final boolean isActive(final String locale)
	{
		// Reads the JVM default locale on each call, not the bundle chosen by Messages.setLocale,
		// which leaves the default unchanged.
		final String country = Locale.getDefault().getCountry();
		final String lang = Locale.getDefault().getLanguage();
		final String full;
		// A default of plain "en" is treated as "en_GB", so it matches the UK code that
		// populateAppLocales offers.
		if (LOCALE_ENGLISH.equals(Locale.getDefault().toString()))
		{
			full = LOCALE_GB;
		}
		else
		{
			full = Locale.getDefault().toString();
		}
		// Three case-insensitive checks: with default de_DE, "de_DE" matches the full form, "de"
		// the language and "DE" the country, while "de_AT" matches none and gives false.
		boolean active = false;

		// Active if the locale matches the default JVM locale, its language or its country.
		if (full.equalsIgnoreCase(locale))
		{
			active = true;
		}
		else if (lang.equalsIgnoreCase(locale))
		{
			active = true;
		}
		else if (country.equalsIgnoreCase(locale))
		{
			active = true;
		}
		return active;
	}

	/**
	 * Gets the active icon for a given locale String (ISO).
	 */
	protected final Icon getIconForLocale(final String locale)
	{
		Icon icon;
		// The two branches map the same codes; macOS gets retina pairs via getRetinaIcon, other
		// systems a single image via createImageIcon.
		if (SystemInfo.isAnyMac())
		{
			// A null or unknown code fails every equalsIgnoreCase and falls through to the UK
			// flag.
			if (LOCALE_US.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_EnglishUS_active.png");
			}
			else if (LOCALE_JAPAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Japan_active.png");
			}
			else if (LOCALE_GERMAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Germany_active.png");
			}
			else if (LOCALE_DUTCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Netherlands_active.png");
			}
			else if (LOCALE_SPANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Spain_active.png");
			}
			else if (LOCALE_PORTUGUESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Portugal_active.png");
			}
			else if (LOCALE_FRENCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_France_active.png");
			}
			else if (LOCALE_DANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Denmark_active.png");
			}
			else if (LOCALE_CHINESE_TRAD.equalsIgnoreCase(locale) || LOCALE_CHINESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_China_active.png");
			}
			else if (LOCALE_ITALIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Italy_active.png");
			}
			else if (LOCALE_POLISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Poland_active.png");
			}
			else if (LOCALE_RUSSIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Russia_active.png");
			}
			else
			{
				// Default everything else to UK
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_English_active.png");
			}
		}
		else
		{
			if (LOCALE_US.equalsIgnoreCase(locale))
			{
				// createImageIcon returns null when the file cannot be read, so callers can
				// receive a null icon.
				icon = ResourceManager.createImageIcon(WIN + "language-icon-usa.png");
			}
			else if (LOCALE_JAPAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-japan.png");
			}
			else if (LOCALE_GERMAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-germany.png");
			}
			else if (LOCALE_DUTCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-netherlands.png");
			}
			else if (LOCALE_SPANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-spain.png");
			}
			else if (LOCALE_PORTUGUESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-portugal.png");
			}
			else if (LOCALE_FRENCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-france.png");
			}
			else if (LOCALE_DANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-denmark.png");
			}
			else if (LOCALE_CHINESE_TRAD.equalsIgnoreCase(locale) || LOCALE_CHINESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-china.png");
			}
			else if (LOCALE_ITALIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-italy.png");
			}
			else if (LOCALE_POLISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-poland.png");
			}
			else if (LOCALE_RUSSIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-russia.png");
			}
			else
			{
				// Default everything else to UK
				icon = ResourceManager.createImageIcon(WIN + "language-icon-uk.png");
			}
		}

		return icon;
	}

	/**
	 * Gets the in-active icon for a given locale String (ISO).
	 */
	protected final Icon getInactiveIconForLocale(final String locale)
	{
		Icon icon;
		// Same selection as getIconForLocale with inactive file names: macOS names drop the
		// "_active" suffix, the others add "-inactive".
		if (SystemInfo.isAnyMac())
		{
			if (LOCALE_US.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_EnglishUS.png");
			}
			else if (LOCALE_JAPAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Japan.png");
			}
			else if (LOCALE_GERMAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Germany.png");
			}
			else if (LOCALE_DUTCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Netherlands.png");
			}
			else if (LOCALE_SPANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Spain.png");
			}
			else if (LOCALE_PORTUGUESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Portugal.png");
			}
			else if (LOCALE_FRENCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_France.png");
			}
			else if (LOCALE_DANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Denmark.png");
			}
			else if (LOCALE_CHINESE_TRAD.equalsIgnoreCase(locale) || LOCALE_CHINESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_China.png");
			}
			else if (LOCALE_ITALIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Italy.png");
			}
			else if (LOCALE_POLISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Poland.png");
			}
			else if (LOCALE_RUSSIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_Russia.png");
			}
			else
			{
				// Default everything else to UK
				icon = ResourceManager.getRetinaIcon(MAC + "Flag_English.png");
			}
		}
		else
		{
			// Names under "win/" are loaded once, with no @2x variant.
			if (LOCALE_US.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-usa-inactive.png");
			}
			else if (LOCALE_JAPAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-japan-inactive.png");
			}
			else if (LOCALE_GERMAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-germany-inactive.png");
			}
			else if (LOCALE_DUTCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-netherlands-inactive.png");
			}
			else if (LOCALE_SPANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-spain-inactive.png");
			}
			else if (LOCALE_PORTUGUESE.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-portugal-inactive.png");
			}
			else if (LOCALE_FRENCH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-france-inactive.png");
			}
			else if (LOCALE_DANISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-denmark-inactive.png");
			}
			else if (LOCALE_CHINESE_TRAD.equalsIgnoreCase(locale) || LOCALE_CHINESE.equalsIgnoreCase(locale))
			{
				// A newly supported locale needs a case here and in the three other platform
				// branches, or it falls through to the UK flag.
				icon = ResourceManager.createImageIcon(WIN + "language-icon-china-inactive.png");
			}
			else if (LOCALE_ITALIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-italy-inactive.png");
			}
			else if (LOCALE_POLISH.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-poland-inactive.png");
			}
			else if (LOCALE_RUSSIAN.equalsIgnoreCase(locale))
			{
				icon = ResourceManager.createImageIcon(WIN + "language-icon-russia-inactive.png");
			}
			else
			{
				// Default everything else to UK
				icon = ResourceManager.createImageIcon(WIN + "language-icon-uk-inactive.png");
			}
		}

		return icon;
	}

}
