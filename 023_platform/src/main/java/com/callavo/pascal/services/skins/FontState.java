/*
 * Holds a font and four text colours: normal, selected, hovered and disabled. Each is null until
 * set.
 */
package com.callavo.pascal.services.skins;

import java.awt.Color;
import java.awt.Font;

public class FontState {
	private Font font;
	private Color colour, selectedColour, hoveredColour, disabledColour;

	public FontState() {
	}

	/**
	 * The copy takes the same Font and Color references. Each setter replaces a field of its own
	 * instance only, so later setter calls on the copy or the original leave the other unchanged.
	 */
	public FontState(FontState o) {
		font = o.font;
		colour = o.colour;
		selectedColour = o.selectedColour;
		hoveredColour = o.hoveredColour;
		disabledColour = o.disabledColour;
	}

	public Font getFont() { return font; }
	public void setFont(Font font) { this.font = font; }
	public Color getColour() { return colour; }
	public void setColour(Color colour) { this.colour = colour; }
	public Color getSelectedColour() { return selectedColour; }
	public void setSelectedColour(Color c) { selectedColour = c; }
	public Color getHoveredColour() { return hoveredColour; }
	public void setHoveredColour(Color c) { hoveredColour = c; }
	public Color getDisabledColour() { return disabledColour; }
	public void setDisabledColour(Color c) { disabledColour = c; }
}
