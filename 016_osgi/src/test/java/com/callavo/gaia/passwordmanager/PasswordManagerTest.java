/*
 * Proves that a password outlives the objects that stored it. One manager writes it. A second
 * manager, built on new services, reads it back and removes it, and a third sees null. Each step
 * builds its own PreferencesService and FileAccessService, so every value the test checks must
 * come from the files under the temporary folder.
 */
package com.callavo.gaia.passwordmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.callavo.gaia.passwordmanager.impl.PasswordManagerImpl;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

/** A password is stored, read back after a restart (new services on the same files) and removed. */
class PasswordManagerTest {

	@Test
	void storesReadsAndRemovesPassword(@TempDir File area) {
		// Set before any service is built, so the services created after it keep their files in
		// the temporary folder.
		System.setProperty("osgi.instance.area", area.getPath());
		new PasswordManagerImpl(new PreferencesService(new FileAccessService())).setPassword("account", "s3cret");

		final PasswordManager passwords = new PasswordManagerImpl(new PreferencesService(new FileAccessService()));
		assertEquals("s3cret", passwords.getPassword("account"));
		passwords.removePassword("account");
		assertNull(new PasswordManagerImpl(new PreferencesService(new FileAccessService())).getPassword("account"));
	}
}
