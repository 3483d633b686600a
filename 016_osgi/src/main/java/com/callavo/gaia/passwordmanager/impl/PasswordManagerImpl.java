/*
 * Stores passwords as entries of the current user's hidden preferences, each under the given key
 * with a fixed prefix. The store is looked up from the preferences service on every call and never
 * cached, so each read or write goes to whatever store the service returns at that moment.
 */
package com.callavo.gaia.passwordmanager.impl;

import com.callavo.gaia.passwordmanager.PasswordManager;
import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;

/**
 * Keeps the passwords in the current user's hidden preferences.
 */
public class PasswordManagerImpl implements PasswordManager {

	private static final String PREFIX = "passwordmanager.";

	private final transient PreferencesService preferencesService;

	public PasswordManagerImpl(final PreferencesService preferencesService) {
		this.preferencesService = preferencesService;
	}

	public String getPassword(final String key) {
		// For the key "account" this reads the entry "passwordmanager.account". The default of
		// null is returned when no such entry exists.
		return store().get(PREFIX + key, null);
	}

	public void setPassword(final String key, final String password) {
		store().put(PREFIX + key, password);
	}

	public void removePassword(final String key) {
		store().remove(PREFIX + key);
	}

	/**
	 * Called afresh by every method instead of being held in a field.
	 */
	private Preferences store() {
		return preferencesService.getCurrentUserHiddenPreferences();
	}
}
