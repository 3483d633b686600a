/*
 * Bundles what is needed to lay out and draw a tab: its font state and font size adjustment, icon
 * placement, a multiline flag, three renderer states and three sets of insets. getBestState picks
 * which renderer state applies to a tab's current look.
 */
package com.callavo.pascal.services.skins;

import java.awt.Insets;

public class TabState {
	private FontState fontState;
	private int fontSizeAdjustment, iconPlacement;
	private boolean multiline;
	private TabRendererState regularState, selectedState, hoveredState;
	private Insets paddingInsets, iconInsets, textInsets;

	public TabState() {
	}

	/**
	 * Shallow copy: renderer states, font state and Insets objects are shared. Insets is mutable,
	 * so editing one copy's insets in place changes the other copy too.
	 */
	public TabState(TabState o) {
		fontState = o.fontState;
		fontSizeAdjustment = o.fontSizeAdjustment;
		iconPlacement = o.iconPlacement;
		multiline = o.multiline;
		regularState = o.regularState;
		selectedState = o.selectedState;
		hoveredState = o.hoveredState;
		paddingInsets = o.paddingInsets;
		iconInsets = o.iconInsets;
		textInsets = o.textInsets;
	}

	/** The renderer state for the tab's state, falling back to the regular one. */
	public TabRendererState getBestState(boolean selected, boolean hovered) {
		// Selected takes priority over hovered, so a tab that is both selected and hovered gets
		// selectedState whenever that is set. A null preferred state falls through: selected with
		// no selectedState but hovered returns hoveredState.
		if (selected && selectedState != null)
			return selectedState;
		if (hovered && hoveredState != null)
			return hoveredState;
		// This is the last resort and may itself be null when no regular state was set.
		return regularState;
	}

	public FontState getFontState() { return fontState; }
	public void setFontState(FontState s) { fontState = s; }
	public int getFontSizeAdjustment() { return fontSizeAdjustment; }
	public void setFontSizeAdjustment(int a) { fontSizeAdjustment = a; }
	public boolean isMultiline() { return multiline; }
	public void setMultiline(boolean m) { multiline = m; }
	public TabRendererState getRegularState() { return regularState; }
	public void setRegularState(TabRendererState s) { regularState = s; }
	public TabRendererState getSelectedState() { return selectedState; }
	public void setSelectedState(TabRendererState s) { selectedState = s; }
	public TabRendererState getHoveredState() { return hoveredState; }
	public void setHoveredState(TabRendererState s) { hoveredState = s; }
	public Insets getPaddingInsets() { return paddingInsets; }
	public void setPaddingInsets(Insets i) { paddingInsets = i; }
	public Insets getIconInsets() { return iconInsets; }
	public void setIconInsets(Insets i) { iconInsets = i; }
	public Insets getTextInsets() { return textInsets; }
	public void setTextInsets(Insets i) { textInsets = i; }
	public int getIconPlacement() { return iconPlacement; }
	public void setIconPlacement(int p) { iconPlacement = p; }
}
