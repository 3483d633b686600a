/*
 * Paints a vertical line of the given width at the right edge of the area, its length a share of
 * the height and centred vertically. The upper half fades from the top to the middle colour, the
 * lower half from the middle to the bottom colour.
 */
package com.callavo.pascal.guielements.background;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/** Paints a separator line on the right edge as a background, filling a share of the height. */
public class RightBorderBackgroundPainter extends AbstractBackgroundPainter {
	private final double fill;
	private final Color top, middle, bottom;
	private int width = 1;

	public RightBorderBackgroundPainter(double fill) {
		this(fill, Color.GRAY, Color.GRAY, Color.GRAY);
	}

	/**
	 * This constructor always fills the full height.
	 */
	public RightBorderBackgroundPainter(Color top, Color middle, Color bottom, int width) {
		this(1.0, top, middle, bottom);
		this.width = width;
	}

	public RightBorderBackgroundPainter(double fill, Color top, Color middle, Color bottom) {
		this.fill = fill;
		this.top = top;
		this.middle = middle;
		this.bottom = bottom;
	}

	@Override
	public void paintBackground(Graphics2D g, int x, int y, int w, int h) {
		// For h=100, fill=0.5, y=0: lh=50, ly=25, mid=50.
		int lh = (int) (h * fill), ly = y + (h - lh) / 2, mid = ly + lh / 2, lx = x + w - width;
		g.setPaint(new GradientPaint(lx, ly, top, lx, mid, middle));
		g.fillRect(lx, ly, width, lh / 2);
		g.setPaint(new GradientPaint(lx, mid, middle, lx, ly + lh, bottom));
		// lh - lh / 2 gives the lower half any odd pixel, so the halves always add up to lh.
		g.fillRect(lx, mid, width, lh - lh / 2);
	}
}
