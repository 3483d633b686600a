package com.callavo.phoenix.licensing.interfaces;

/**
 * The fields of a registration form.
 */
public enum RegisterFields {
	FIRST_NAME, LAST_NAME, USERNAME, EMAIL, PASSWORD, CONFIRM_PASSWORD, COUNTRY, USER_TYPE
}
