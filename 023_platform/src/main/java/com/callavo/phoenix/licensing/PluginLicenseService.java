package com.callavo.phoenix.licensing;

/**
 * The licences of the program's features, each by its id.
 */
public interface PluginLicenseService extends LicenseService {

	/** @return the licence of the feature, or null when it has none */
	PluginLicense getPluginLicense(String id);
}
