package com.callavo.gaia.ui;

import java.awt.Frame;

/**
 * Finds the program's main window.
 */
public final class MainFrameUtilities {

	private MainFrameUtilities() {
	}

	/** @return the first frame on screen, or null while none shows */
	public static Frame getMainFrame() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing()) {
				return frame;
			}
		}
		return null;
	}
}
