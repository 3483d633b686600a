/*
 * Holds fixed insets and paints nothing; subclasses use its insets and paint inside them.
 */
package com.callavo.pascal.guielements.border;

import com.callavo.pascal.services.skins.IBorderPainter;

import java.awt.Graphics2D;
import java.awt.Insets;

/** A border that only takes up space. */
public class EmptyBorderPainter implements IBorderPainter {
	private final Insets insets;

	public EmptyBorderPainter(int top, int left, int bottom, int right) {
		insets = new Insets(top, left, bottom, right);
	}

	@Override
	public Insets getInsets() {
		// A copy is returned, so callers that change the Insets they get do not alter the
		// painter's own.
		return (Insets) insets.clone();
	}

	@Override
	public void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last) {
	}
}
