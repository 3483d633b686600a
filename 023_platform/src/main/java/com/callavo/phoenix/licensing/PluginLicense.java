package com.callavo.phoenix.licensing;

/**
 * The licence of one feature.
 */
public interface PluginLicense {

	LicenseState getState();
}
