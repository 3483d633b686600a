package com.callavo.pascal.guielements.background;

import java.awt.Color;

/** The selected tab's background in the Mac look: a light grey gradient. */
public final class MacSelectedTabBackgroundPainter extends BackgroundGradientPainter {
	private static final MacSelectedTabBackgroundPainter INSTANCE = new MacSelectedTabBackgroundPainter();

	private MacSelectedTabBackgroundPainter() {
		super(new Color(0xE4E4E4), new Color(0xC8C8C8));
	}

	public static MacSelectedTabBackgroundPainter getInstance() {
		return INSTANCE;
	}
}
