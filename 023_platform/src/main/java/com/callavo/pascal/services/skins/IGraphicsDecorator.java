/*
 * Each paint call gets the outer bounds, the inner content rectangle and first and last flags.
 * getInsets reports the space the decoration needs.
 */
package com.callavo.pascal.services.skins;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

/** Paints before and after a component's contents. */
public interface IGraphicsDecorator {
	Insets getInsets();

	void paintBefore(Graphics2D g, Rectangle bounds, Rectangle inner, boolean first, boolean last);

	void paintAfter(Graphics2D g, Rectangle bounds, Rectangle inner, boolean first, boolean last);
}
