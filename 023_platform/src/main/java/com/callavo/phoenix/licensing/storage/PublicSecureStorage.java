package com.callavo.phoenix.licensing.storage;

import com.zalbevio.chaos.preferences.Preferences;

/**
 * The store of the values the account and network parts keep between starts (tokens, registration state).
 */
public class PublicSecureStorage {

	private final Preferences store;

	public PublicSecureStorage(final Preferences store) {
		this.store = store;
	}

	public String getProperty(final String key, final String def) {
		return store.get(key, def);
	}

	public void setProperty(final String key, final String value) {
		store.put(key, value);
	}
}
