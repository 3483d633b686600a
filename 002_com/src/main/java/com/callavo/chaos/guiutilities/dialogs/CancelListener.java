/*
 * Connects a cancel button to its progress monitor by setting that monitor's canceled flag on each
 * click.
 */
package com.callavo.chaos.guiutilities.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener that sets the cancelled flag.
 * 
 */
class CancelListener implements ActionListener {
	final AbstractProgressMonitor monitor;

	CancelListener(AbstractProgressMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The flag stays true until setCanceled(false) is called; repeated clicks have no further
		// effect.
		monitor.setCanceled(true);
	}
}
