package com.callavo.gaia.onlineaccountaccessclient;

/**
 * Told when the account status changes.
 */
public interface OnlineListener {

	void update(AccountStatus status);
}
