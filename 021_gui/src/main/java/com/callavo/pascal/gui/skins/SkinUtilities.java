package com.callavo.pascal.gui.skins;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;

/** Keeps the chosen skin in the user's preferences. */
public final class SkinUtilities {
	static final String SKIN_KEY = "gui.skin";

	private SkinUtilities() {
	}

	private static Preferences preferences() {
		PreferencesService service = ServiceManager.getPreferencesService();
		return service == null ? null : service.getCurrentUserPreferences();
	}

	/** Makes the skin stored in the preferences current, when it is registered (an unlicensed skin is not). */
	public static void updateSkinFromPreferences() {
		ISkinManager manager = ServiceManager.getSkinManager();
		Preferences prefs = preferences();
		if (manager != null && prefs != null) {
			String name = prefs.get(SKIN_KEY, null);
			if (name != null)
				manager.setSkin(name);
		}
	}
}
