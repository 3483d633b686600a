/*
 * Paints a background into a rectangle, with a variant that is told whether the area is first or
 * last.
 */
package com.callavo.pascal.services.skins;

import java.awt.Graphics2D;
import java.awt.Insets;

public interface IBackgroundPainter {
	Insets getInsets();

	void paintBackground(Graphics2D g, int x, int y, int w, int h);

	void paintBackground(Graphics2D g, int x, int y, int w, int h, boolean first, boolean last);
}
