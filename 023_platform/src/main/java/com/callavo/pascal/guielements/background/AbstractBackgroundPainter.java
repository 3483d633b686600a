package com.callavo.pascal.guielements.background;

import com.callavo.pascal.services.skins.IBackgroundPainter;

import java.awt.Graphics2D;
import java.awt.Insets;

/** A background painter that takes no space and ignores the first/last flags. */
public abstract class AbstractBackgroundPainter implements IBackgroundPainter {
	@Override
	public Insets getInsets() {
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public void paintBackground(Graphics2D g, int x, int y, int w, int h, boolean first, boolean last) {
		paintBackground(g, x, y, w, h);
	}
}
