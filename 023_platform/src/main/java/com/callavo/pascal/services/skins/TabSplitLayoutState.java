/*
 * Layout for one group of tabs: its padding insets, a left and a right separator component, and an
 * int vertical alignment. Padding and separators stay null, and the alignment stays 0, until they
 * are set.
 */
package com.callavo.pascal.services.skins;

import java.awt.Component;
import java.awt.Insets;

public class TabSplitLayoutState {
	private Insets padding;
	private Component leftSeparator, rightSeparator;
	private int verticalAlignment;

	public Insets getPadding() { return padding; }
	public void setPadding(Insets p) { padding = p; }
	public Component getLeftSeparator() { return leftSeparator; }
	public void setLeftSeparator(Component c) { leftSeparator = c; }
	public Component getRightSeparator() { return rightSeparator; }
	public void setRightSeparator(Component c) { rightSeparator = c; }
	public int getVerticalAlignment() { return verticalAlignment; }
	public void setVerticalAlignment(int a) { verticalAlignment = a; }
}
