/*
 * Pairs a background colour with an optional painter. The copy constructor copies both references,
 * so the copy shares the original's Color and painter objects.
 */
package com.callavo.pascal.services.skins;

import java.awt.Color;

public class BackgroundRendererState {
	private Color colour;
	private IBackgroundPainter painter;

	public BackgroundRendererState() {
	}

	public BackgroundRendererState(BackgroundRendererState o) {
		colour = o.colour;
		painter = o.painter;
	}

	public Color getColour() { return colour; }
	public void setColour(Color colour) { this.colour = colour; }
	public IBackgroundPainter getPainter() { return painter; }
	public void setPainter(IBackgroundPainter painter) { this.painter = painter; }
}
