package com.callavo.pascal.services.skins;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;

/** A tab outline: the top and sides (rounded by the arc), and the bottom line unless the tab is open at the bottom. */
public class TabBorderPainter implements IBorderPainter {
	private final Color colour;
	private final int thickness;
	private final boolean bottom;

	public TabBorderPainter(Color colour, int thickness, boolean bottom) {
		this.colour = colour;
		this.thickness = thickness;
		this.bottom = bottom;
	}

	@Override
	public Insets getInsets() {
		return new Insets(thickness, thickness, bottom ? thickness : 0, thickness);
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
		g.setColor(colour);
		for (int i = 0; i < thickness; i++)
			g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i + (bottom ? 0 : arc + 1), arc, arc);
	}
}
