package com.callavo.gaia.passwordmanager;

/**
 * Thrown when the user cancels an operation that needed a password.
 */
public class UserCancelOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public static int a = 0;
}
