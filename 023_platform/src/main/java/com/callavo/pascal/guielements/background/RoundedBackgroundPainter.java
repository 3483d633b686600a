/*
 * Turns on antialiasing, fills a rounded rectangle with a top-to-bottom gradient, then outlines it
 * in the border colour.
 */
package com.callavo.pascal.guielements.background;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** A rounded rectangle with a vertical gradient and an outline. */
public class RoundedBackgroundPainter extends AbstractBackgroundPainter {
	private final Color start, end, border;
	private final int arc;

	public RoundedBackgroundPainter(Color start, Color end, Color border, int arc) {
		this.start = start;
		this.end = end;
		this.border = border;
		this.arc = arc;
	}

	@Override
	public void paintBackground(Graphics2D g, int x, int y, int w, int h) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setPaint(new GradientPaint(x, y, start, x, y + h, end));
		// One less on width and height keeps the outline's right and bottom pixels inside the
		// area; arc is the corner size on both axes.
		g.fillRoundRect(x, y, w - 1, h - 1, arc, arc);
		g.setColor(border);
		g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
	}
}
