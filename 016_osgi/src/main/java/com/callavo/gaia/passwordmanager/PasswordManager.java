package com.callavo.gaia.passwordmanager;

/**
 * Keeps the passwords the user lets the program remember, each under a key such as an account name.
 */
public interface PasswordManager {

	/** @return the password kept under the key, or null */
	String getPassword(String key);

	void setPassword(String key, String password);

	void removePassword(String key);
}
