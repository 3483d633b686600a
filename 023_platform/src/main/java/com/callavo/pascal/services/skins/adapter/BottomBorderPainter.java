/*
 * Adapts an IBorderPainter into a Swing Border that shows only the bottom edge of the painter's
 * border.
 */
package com.callavo.pascal.services.skins.adapter;

import com.callavo.pascal.services.skins.IBorderPainter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

/** A Swing border that paints a border painter's bottom edge; when tabs overlap it, it takes no space. */
public class BottomBorderPainter implements Border {
	private final IBorderPainter painter;
	private final boolean overlapped;

	public BottomBorderPainter(IBorderPainter painter, boolean overlapped) {
		this.painter = painter;
		this.overlapped = overlapped;
	}

	/**
	 * The strip height is the painter's bottom inset, or 0 when the painter gives no insets.
	 */
	private int height() {
		Insets i = painter.getInsets();
		return i == null ? 0 : i.bottom;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(0, 0, overlapped ? 0 : height(), 0);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		int bh = height();
		Graphics2D g2 = (Graphics2D) g.create();
		// Clipping to the bottom strip hides everything but the bottom edge of the full border
		// painted below. With y 0, h 30 and bh 2, only rows 28 and 29 show.
		g2.clipRect(x, y + h - bh, w, bh);
		painter.paintBorder(g2, x, y, w, h, 0, false, false);
		g2.dispose();
	}
}
