/*
 * Whether a licence is valid or invalid, as lowercase constants.
 */
package com.callavo.phoenix.licensing;

public enum LicenseState {
	valid, invalid
}
