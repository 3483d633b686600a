/*
 * Renders a numeric badge image: the count, capped at "99+", in white on a red rounded shape sized
 * to the text. The single shared instance draws a new image on each call.
 */
package com.callavo.pascal.gui.resources;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Draws the notifications badge: the count in a red disc (nothing when there are none). */
public final class NotificationIconRenderer {
	private static final NotificationIconRenderer INSTANCE = new NotificationIconRenderer();

	private NotificationIconRenderer() {
	}

	public static NotificationIconRenderer getInstance() {
		return INSTANCE;
	}

	public BufferedImage createImage(int count) {
		if (count <= 0)
			return null;
		String text = count > 99 ? "99+" : String.valueOf(count);
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 10);
		// A throw-away 1x1 image supplies font metrics before the badge size is known.
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics metrics = probe.getGraphics().getFontMetrics(font);
		// Width is the text plus 8 pixels, never below the 16-pixel height: if "7" measures 6
		// pixels, w is 16 and the arc of 16 makes a disc, while "99+" gives a wider pill.
		int h = 16, w = Math.max(h, metrics.stringWidth(text) + 8);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0xD7261E));
		g.fillRoundRect(0, 0, w, h, h, h);
		g.setColor(Color.WHITE);
		g.setFont(font);
		// Centres the text: x halves the spare width, and the baseline sits at half the vertical
		// slack plus the ascent.
		g.drawString(text, (w - metrics.stringWidth(text)) / 2, (h - metrics.getHeight()) / 2 + metrics.getAscent());
		g.dispose();
		return image;
	}
}
