/*
 * Its insets are the sum of all painters' insets. Painting goes through the painters in list
 * order, each inside the rectangle left by the earlier ones' insets, so the first is outermost.
 */
package com.callavo.pascal.guielements.border;

import com.callavo.pascal.services.skins.IBorderPainter;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

/** Paints several borders, each inside the previous one. */
public class CompoundBorderPainter implements IBorderPainter {
	private final List<? extends IBorderPainter> painters;

	public CompoundBorderPainter(IBorderPainter... painters) {
		this(Arrays.asList(painters));
	}

	public CompoundBorderPainter(List<? extends IBorderPainter> painters) {
		this.painters = painters;
	}

	@Override
	public Insets getInsets() {
		Insets sum = new Insets(0, 0, 0, 0);
		for (IBorderPainter p : painters) {
			Insets i = p.getInsets();
			sum.set(sum.top + i.top, sum.left + i.left, sum.bottom + i.bottom, sum.right + i.right);
		}
		return sum;
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
		for (IBorderPainter p : painters) {
			p.paintBorder(g, x, y, w, h, arc, first, last);
			Insets i = p.getInsets();
			// With left insets 2 and then 3, the second painter starts at x+2 and the content at
			// x+5.
			x += i.left;
			y += i.top;
			w -= i.left + i.right;
			h -= i.top + i.bottom;
		}
	}
}
