package com.callavo.gaia.export.audionotes.license;

import com.callavo.gaia.export.IExporter;

/**
 * Entry point into getting bundle information.
 */
public interface IBundleLicenser {

	/**
	 * Gets the license state of the exporter.
	 * @return license state.
	 */
	IExporter.LicenseState getAudioNotesExporterState();
}
