/*
 * Static argument checks that throw an IllegalArgumentException, with the argument's name as its
 * message, when a required value is null.
 */
package com.callavo.gaia.dnd.handler.utils;

import java.awt.datatransfer.Transferable;

/**
 * Argument checks of the drop handlers.
 */
public final class Validator {

	private Validator() {
	}

	public static void validateTransferable(Transferable transferable) {
		validateNotNull(transferable, "transferable");
	}

	public static void validateNotNull(Object object, String name) {
		if (object == null) {
			throw new IllegalArgumentException(name);
		}
	}
}
