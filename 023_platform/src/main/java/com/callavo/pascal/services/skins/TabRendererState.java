/*
 * Describes how a tab is drawn in one state: its background renderer state, border painter, border
 * start y, corner arc size, and decorators for the icon and for the whole tab.
 */
package com.callavo.pascal.services.skins;

import java.awt.Color;

public class TabRendererState {
	private BackgroundRendererState backgroundRendererState;
	private IBorderPainter borderPainter;
	private int borderStartY, cornerArcSize;
	private IGraphicsDecorator iconDecorator, tabDecorator;

	public TabRendererState() {
	}

	/**
	 * Shallow copy: the background renderer state, painter and decorators are shared with the
	 * original. Calling setColour on the shared BackgroundRendererState shows in both objects,
	 * while this object's own setters affect only this one.
	 */
	public TabRendererState(TabRendererState o) {
		backgroundRendererState = o.backgroundRendererState;
		borderPainter = o.borderPainter;
		borderStartY = o.borderStartY;
		cornerArcSize = o.cornerArcSize;
		iconDecorator = o.iconDecorator;
		tabDecorator = o.tabDecorator;
	}

	public BackgroundRendererState getBackgroundRendererState() { return backgroundRendererState; }
	public void setBackgroundRendererState(BackgroundRendererState s) { backgroundRendererState = s; }
	/**
	 * Both accessors read through the background renderer state and return null when none is set,
	 * so callers need not check for it first.
	 */
	public IBackgroundPainter getBackgroundPainter() { return backgroundRendererState == null ? null : backgroundRendererState.getPainter(); }
	public Color getBackgroundColor() { return backgroundRendererState == null ? null : backgroundRendererState.getColour(); }
	public IBorderPainter getBorderPainter() { return borderPainter; }
	public void setBorderPainter(IBorderPainter p) { borderPainter = p; }
	public int getBorderStartY() { return borderStartY; }
	public void setBorderStartY(int y) { borderStartY = y; }
	public int getCornerArcSize() { return cornerArcSize; }
	public void setCornerArcSize(int a) { cornerArcSize = a; }
	public IGraphicsDecorator getIconDecorator() { return iconDecorator; }
	public void setIconDecorator(IGraphicsDecorator d) { iconDecorator = d; }
	public IGraphicsDecorator getTabDecorator() { return tabDecorator; }
	public void setTabDecorator(IGraphicsDecorator d) { tabDecorator = d; }
}
