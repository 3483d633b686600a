/*
 * Answers the licence state of each slides exporter tier from the plugin licence service, which is
 * fetched once at construction. Each tier's name is appended to the tier prefix to form its
 * licence id. A valid tier licence gives full. Otherwise the one trial licence, shared by all
 * three tiers, gives trial, else the state is unlicensed.
 */
package com.callavo.gaia.export.asposeslides;

import org.osgi.framework.BundleContext;

import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.export.IExporter;
import com.callavo.phoenix.licensing.LicenseState;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;

/**
 * The licence states of the three slides exporters: full when the tier's licence is valid, else trial when the trial
 * licence is valid, else unlicensed.
 */
public class LicenseProvider {

	private static final String TIER_ID = "com.callavo.license.gaia.export.slides.";
	private static final String TRIAL_ID = "com.callavo.license.gaia.imm5trial";

	private final PluginLicenseService service;

	public LicenseProvider(BundleContext context) {
		service = new OSGiService<PluginLicenseService>(context, PluginLicenseService.class).get();
	}

	public IExporter.LicenseState essentialLicenseState() {
		return state("essential");
	}

	public IExporter.LicenseState standardLicenseState() {
		return state("standard");
	}

	public IExporter.LicenseState professionalLicenseState() {
		return state("professional");
	}

	private IExporter.LicenseState state(String tier) {
		if (isValid(TIER_ID + tier)) {
			return IExporter.LicenseState.full;
		}
		return isValid(TRIAL_ID) ? IExporter.LicenseState.trial : IExporter.LicenseState.unlicensed;
	}

	private boolean isValid(String id) {
		// With no licence service every id counts as invalid, so each tier is unlicensed.
		PluginLicense license = service == null ? null : service.getPluginLicense(id);
		return license != null && license.getState() == LicenseState.valid;
	}
}
