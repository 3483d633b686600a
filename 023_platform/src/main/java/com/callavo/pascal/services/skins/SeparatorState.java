/*
 * Gives a separator's background renderer and whether a separator goes before and after. The flags
 * default to false and the renderer is null until set.
 */
package com.callavo.pascal.services.skins;

public class SeparatorState {
	private BackgroundRendererState renderer;
	private boolean separatorBefore, separatorAfter;

	public BackgroundRendererState getRenderer() { return renderer; }
	public void setRenderer(BackgroundRendererState r) { renderer = r; }
	public boolean isSeparatorBefore() { return separatorBefore; }
	public void setSeparatorBefore(boolean b) { separatorBefore = b; }
	public boolean isSeparatorAfter() { return separatorAfter; }
	public void setSeparatorAfter(boolean b) { separatorAfter = b; }
}
