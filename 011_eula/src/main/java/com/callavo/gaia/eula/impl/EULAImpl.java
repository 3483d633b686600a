package com.callavo.gaia.eula.impl;

import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.gaia.eula.EULA;
import com.callavo.gaia.eula.exception.EULAException;
import com.callavo.gaia.eula.ui.v2.EULAOption;
import com.callavo.gaia.eula.ui.v2.EULAOptionListener;
import com.callavo.gaia.eula.ui.v2.factory.UIFactory;
import com.callavo.gaia.eula.ui.v2.windows.EULAComponent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * @see EULA
 */
public final class EULAImpl implements EULA {

	/**
	 * The logger is keyed on the EULA interface rather than this class, so entries appear under
	 * that category.
	 */
	private static final Logger LOGGER = Logger.getLogger(EULA.class);

	/**
	 * An int constant to 255.
	 */
	private static final int HEX_FF = 0xFF;

	/**
	 * The VERSION of the EULA implementation.
	 */
	private static final String VERSION = "5.0.0";

	/**
	 * Key in the Preferences.
	 */
	private static final String PREFERENCES_VERSION_KEY = "version";

	/**
	 * This is a system preference. When it is absent it defaults to true; when false,
	 * validateVersion skips the check and still returns true.
	 */
	private static final String ENABLE_EULA_KEY = "com.callavo.gaia.enableeula";

	/**
	 * A key indicating that version was not found.
	 */
	private static final String VERSION_NOT_FOUND = "VERSION_NOT_FOUND";

	/**
	 * Hidden Preferences to save the user agreed version of the EULA in.
	 */
	private final transient Preferences hiddenUserPreferences;

	/**
	 * The value comes from the "user.locale" system preference, or else the JVM default locale
	 * string, such as "en_GB".
	 */
	private final transient String locale;

	private final transient BundleContext bundleContext;

	/**
	 * This field is not final because it is cleared once the frame has been disposed.
	 */
	private transient JFrame parentFrame;

	private final transient Preferences systemPrefs;

	/**
	 * Constructor.
	 * @param context
	 * 			the bundle context, used to stop the application on decline.
	 * @param preferencesService 
	 * 			introduced to get the user preferences from.
	 * @param jFrame
	 * 			the dialog is constructed on the parent JFrame.
	 * 
	 */
	public EULAImpl(BundleContext context, PreferencesService preferencesService, JFrame jFrame) {
		// jFrame is not checked here. validateVersion tests it for null before disposing it.
		validateNullArgument(preferencesService, "preferencesService can't be null");
		validateNullArgument(context, "context can't be null");

		this.bundleContext = context;
		this.parentFrame = jFrame;

		this.hiddenUserPreferences = getHiddenUserPreferences(preferencesService);
		this.locale = getLocale(preferencesService);
		this.systemPrefs = preferencesService.getSystemPreferences();
	}

