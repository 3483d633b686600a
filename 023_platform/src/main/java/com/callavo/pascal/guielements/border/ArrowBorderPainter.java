/*
 * Reserves bottom pixels below the content and paints a filled, outlined triangle whose tip
 * touches the bottom edge at the horizontal centre.
 */
package com.callavo.pascal.guielements.border;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/** A bottom border with an arrow pointing down from its middle. */
public class ArrowBorderPainter extends EmptyBorderPainter {
	private final int arrowWidth, arrowHeight;
	private final Color fill, line;

	public ArrowBorderPainter(int arrowWidth, int arrowHeight, int bottom, int lineWidth, Color fill, Color line) {
		super(0, 0, bottom, 0);
		this.arrowWidth = arrowWidth;
		this.arrowHeight = arrowHeight;
		this.fill = fill;
		this.line = line;
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
		int cx = x + w / 2, by = y + h;
		// For x=0, y=0, w=100, h=40, arrowWidth 10, arrowHeight 6 the points are (45,34), (55,34)
		// and (50,40).
		Polygon arrow = new Polygon(new int[] { cx - arrowWidth / 2, cx + arrowWidth / 2, cx }, new int[] { by - arrowHeight, by - arrowHeight, by }, 3);
		g.setColor(fill);
		g.fillPolygon(arrow);
		g.setColor(line);
		g.drawPolygon(arrow);
	}
}
