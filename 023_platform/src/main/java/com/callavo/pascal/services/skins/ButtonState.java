/*
 * Groups a button's font state, one ButtonRendererState for each of the regular, hovered,
 * selected, pressed and disabled looks, and extra padding insets. Unlike TabState there is no
 * fallback lookup: each getter returns its own field, and that field stays null until set.
 */
package com.callavo.pascal.services.skins;

import java.awt.Insets;

public class ButtonState {
	private FontState fontState;
	/**
	 * The five slots are independent references. One renderer state may be put into several slots
	 * and is then shared between them.
	 */
	private ButtonRendererState regularState, hoveredState, selectedState, pressedState, disabledState;
	private Insets extraPadding;

	public FontState getFontState() { return fontState; }
	public void setFontState(FontState s) { fontState = s; }
	public ButtonRendererState getRegularState() { return regularState; }
	public void setRegularState(ButtonRendererState s) { regularState = s; }
	public ButtonRendererState getHoveredState() { return hoveredState; }
	public void setHoveredState(ButtonRendererState s) { hoveredState = s; }
	public ButtonRendererState getSelectedState() { return selectedState; }
	public void setSelectedState(ButtonRendererState s) { selectedState = s; }
	public ButtonRendererState getPressedState() { return pressedState; }
	public void setPressedState(ButtonRendererState s) { pressedState = s; }
	public ButtonRendererState getDisabledState() { return disabledState; }
	public void setDisabledState(ButtonRendererState s) { disabledState = s; }
	public Insets getExtraPadding() { return extraPadding; }
	public void setExtraPadding(Insets i) { extraPadding = i; }
}
