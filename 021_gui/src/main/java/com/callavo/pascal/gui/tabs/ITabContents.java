package com.callavo.pascal.gui.tabs;

import javax.swing.JComponent;

/**
 * An interface defining the contents of a tab
 */
public interface ITabContents {
	
	/**
	 * Sets the inner contents for the tab.
	 * These are the items given by the user.
	 * 
	 * @param tabInnerContents The contents.
	 */
	public abstract void setTabInnerContents(JComponent tabInnerContents);
	
	/**
	 * Gets the inner contents of the tab.
	 * 
	 * @return The inner contents.
	 */
	public abstract JComponent getTabInnerContents();
	
	/**
	 * Gets the tab as a swing component.
	 * 
	 * @return Gets the tab as a swing component.
	 */
	public abstract JComponent getTabComponent();
	
	/**
	 * Sets the tab as the selected tab.
	 * @param selected Whether the tab is selected or not.
	 */
	public abstract void setSelected(boolean selected);
	
	/**
	 * Sets the tab as busy or not.
	 * When a tab is busy, it indicates that there are some background tasks which happened.
	 * @param busy Whether the tab is busy or not.
	 */
	public abstract void setBusy(boolean busy);
	
	/**
	 * Sets an overlay over the tab contents for the tab.
	 * This is a full screen overlay. If you don't want to use the entire
	 * panel, make the JComponent transparent, and add it to another panel
	 * @param newTabOverlay The component to show over the entire tab.
	 */
	public abstract void setOverlay(JComponent newTabOverlay);
	
	/**
	 * Sets an overlay over the tab contents for the tab.
	 * This is an overlay which will use the entire area of the tab
	 * contents for the tab when set.
	 * @param newTabOverlay The component to show over the whole tab
	 */
	public abstract void setFilledOverlay(JComponent newTabOverlay);
}
