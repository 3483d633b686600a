/*
 * Runs one sign-in attempt on its own thread so the Swing event thread stays free during the
 * network call. It marks the panel busy, checks the user name with RegDetailsValidator, then asks
 * UserService to log in with the credentials handed over by SignInPanel. On success it stores the
 * result through the panel and fires the panel's success listener. On any failure it clears the
 * busy state and shows an error. The panel methods it calls queue their UI work with invokeLater.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import com.callavo.gaia.dialogs.inproductreg.LoginResult;
import com.callavo.gaia.dialogs.inproductreg.RegDetailsValidator;
import com.callavo.gaia.onlineaccountaccessclient.impl.auth.UserService;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;

class LoginThread extends Thread
{
	final String username;
	final char[] password;
	final SignInPanel panel;
	/**
	 * Two localization keys, decoded once when the class loads: index 1 is the busy-status text
	 * and index 0 the message for a user name that fails validation.
	 */
	private static final String[] lookupKeys = new String[] {
			decodeString(""),
			decodeString("")
	};


	LoginThread(
			final SignInPanel panel,
			final String username,
			final char[] password)
	{
		super();
		this.panel = panel;
		this.username = username;
		this.password = password;
	}

	@Override
	public void run()
	{
		panel.setFormBusy(Activator.getLocalizedText(
				lookupKeys[1]));
		if (RegDetailsValidator.validateLoginUserName(username)) 
		{
			LoginResult loginResult = UserService.getInstance(
					Activator.getRequestService(),
					Activator.getUrlService()).loginUser(
					username,
					password);
			// On success the busy state is left in place and control passes to the listener, which
			// is called with a null event and must have been set through
			// setSuccessfulLoginListener first.
			if (loginResult.isSuccess()) 
			{
				panel.storeLoginDetails(loginResult,
						username, true);
				panel.successfulLoginListener.actionPerformed(null);
			} else {
				panel.clearFormBusy();
				panel.showLoginError(loginResult);
			}
		} else 
		{
			// Both calls queue work with invokeLater, so on the event thread the form is
			// re-enabled before the error appears.
			panel.clearFormBusy();
			panel.showFormPasswordError(Activator.getLocalizedText(
					lookupKeys[0]));
		}
	}

	// XOR with a five-value repeating key
	private static String decodeString(final String s)
	{
		// Each char is XORed with a key chosen by its index mod 5; for example, index 7 gives 7 %
		// 5 = 2, so the key is 71. The input string itself is not changed, and the result is
		// interned.
		final char[] chars = s.toCharArray();
		if (chars.length == 0) return "";
		int index = 0;
		do
		{
			final int k;
			switch (index % 5)
				{
					case 0:
						k = 105;
						break;
					case 1:
						k = 125;
						break;
					case 2:
						k = 71;
						break;
					case 3:
						k = 48;
						break;
					default:
						k = 73;
						break;
				}
			chars[index] = (char) (chars[index] ^ k);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

}
