package com.callavo.chaos.guiutilities.dialogs;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * @note
 *             A progress monitor JDialog.
 */
public class DownloadProgressMonitor extends AbstractProgressMonitor {

	private static final long serialVersionUID = -5956876122999550959L;
	public static int counter = 0;
	
	/**
	 * 
	 * Default constructor for progress monitor.
	 * 
	 * @param parent
	 *            The parent Frame of the monitor.
	 * @param min
	 *            The minimum range.
	 * @param max
	 *            The maximum range.
	 * @param title
	 *            The title of the dialog window.
	 * @param count
	 *            The value shown in the dialog message.
	 */
	public DownloadProgressMonitor(final Frame parent, final int min, final int max, final String title, final int count) {
		super(parent, min, max, title, count);
	}
	
	public DownloadProgressMonitor(final Dialog parent, final int min, final int max, final String title, final int count) {
		super(parent, min, max, title, count);
	}
}
