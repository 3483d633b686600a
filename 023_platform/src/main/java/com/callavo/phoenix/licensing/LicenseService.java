package com.callavo.phoenix.licensing;

/**
 * The program's licence: which one is installed, whether it is valid, and the way to change it.
 */
public interface LicenseService {

	/** @return the installed licence, or null when there is none */
	License getLicense(boolean refresh);

	boolean isLicenseValid(boolean refresh);

	/** Lets the user change the installed licence. */
	void changeLicense();
}
