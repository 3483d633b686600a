/*
 * Checked exception for a failed launch, carrying a message and optionally its cause.
 */
package com.zalbevio.chaos.launcher;

public class LaunchException extends Exception {

    private static final long serialVersionUID = 1L;

    public LaunchException(final String message) {
        super(message);
    }

    public LaunchException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
