/*
 * Describes the navigation bar: its background renderer state, a border painter, and three flags
 * that default to false. The flags cover using the tab state's bottom border, tabs overlapping the
 * bottom border, and using the Mac default background.
 */
package com.callavo.pascal.services.skins;

public class NavigationBarState {
	private BackgroundRendererState backgroundRendererState;
	private IBorderPainter borderPainter;
	private boolean useTabStateBottomBorder, tabsOverlapBottomBorder, useMacDefaultBackground;

	public BackgroundRendererState getBackgroundRendererState() { return backgroundRendererState; }
	public void setBackgroundRendererState(BackgroundRendererState s) { backgroundRendererState = s; }
	public IBorderPainter getBorderPainter() { return borderPainter; }
	/**
	 * This stores the same field that getBorderPainter returns. Despite the differing names, no
	 * separate bottom painter is held.
	 */
	public void setBottomBorderPainter(IBorderPainter p) { borderPainter = p; }
	public boolean isUseTabStateBottomBorder() { return useTabStateBottomBorder; }
	public void setUseTabStateBottomBorder(boolean b) { useTabStateBottomBorder = b; }
	public boolean isTabsOverlapBottomBorder() { return tabsOverlapBottomBorder; }
	public void setTabsOverlapBottomBorder(boolean b) { tabsOverlapBottomBorder = b; }
	public boolean isUseMacDefaultBackground() { return useMacDefaultBackground; }
	public void setUseMacDefaultBackground(boolean b) { useMacDefaultBackground = b; }
}
