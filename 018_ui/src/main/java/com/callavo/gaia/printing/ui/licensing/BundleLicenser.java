package com.callavo.gaia.printing.ui.licensing;

import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

/**
 * This singleton class is used to facilitate the presence and absence of features depending on whether they
 * are license enabled or not.
 *
 */
public final class BundleLicenser {

    /**
     * Only a license whose state is exactly valid enables the print-area feature; a missing
     * license or any other state disables it.
     */
    private static final String PRINT_AREA_LICENSE_ID = "com.callavo.license.pascal.printselectarea";

    /**
     * Static and null until Activator.start calls initLicenser; until then every license check
     * returns false.
     */
    private static transient PluginLicenseService pluginLicenseService;

    private BundleLicenser() {

        // Do nothing.
    }

    /**
     * @param pluginLicenseService the plugin license Service.
     */
    public static void initLicenser(final PluginLicenseService pluginLicenseService) {
        BundleLicenser.pluginLicenseService = pluginLicenseService;
    }

    /**
     * @return true if the print area plugin has a valid license; false in any other case.
     */
    public static boolean isPrintSelectAreaLicensed() {
        return null != pluginLicenseService && isLicenseActive(pluginLicenseService.getPluginLicense(PRINT_AREA_LICENSE_ID));
    }

    private static boolean isLicenseActive(final PluginLicense pluginLicense) {
        return null != pluginLicense && LicenseState.valid.equals(pluginLicense.getState());
    }
}
