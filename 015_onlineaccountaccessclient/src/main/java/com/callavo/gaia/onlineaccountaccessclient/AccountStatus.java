package com.callavo.gaia.onlineaccountaccessclient;

/**
 * The account status told to {@link OnlineListener}s.
 */
public enum AccountStatus {
	OFFLINE, ONLINE_AUTHENTICATED
}
