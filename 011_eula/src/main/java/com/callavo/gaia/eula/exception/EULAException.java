package com.callavo.gaia.eula.exception;

/**
 * Defines an Exception that ocurred in the EULA UI and/or validation logic.
 *
 */
public class EULAException extends RuntimeException {

	/**
	 * Serial version Id for the {@link EULAException}
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default construstor.
	 */
	public EULAException() {

	}

	/**
	 * Constructs a new runtime exception with the specified detail message and
	 * cause. Note that the detail message associated with cause is not
	 * automatically incorporated into this exception's detail message.
	 *
	 * @param message
	 * 				the detail message
	 * @param exception
	 * 				the cause
	 */
	public EULAException(String message, Throwable exception) {
		// EULAImpl does not use this form; it wraps a BundleException through the cause-only
		// constructor instead.
		super(message, exception);

	}

	/**
	 * Constructs a new runtime exception with the specified detail message. The
	 * cause is not initialized, and may subsequently be initialized by a call
	 * to {@link #initCause}.
	 *
	 * @param message
	 * 				the detail message. The detail message is saved for later
	 * 				retrieval by the {@link #getMessage()} method.
	 */
	public EULAException(String message) {
		// This is thrown when the system bundle lookup returns null during a decline.
		super(message);

	}

	/**
	 * Constructs a new runtime exception with the specified cause and a detail
	 * message of <tt>(cause==null ? null : cause.toString())</tt> (which
	 * typically contains the class and detail message of cause). This
	 * constructor is useful for runtime exceptions that are little more than
	 * wrappers for other throwables.
	 * 
	 * @param exception
	 * 				the cause (which is saved for later retrieval by the
	 *              {@link #getCause()} method). (A <tt>null</tt> value is
	 *              permitted, and indicates that the cause is nonexistent or
	 *              unknown.)
	 */
	public EULAException(Throwable exception) {
		// This wraps the BundleException from stopping the system bundle. Being unchecked, it can
		// leave the option listener, which declares no exceptions.
		super(exception);

	}
}
