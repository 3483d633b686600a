package com.callavo.pascal.gui.tabs;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * An interface for a tab bar.
 */
public interface ITabBar {
	
	/**
	 * Adds a tab to the tab bar.
	 * @param tab The tab to add.
	 */
	public abstract void addTab(ITab tab);
	
	/**
	 * Removes a tab from the tab bar.
	 * @param tab The tab to remove.
	 */
	public abstract void removeTab(ITab tab);
	
	/**
	 * Gets the tab bar as a swing component.
	 * @return The swing component containing the tab bar.
	 */
	public abstract JComponent getComponent();
	
	/**
	 * Gets the minimum width for this tab bar for a single line of labels.
	 * @return The minimum width at which the tabs can be rendered.
	 */
	public abstract int getMinimumWidth();
	
	/**
	 * Gets the preferred width for this tab bar for a single line of tabs.
	 * @return The preferred width.
	 */
	public abstract int getPreferredWidth();
	
	/**
	 * Updates the tab bar with a new width.
	 * @param width The width to use.
	 */
	public abstract void updateTabs(int width);
	
	/**
	 * Gets the tab for a tab selector component.
	 * @param component The component in the tab bar which is the tab selector.
	 * @return The tab for that component.
	 */
	public abstract ITab getTabForComponent(Component component);
}
