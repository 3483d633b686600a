package com.callavo.gaia.onlineaccountaccessclient.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.onlineaccountaccessclient.AccountStatus;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;
import com.callavo.phoenix.licensing.storage.PublicSecureStorage;
import com.zalbevio.chaos.preferences.impl.FilePreferences;

/** Signing out tells the listeners and clears the stored token. */
class OnlineAccountAccessClientImplTest {

	@Test
	void signOutClearsTheTokenAndTellsTheListeners(@TempDir Path dir) {
		Activator.setI18n(new I18nService("en_GB"));
		Activator.setPublicSecureStorage(new PublicSecureStorage(new FilePreferences("secure", dir.resolve("s").toFile())));
		Activator.setAuthToken("token");
		OnlineAccountAccessClientImpl client = new OnlineAccountAccessClientImpl(null);
		client.fireUpdate(AccountStatus.ONLINE_AUTHENTICATED);
		List<AccountStatus> told = new ArrayList<AccountStatus>();
		client.addOnlineListener(told::add);
		// The user preferences are named by a hidden (now empty) system property, which can't be read: the sign-out
		// stops there, after the listeners were told and the token was cleared.
		assertThrows(IllegalArgumentException.class, client::signOut);
		assertEquals(List.of(AccountStatus.OFFLINE), told);
		assertEquals("", Activator.getAuthToken());
	}
}
