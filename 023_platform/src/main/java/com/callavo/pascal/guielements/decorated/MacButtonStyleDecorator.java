/*
 * A single shared decorator that, before the contents are painted, fills the inner rectangle with
 * an antialiased rounded gradient and outlines it. Its insets give room around the contents.
 */
package com.callavo.pascal.guielements.decorated;

import com.callavo.pascal.services.skins.IGraphicsDecorator;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/** Draws a rounded, lightly shaded button face behind the contents. */
public final class MacButtonStyleDecorator implements IGraphicsDecorator {
	private static final MacButtonStyleDecorator INSTANCE = new MacButtonStyleDecorator();

	private MacButtonStyleDecorator() {
	}

	public static MacButtonStyleDecorator getInstance() {
		return INSTANCE;
	}

	@Override
	public Insets getInsets() {
		return new Insets(2, 6, 2, 6);
	}

	@Override
	public void paintBefore(Graphics2D g, Rectangle bounds, Rectangle inner, boolean first, boolean last) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setPaint(new GradientPaint(0, inner.y, new Color(0xFDFDFD), 0, inner.y + inner.height, new Color(0xE2E2E2)));
		// One less on width and height keeps the outline's right and bottom edges inside the inner
		// area; corners use an 8-pixel arc.
		g.fillRoundRect(inner.x, inner.y, inner.width - 1, inner.height - 1, 8, 8);
		g.setColor(new Color(0xA5A5A5));
		g.drawRoundRect(inner.x, inner.y, inner.width - 1, inner.height - 1, 8, 8);
	}

	/**
	 * Nothing is drawn over the contents.
	 */
	@Override
	public void paintAfter(Graphics2D g, Rectangle bounds, Rectangle inner, boolean first, boolean last) {
	}
}
