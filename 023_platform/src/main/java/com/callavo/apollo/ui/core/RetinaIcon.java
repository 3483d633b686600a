package com.callavo.apollo.ui.core;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image icon of the size of its normal image, painted from the double-size image where there is one.
 */
public class RetinaIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	private final transient Image image2x;

	public RetinaIcon(Image image, Image image2x) {
		super(image);
		this.image2x = image2x;
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		if (image2x == null) {
			super.paintIcon(c, g, x, y);
		} else {
			g.drawImage(image2x, x, y, getIconWidth(), getIconHeight(), c);
		}
	}
}
