package com.callavo.gaia.ui;

import java.awt.Frame;

/** Hands out the program's main window. */
public final class MainFrameUtilities {
	private static volatile Frame mainFrame;

	private MainFrameUtilities() {
	}

	public static Frame getMainFrame() {
		return mainFrame;
	}

	public static void setMainFrame(Frame frame) {
		mainFrame = frame;
	}
}
