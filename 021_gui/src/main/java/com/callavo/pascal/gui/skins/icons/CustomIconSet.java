/*
 * Draws small skin icons in code instead of loading images. Each scheme constant carries one
 * colour. getIcon takes the colour from a per-icon override, or else from the set's scheme, and
 * draws a fresh 16x16 shape for the requested icon id.
 */
package com.callavo.pascal.gui.skins.icons;

import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.IconSet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** An icon set drawn in one of the skins' colour schemes; single icons can take another scheme. */
public class CustomIconSet implements IconSet {
	public enum CustomIcons {
		LIGHT(new Color(0xF2F2F2)), DARK(new Color(0x4A4A4A)), WINDOWS(new Color(0x2B579A)), FORMAL(new Color(0x5A5A5A)), VIBRANT(new Color(0xE8601C));

		final Color colour;

		CustomIcons(Color colour) {
			this.colour = colour;
		}
	}

	private final CustomIcons scheme;
	/**
	 * Per-icon scheme choices that win over scheme; icons not listed here use scheme.
	 */
	private final Map<IconID, CustomIcons> overridden = new EnumMap<IconID, CustomIcons>(IconID.class);

	public CustomIconSet(CustomIcons scheme) {
		this.scheme = scheme;
	}

	public void setOverriddenIcon(IconID id, CustomIcons icons) {
		overridden.put(id, icons);
	}

	@Override
	public Icon getIcon(IconID id) {
		CustomIcons icons = overridden.containsKey(id) ? overridden.get(id) : scheme;
		// Makes a new image on every call; nothing is cached.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(icons.colour);
		// The 2-pixel stroke affects only the draw calls (the cross and the square); the fills
		// ignore it.
		g.setStroke(new BasicStroke(2));
		switch (id) {
		case CLOSE_CONTENT:
			g.drawLine(4, 4, 12, 12);
			g.drawLine(12, 4, 4, 12);
			break;
		case TAB_OVERFLOW:
			g.fillPolygon(new int[] { 3, 13, 8 }, new int[] { 6, 6, 11 }, 3);
			break;
		case NOTIFICATIONS:
			g.fillRoundRect(3, 3, 10, 9, 4, 4);
			g.fillOval(6, 11, 4, 4);
			break;
		case LOCAL_MAPS:
			g.drawRect(3, 3, 10, 10);
			break;
		// Any id without its own case gets the same filled oval.
		default:
			g.fillOval(2, 5, 12, 7);
		}
		g.dispose();
		return new ImageIcon(image);
	}
}
