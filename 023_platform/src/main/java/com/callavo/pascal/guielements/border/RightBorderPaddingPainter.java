/*
 * Reserves the padding plus one pixel on the right and draws a one-pixel full-height gradient line
 * in the right-most column.
 */
package com.callavo.pascal.guielements.border;

import java.awt.Color;
import java.awt.Graphics2D;

/** A full-height right separator line after some padding. */
public class RightBorderPaddingPainter extends EmptyBorderPainter {
	private final Color top, middle, bottom;

	public RightBorderPaddingPainter(Color top, Color middle, Color bottom, int padding) {
		// With padding 4 the right inset is 5: four blank pixels, then the line.
		super(0, 0, 0, padding + 1);
		this.top = top;
		this.middle = middle;
		this.bottom = bottom;
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
		RightBorderPainter.paintLine(g, x + w - 1, y, h, 1.0, top, middle, bottom);
	}
}
