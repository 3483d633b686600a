/*
 * Static argument checks that throw IllegalArgumentException with the caller's message when a
 * value is null.
 */
package com.callavo.pascal.services.validate;

/** Argument checks. */
public final class Validator {
	private Validator() {
	}

	public static void notNull(Object value, String message) {
		if (value == null)
			throw new IllegalArgumentException(message);
	}

	public static void noneNull(String message, Object... values) {
		for (Object value : values)
			notNull(value, message);
	}
}
