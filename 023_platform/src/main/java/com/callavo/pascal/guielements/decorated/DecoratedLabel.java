/*
 * A label that, once a decorator is set, wraps its own painting: the decorator paints before and
 * after it, given the full bounds, the area inside the insets and the first/last flags. Each
 * setter repaints.
 */
package com.callavo.pascal.guielements.decorated;

import com.callavo.pascal.services.skins.IGraphicsDecorator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;

/** A label that a graphics decorator paints before and after. */
public class DecoratedLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	private transient IGraphicsDecorator decorator;
	private boolean first, last;

	public void setDecorator(IGraphicsDecorator decorator) {
		this.decorator = decorator;
		repaint();
	}

	public void setFirst(boolean first) {
		this.first = first;
		repaint();
	}

	public void setLast(boolean last) {
		this.last = last;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Without a decorator the label paints as a plain JLabel.
		if (decorator == null) {
			super.paintComponent(g);
			return;
		}
		Insets in = getInsets();
		Rectangle all = new Rectangle(0, 0, getWidth(), getHeight());
		// A 100x30 label with insets top 2, left 6, bottom 2, right 6 gives an inner rectangle at
		// (6,2) of 88x26.
		Rectangle inner = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		// A copy of the graphics is used so the decorator's changes to paint or hints do not reach
		// later painting; it is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		decorator.paintBefore(g2, all, inner, first, last);
		super.paintComponent(g2);
		decorator.paintAfter(g2, all, inner, first, last);
		g2.dispose();
	}
}
