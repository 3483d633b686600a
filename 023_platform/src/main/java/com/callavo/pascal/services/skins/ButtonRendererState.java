/*
 * Plain bean for how a button is drawn in one state: gradient start and end colours, border colour
 * and thickness, corner arc size, and shadow colour, alpha and thickness.
 */
package com.callavo.pascal.services.skins;

import java.awt.Color;

public class ButtonRendererState {
	/**
	 * The colours start null, and the setters store whatever value is passed without checking it.
	 */
	private Color startColour, endColour, borderColour, shadowColor;
	/**
	 * The unset ints start at 0 and shadowAlpha at 0.0f, so a fresh instance has zero border
	 * thickness, arc and shadow thickness until they are set.
	 */
	private int borderThickness, cornerArcSize, shadowThickness;
	private float shadowAlpha;

	public Color getStartColour() { return startColour; }
	public void setStartColour(Color c) { startColour = c; }
	public Color getEndColour() { return endColour; }
	public void setEndColour(Color c) { endColour = c; }
	public Color getBorderColour() { return borderColour; }
	public void setBorderColour(Color c) { borderColour = c; }
	public int getBorderThickness() { return borderThickness; }
	public void setBorderThickness(int t) { borderThickness = t; }
	public int getCornerArcSize() { return cornerArcSize; }
	public void setCornerArcSize(int a) { cornerArcSize = a; }
	public Color getShadowColor() { return shadowColor; }
	public void setShadowColor(Color c) { shadowColor = c; }
	public float getShadowAlpha() { return shadowAlpha; }
	public void setShadowAlpha(float a) { shadowAlpha = a; }
	public int getShadowThickness() { return shadowThickness; }
	public void setShadowThickness(int t) { shadowThickness = t; }
}
