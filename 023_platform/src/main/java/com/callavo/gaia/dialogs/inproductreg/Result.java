package com.callavo.gaia.dialogs.inproductreg;

/**
 * The answer of the account server: the authentication token and its expiry.
 */
public class Result {

	private final String authToken;
	private final String authTokenExpiry;

	public Result(String authToken, String authTokenExpiry) {
		this.authToken = authToken;
		this.authTokenExpiry = authTokenExpiry;
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getAuthTokenExpiry() {
		return authTokenExpiry;
	}
}
