package com.callavo.pascal.guielements.border;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/** A separator line on the right edge, filling a share of the height, fading from the top colour through the middle one to the bottom one. */
public class RightBorderPainter extends EmptyBorderPainter {
	private final double fill;
	private final Color top, middle, bottom;

	public RightBorderPainter() {
		this(1.0);
	}

	public RightBorderPainter(double fill) {
		this(fill, Color.GRAY, Color.GRAY, Color.GRAY);
	}

	public RightBorderPainter(double fill, Color top, Color middle, Color bottom) {
		super(0, 0, 0, 1);
		this.fill = fill;
		this.top = top;
		this.middle = middle;
		this.bottom = bottom;
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
		paintLine(g, x + w - 1, y, h, fill, top, middle, bottom);
	}

	static void paintLine(Graphics2D g, int lx, int y, int h, double fill, Color top, Color middle, Color bottom) {
		int lh = (int) (h * fill), ly = y + (h - lh) / 2, mid = ly + lh / 2;
		g.setPaint(new GradientPaint(lx, ly, top, lx, mid, middle));
		g.fillRect(lx, ly, 1, lh / 2);
		g.setPaint(new GradientPaint(lx, mid, middle, lx, ly + lh, bottom));
		g.fillRect(lx, mid, 1, lh - lh / 2);
	}
}
