package com.callavo.chaos.utilities.edtutilities;

import javax.swing.SwingUtilities;

/**
 * Runs code on the Swing event dispatch thread.
 */
public final class EDTUtilities {

	private EDTUtilities() {
	}

	/** Runs the task now when called on the event dispatch thread, else queues it there. */
	public static void runOnEDT(final Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
