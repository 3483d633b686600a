/*
 * Holds the chosen tab split and two layout states, one for static tabs and one for dynamic tabs.
 */
package com.callavo.pascal.services.skins;

public class TabLayoutState {
	private TabSplit tabSplit;
	/**
	 * Both layout states are final and created once, so callers configure them through their
	 * setters instead of replacing them.
	 */
	private final TabSplitLayoutState staticTabLayoutState = new TabSplitLayoutState();
	private final TabSplitLayoutState dynamicTabLayoutState = new TabSplitLayoutState();

	public TabSplit getTabSplit() { return tabSplit; }
	public void setTabSplit(TabSplit s) { tabSplit = s; }
	public TabSplitLayoutState getStaticTabLayoutState() { return staticTabLayoutState; }
	public TabSplitLayoutState getDynamicTabLayoutState() { return dynamicTabLayoutState; }
}
