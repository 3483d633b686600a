/*
 * The two kinds of licence, basic or trial, as lowercase constants.
 */
package com.callavo.phoenix.licensing;

public enum LicenseType {
	basic, trial
}
