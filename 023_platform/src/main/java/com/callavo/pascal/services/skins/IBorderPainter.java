/*
 * Paints a border with a given corner arc and reports the insets it occupies.
 */
package com.callavo.pascal.services.skins;

import java.awt.Graphics2D;
import java.awt.Insets;

public interface IBorderPainter {
	Insets getInsets();

	void paintBorder(Graphics2D g, int x, int y, int w, int h, int arc, boolean first, boolean last);
}