	/**
	 * Compares the user agreed version with the current VERSION. If they are
	 * different, it prompts the user to agree (again) to the new version of the
	 * EULA.
	 * @return
	 * 		always true
	 */
	public boolean validateVersion() {
		if (systemPrefs.getBoolean(ENABLE_EULA_KEY, Boolean.TRUE)) {
			// Check if the user have agreed to this version of the EULA
			final String agreedVersion = getUserAgreedVersion();
			// The stored value is the SHA-1 hex digest of VERSION, not the plain string, so
			// changing VERSION makes every user agree again.
			final String currentVersion = getCurrentVersion();
			if (agreedVersion.equals(VERSION_NOT_FOUND) || !agreedVersion.equals(currentVersion)) {				
				// prompt for forcing the user to agree again to the new Version
				// of the EULA
				EULAComponent agreementDialogComponent = UIFactory.getEULADialog(new EULAOptionListener() {
					
					@Override
					public void optionSelected(EULAOption option, final EULAComponent eulaComponent) {
						switch (option) {
						case AGREE:
							updateUserAgreedVersion(currentVersion);
							break;
						case DECLINE:
							// "0" can never match a 40-character hex digest, so a user who
							// declined is prompted again at the next start.
							updateUserAgreedVersion("0");
							try {
								// Bundle id 0 is the OSGi system bundle, and stopping it shuts
								// down the whole framework.
								Bundle systemBundle = bundleContext.getBundle(0L);
								
								if (systemBundle != null) {
									systemBundle.stop();
								} else {
									
									// This is not caught by the catch below, which handles only
									// BundleException, so it leaves the listener unwrapped.
									throw new EULAException("could not stop the application startup");
								}
							} catch (BundleException e) {
								LOGGER
								.error("could not stop the application startup",
										e);
								throw new EULAException(e);
							}
							break;
						case SAVE:
							// The save is queued to run later on the Swing event thread rather
							// than inside this callback.
							SwingUtilities.invokeLater(new Runnable() {
								
								@Override
								public void run() {
									eulaComponent.save();
								}
							});
							break;
						default:
							// Any option not listed above is treated exactly like DECLINE.
							updateUserAgreedVersion("0");
							try {
								Bundle systemBundle = bundleContext.getBundle(0L);
								if (systemBundle != null) {
									systemBundle.stop();
								} else {
									throw new EULAException("could not stop the application startup");
								}
							} catch (BundleException e) {
								LOGGER.error("could not stop the application startup", e);
								throw new EULAException(e);
							}
							break;
						}
					}
				}, parentFrame, this);
				agreementDialogComponent.getComponent().setVisible(true);
				
				System.setProperty("start.delayed", "true");
			} else {
				// The frame exists only to own the dialog. It is disposed when no prompt is
				// needed, and nulling it means the dispose runs only once.
				if (parentFrame != null) {
					parentFrame.setVisible(false);
					parentFrame.dispose();
					parentFrame = null;
				}
			}
		}
		// This returns true even after a decline, because refusal is enforced by stopping the
		// system bundle.
		return true;
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * 
	 * @param preferencesService
	 *            the preferences service.
	 * @return Preferences instance.
	 */
	private Preferences getHiddenUserPreferences(PreferencesService preferencesService) {
		String userName = System.getProperty("user.name");
		// A "user.name" system preference overrides the OS login name when choosing whose hidden
		// preferences hold the agreed version.
		userName = preferencesService.getSystemPreferences().get("user.name", userName);
		return preferencesService.getHiddenUserPreferences(userName);
	}

	/**
	 * Returns the user locale.
	 * @return current locale
	 */
	private String getLocale(PreferencesService preferencesService) {
		return preferencesService.getSystemPreferences().get("user.locale", Locale.getDefault().toString());
	}

	/**
	 * 
	 * @return String
	 */
	private String getUserAgreedVersion() {
		return hiddenUserPreferences.get(PREFERENCES_VERSION_KEY, VERSION_NOT_FOUND);
	}

	/**
	 * In case the new VERSION of the EULA is accepted by the user, the
	 * Preferences version is updated.
	 * 
	 * @param version
	 * 				the new VERSION
	 */
	private void updateUserAgreedVersion(String version) {
		hiddenUserPreferences.put(PREFERENCES_VERSION_KEY, version);
	}

	/**
	 * Returns the VERSION of the EULA implementation.
	 * 
	 * @return the VERSION
	 */
	private String getCurrentVersion() {
		return hashMessage(VERSION);
	}

	/**
	 * @param message
	 *            String
	 * @return String hashed message
	 */
	private String hashMessage(String message) {
		MessageDigest sha1 = null;
		
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new UnsupportedOperationException("Unsupported algorithm SHA-1", e);
		}
		
		// getBytes uses the platform charset; an ASCII VERSION gives the same bytes on every
		// platform.
		sha1.update(message.getBytes());
		return toHexString(sha1.digest());
	}

	/**
	 * 
	 * @param bytes
	 *            the bytes to convert
	 * @return String
	 */
	private String toHexString(byte[] bytes) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			
			// Masking stops sign extension: byte -1 becomes 255, giving "ff" rather than
			// "ffffffff".
			String hex = Integer.toHexString(bytes[i] & HEX_FF);
			// A single hex digit is padded, so 0x0a becomes "0a" and the digest is always 40
			// characters.
			if (hex.length() == 1) {
				buf.append('0');
			}
			buf.append(hex);
		}
		return buf.toString();
	}

	/**
	 * Checks if the given Object is null and if so throws an exception
	 * @param arg Object to be checked
	 * @param message the exception message
	 */
	private void validateNullArgument(Object arg, String message) {
		if ( arg == null ) {
			throw new IllegalArgumentException(message);
		}
	}
	
}
