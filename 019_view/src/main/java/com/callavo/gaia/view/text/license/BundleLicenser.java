/*
 * Decides whether the text view is licensed by asking the platform's plugin license service about
 * one fixed license id.
 */
package com.callavo.gaia.view.text.license;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

public class BundleLicenser {

    private static final String TEXT_VIEW_LICENSE_ID = "com.callavo.license.gaia.textview";

    private final transient PluginLicenseService pluginLicenseService;

    public BundleLicenser(final BundleContext context) {
        // The service is looked up once, here. If the lookup yields null, every later check
        // answers false.
        pluginLicenseService = new OSGiService<PluginLicenseService>(context, PluginLicenseService.class).get();
    }

    public final boolean isTextViewLicensed() {
        return pluginLicenseService != null && isLicenseActive(pluginLicenseService.getPluginLicense(TEXT_VIEW_LICENSE_ID));
    }

    private boolean isLicenseActive(final PluginLicense pluginLicense) {
        // Only a license that is present and in state valid counts. Any other state, or no
        // license, means unlicensed.
        return pluginLicense != null && LicenseState.valid.equals(pluginLicense.getState());
    }
}
