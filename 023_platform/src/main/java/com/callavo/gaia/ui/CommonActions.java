package com.callavo.gaia.ui;

import java.awt.Frame;

/**
 * Helpers the program's actions share.
 */
public final class CommonActions {

	private CommonActions() {
	}

	/** @return the frame that dialogs of an action belong to: the main window */
	public static Frame getParentFrame() {
		return MainFrameUtilities.getMainFrame();
	}
}
