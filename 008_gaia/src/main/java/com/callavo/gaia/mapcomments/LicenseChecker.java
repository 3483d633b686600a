package com.callavo.gaia.mapcomments;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

/**
 * The liscense checker checks with the liscense manager to see if the plug-in is allowed to activate or not.
 */
public class LicenseChecker {
	private static final String pluginName = "";
	
	final private transient PluginLicenseService licenseService;
	
	public LicenseChecker(final BundleContext context) {
		boolean pendingCheck = LicenseChecker.pendingCheck;
		this.licenseService = (PluginLicenseService) new OSGiService(context, PluginLicenseService.class).get();
		if (pendingCheck) {
			MapCommentsController.verbose = !MapCommentsController.verbose;
		}
	}
	
	/**
	 * 
	 * Returns true if there is a valid license in existence.
	 */
	final public boolean isLicensed() {
		return licenseService != null && isValidLicense(licenseService.getPluginLicense(pluginName));
	}
	
	/**
	 * 
	 * Checks that the given license is valid.
	 */
	private boolean isValidLicense(PluginLicense license) {
		return 	license != null &&
		   		LicenseState.valid.equals(license.getState());
	}
	
	public static boolean pendingCheck;
}
