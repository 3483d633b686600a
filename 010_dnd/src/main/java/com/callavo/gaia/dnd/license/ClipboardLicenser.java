/*
 * Holds one bundle-wide licenser, made by init when the bundle starts. It fetches the plugin
 * licence service once and answers whether the drag and drop licence is valid.
 */
package com.callavo.gaia.dnd.license;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

/**
 * Asks the licence service whether drag and drop from other programs is licensed.
 */
public class ClipboardLicenser {

	private static final String DRAG_AND_DROP_LICENSE_ID = "com.callavo.license.gaia.draganddrop";

	private static ClipboardLicenser bundleLicenser;

	private final PluginLicenseService licenseService;

	private ClipboardLicenser(BundleContext context) {
		licenseService = new OSGiService<PluginLicenseService>(context, PluginLicenseService.class).get();
	}

	/** Made once, when the bundle starts. */
	public static void init(BundleContext context) {
		bundleLicenser = new ClipboardLicenser(context);
	}

	/**
	 * Returns null until init has run.
	 */
	public static ClipboardLicenser getBundleLicenser() {
		return bundleLicenser;
	}

	/**
	 * Without a licence service, or without a licence for the id, the answer is false; only the
	 * valid state counts.
	 */
	public boolean isDragAndDropLicensed() {
		PluginLicense license = licenseService == null ? null : licenseService.getPluginLicense(DRAG_AND_DROP_LICENSE_ID);
		return license != null && LicenseState.valid.equals(license.getState());
	}
}
