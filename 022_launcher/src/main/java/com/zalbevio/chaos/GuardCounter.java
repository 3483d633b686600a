package com.zalbevio.chaos;

/**
 * Thrown when a bundle location cannot be registered.
 */
public class GuardCounter extends Exception {

    private static final long serialVersionUID = 1L;

    public static int count;

    public GuardCounter(final String message) {
        super(message);
    }
}
