package com.callavo.gaia.onlineaccountaccessclient;

/**
 * Secure storage keys of the in-product registration.
 */
public interface IPRSecureStorageKeys {

	String REGISTERED = "com.callavo.gaia.onlineaccountaccessclient.registered";
}
