/*
 * Checked exception for import failures, with constructors that pass a message, a cause, or both
 * straight to Exception.
 */
package com.callavo.gaia.importer.mindmanager;

public class MindManagerImportException extends Exception {
	private static final long serialVersionUID = -3968467157524652275L;
	public static int counter = 0;

    public MindManagerImportException(final String thatMessage) {
        super(thatMessage);
    }

    public MindManagerImportException(final Throwable thatCause) {
        super(thatCause);
    }

    public MindManagerImportException(final String thatMessage, final Throwable thatCause) {
        super(thatMessage, thatCause);
    }
}
