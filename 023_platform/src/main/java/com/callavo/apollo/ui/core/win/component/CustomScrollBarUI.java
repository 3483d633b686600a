/*
 * Scroll bar UI that paints nothing for the track, paints the thumb as a light-grey rounded
 * rectangle, and replaces both arrow buttons with zero-size buttons.
 */
package com.callavo.apollo.ui.core.win.component;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A flat scroll bar: a grey thumb on an empty track, no arrow buttons.
 */
public class CustomScrollBarUI extends BasicScrollBarUI {

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
		g.setColor(Color.LIGHT_GRAY);
		// Insets the thumb 2 px on each side; a 12-px-wide thumb, for example, is painted 8 px
		// wide from x + 2, with 6-px corner arcs.
		g.fillRoundRect(r.x + 2, r.y, r.width - 4, r.height, 6, 6);
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return createZeroButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return createZeroButton();
	}

	/**
	 * Zero preferred size, so the arrows take no room in the layout.
	 */
	private static JButton createZeroButton() {
		JButton button = new JButton();
		button.setPreferredSize(new java.awt.Dimension(0, 0));
		return button;
	}
}
