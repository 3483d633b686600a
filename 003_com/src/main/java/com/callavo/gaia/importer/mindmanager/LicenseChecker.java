package com.callavo.gaia.importer.mindmanager;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

/**
 * Asks the licence service whether the importer's plug-in licence is valid.
 */
public class LicenseChecker {

	private final transient PluginLicenseService licenseService;

	public LicenseChecker(final BundleContext context) {
		this.licenseService = (PluginLicenseService) new OSGiService(context, PluginLicenseService.class).get();
	}

	/**
	 * Returns true if there is a valid license for the importer.
	 */
	public final boolean isLicensed() {
		final PluginLicense license = licenseService == null ? null
				: licenseService.getPluginLicense(LicenseChecker.class.getPackage().getName());
		return license != null && LicenseState.valid.equals(license.getState());
	}
}
