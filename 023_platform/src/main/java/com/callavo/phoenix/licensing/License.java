package com.callavo.phoenix.licensing;

/**
 * The program's licence.
 */
public interface License {

	LicenseType getType();

	LicenseState getState();
}
