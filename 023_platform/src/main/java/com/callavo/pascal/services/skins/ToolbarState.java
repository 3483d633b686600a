/*
 * Holds the toolbar background, the ButtonState for its buttons, and three line colours for the
 * top border, bottom border and divider. Each is null until set and held by reference, so a
 * ButtonState shared between several toolbar states shows the same changes in all of them.
 */
package com.callavo.pascal.services.skins;

import java.awt.Color;

public class ToolbarState {
	private BackgroundRendererState backgroundState;
	private ButtonState buttonState;
	private Color topBorder, bottomBorder, divider;

	public BackgroundRendererState getBackgroundState() { return backgroundState; }
	public void setBackgroundState(BackgroundRendererState s) { backgroundState = s; }
	public ButtonState getButtonState() { return buttonState; }
	public void setButtonState(ButtonState s) { buttonState = s; }
	public Color getTopBorder() { return topBorder; }
	public void setTopBorder(Color c) { topBorder = c; }
	public Color getBottomBorder() { return bottomBorder; }
	public void setBottomBorder(Color c) { bottomBorder = c; }
	public Color getDivider() { return divider; }
	public void setDivider(Color c) { divider = c; }
}
