/*
 * Paints each edge as a strip as thick as that side's inset, in one colour.
 */
package com.callavo.pascal.guielements.border;

import java.awt.Color;
import java.awt.Graphics2D;

/** Solid lines of the given thicknesses along each edge. */
public class LineBorderPainter extends EmptyBorderPainter {
	private final Color colour;

	public LineBorderPainter(int top, int left, int bottom, int right, Color colour) {
		super(top, left, bottom, right);
		this.colour = colour;
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
		// With no colour nothing is painted, but the insets still take their space.
		if (colour == null)
			return;
		g.setColor(colour);
		java.awt.Insets i = getInsets();
		g.fillRect(x, y, w, i.top);
		g.fillRect(x, y + h - i.bottom, w, i.bottom);
		// The side strips run the full height, so the corners are painted twice.
		g.fillRect(x, y, i.left, h);
		g.fillRect(x + w - i.right, y, i.right, h);
	}
}
