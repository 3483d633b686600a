package com.callavo.apollo.ui.core;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * An icon of the size of its normal image, painted from the double-size image where there is one.
 */
public class RetinaIcon implements Icon {

	private final BufferedImage image;
	private final BufferedImage image2x;

	public RetinaIcon(BufferedImage image, BufferedImage image2x) {
		this.image = image;
		this.image2x = image2x;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		BufferedImage source = image2x != null ? image2x : image;
		if (source != null) {
			g.drawImage(source, x, y, getIconWidth(), getIconHeight(), c);
		}
	}

	@Override
	public int getIconWidth() {
		return image == null ? 0 : image.getWidth();
	}

	@Override
	public int getIconHeight() {
		return image == null ? 0 : image.getHeight();
	}
}
