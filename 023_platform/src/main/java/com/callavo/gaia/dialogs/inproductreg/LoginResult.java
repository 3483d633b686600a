package com.callavo.gaia.dialogs.inproductreg;

/**
 * The result of a sign-in: a token, or the reason it failed.
 */
public class LoginResult extends Result {

	public enum LoginFailReason {
		COULD_NOT_CONNECT, NO_RESPONSE, PROTOCOL_ERROR, INCORRECT_CREDENTIALS, UNKNOWN
	}

	private final LoginFailReason failReason;

	public LoginResult(String authToken, String authTokenExpiry) {
		super(authToken, authTokenExpiry);
		this.failReason = null;
	}

	public LoginResult(LoginFailReason failReason) {
		super(null, null);
		this.failReason = failReason;
	}

	public boolean isSuccess() {
		return failReason == null;
	}

	/** @return why the sign-in failed, null when it succeeded */
	public LoginFailReason getFailReason() {
		return failReason;
	}
}
