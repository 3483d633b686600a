package com.callavo.gaia.export;

/**
 * Told of an export's progress.
 */
public interface IExporterListener {

	/** @param progress from 0 to 1 */
	void exportProgress(float progress);
}
