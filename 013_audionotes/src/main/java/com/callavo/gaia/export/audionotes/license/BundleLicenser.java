/*
 * Works out the audio notes exporter's license state from a plugin license service that is looked
 * up through OSGi once, at construction. The exporter's own license is checked first, then a trial
 * license, giving full, trial or unlicensed.
 */
package com.callavo.gaia.export.audionotes.license;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.export.IExporter;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleContext;

/**
 * Uses the OSGi service to grab state of audio notes export
 * plug-in.
 */
public class BundleLicenser implements IBundleLicenser {

	/** The exporter's license id. */
	private static final String EXPORT_AUDIO_NOTES_LICENSE_ID =
		"com.callavo.license.gaia.export.audio";
	/** The trial license id. */
	private static final String TRIAL_LICENSE_ID =
		"com.callavo.license.gaia.imm5trial";
    private final transient PluginLicenseService pluginLicenseService;

    /**
     * Constructor.
     * @param context the bundle context
     */
	public BundleLicenser(final BundleContext context) {
		// The service is fetched only here. getAudioNotesExporterState handles a null result by
		// returning unlicensed.
		pluginLicenseService = new OSGiService<PluginLicenseService>(context,
               PluginLicenseService.class).get();
	}

	/**
	 * Get state of audio notes exporter.
	 * @return state of exporter.
	 */
	public final IExporter.LicenseState getAudioNotesExporterState() {
        if (pluginLicenseService != null) {
            boolean hasValidLicense = isLicenseActive(
                    pluginLicenseService.getPluginLicense(EXPORT_AUDIO_NOTES_LICENSE_ID));
		    if (hasValidLicense) {
                return IExporter.LicenseState.full;
            } else {
                // The trial license is checked only when the full license is missing or not valid.
                // So a valid full license wins even when a trial is also valid.
                hasValidLicense = isLicenseActive(pluginLicenseService.getPluginLicense(
                        TRIAL_LICENSE_ID));
                if (hasValidLicense) {
                    return IExporter.LicenseState.trial;
                }
            }
        }
        return IExporter.LicenseState.unlicensed;
	}
	
    private boolean isLicenseActive(final PluginLicense pluginLicense) {
        // A null license counts as inactive, and so does any state other than valid.
        return pluginLicense != null
            && LicenseState.valid.equals(pluginLicense.getState());
    }
}
