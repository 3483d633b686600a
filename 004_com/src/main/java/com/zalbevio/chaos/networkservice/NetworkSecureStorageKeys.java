package com.zalbevio.chaos.networkservice;

/**
 * Secure storage keys of the network service.
 */
public interface NetworkSecureStorageKeys {

	String AUTH_TOKEN = "com.zalbevio.chaos.networkservice.authtoken";
}
