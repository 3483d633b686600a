package com.callavo.gaia.onlineaccountaccessclient.impl.auth;

import com.callavo.gaia.dialogs.inproductreg.Result;

/**
 * The result of a registration: a token, or the reason it failed.
 */
public class RegisterResult extends Result {

	public enum RegisterFailReason {
		NO_RESPONSE, USERNAME_ALREADY_EXISTS, EMAIL_ADDRESS_ALREADY_EXISTS, INVALID_EMAIL_ADDRESS, UNKNOWN
	}

	private final RegisterFailReason failReason;

	public RegisterResult(final RegisterFailReason failReason, final String authToken, final String authTokenExpiry) {
		super(authToken, authTokenExpiry);
		this.failReason = failReason;
	}

	/** @return why the registration failed, null when it succeeded */
	public RegisterFailReason getFailReason() {
		return failReason;
	}
}
