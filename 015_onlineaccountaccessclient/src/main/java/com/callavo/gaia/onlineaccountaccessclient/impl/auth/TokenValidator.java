package com.callavo.gaia.onlineaccountaccessclient.impl.auth;

import com.callavo.gaia.dialogs.inproductreg.InProductRegConstants;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells whether the stored token is still valid: there is one and its stored expiry ("yyyy-MM-dd'T'HH:mm:ssZ") is to
 * come.
 */
public class TokenValidator {

	private final Date expiry;

	/** @throws ParseException when the stored expiry is no date */
	public TokenValidator() throws ParseException {
		expiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
				.parse(Activator.getUserPreferences().get(InProductRegConstants.EXPIRY_KEY, ""));
	}

	public boolean isTokenValid() {
		return !"".equals(Activator.getAuthToken()) && expiry.after(new Date());
	}
}
