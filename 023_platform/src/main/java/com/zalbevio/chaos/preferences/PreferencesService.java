package com.zalbevio.chaos.preferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.impl.FilePreferences;

/**
 * The program's preferences, kept in files under the user's folder: the system's, and each user's plain and hidden
 * ones. The current user is the one the system preference "user.name" names, else the account's.
 */
public class PreferencesService {

	private final FileAccessService files;
	private final Map<String, Preferences> nodes = new HashMap<String, Preferences>();

	public PreferencesService(final FileAccessService files) {
		this.files = files;
	}

	public Preferences getSystemPreferences() {
		return node("system");
	}

	public Preferences getUserPreferences(final String user) {
		return node("users/" + user);
	}

	public Preferences getHiddenUserPreferences(final String user) {
		return node("users/" + user + ".hidden");
	}

	public Preferences getCurrentUserPreferences() {
		return getUserPreferences(currentUser());
	}

	public Preferences getCurrentUserHiddenPreferences() {
		return getHiddenUserPreferences(currentUser());
	}

	private String currentUser() {
		return getSystemPreferences().get("user.name", System.getProperty("user.name"));
	}

	private synchronized Preferences node(final String name) {
		Preferences node = nodes.get(name);
		if (node == null) {
			final File file = files.getUserFile("preferences/" + name + ".properties");
			node = new FilePreferences(name, file);
			nodes.put(name, node);
		}
		return node;
	}
}
