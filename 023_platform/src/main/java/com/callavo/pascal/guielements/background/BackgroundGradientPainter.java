/*
 * Fills the rectangle with a gradient from the start colour at its top edge to the end colour at
 * its bottom edge.
 */
package com.callavo.pascal.guielements.background;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

/** A vertical gradient. */
public class BackgroundGradientPainter extends AbstractBackgroundPainter {
	private final Color start, end;

	public BackgroundGradientPainter(Color start, Color end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public void paintBackground(Graphics2D g, int x, int y, int w, int h) {
		g.setPaint(new GradientPaint(x, y, start, x, y + h, end));
		g.fillRect(x, y, w, h);
	}
}
