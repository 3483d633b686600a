package com.callavo.pascal.gui.tabs;

/**
 * An interface representing a tab contained within a tab bar.
 */
public interface ITab {
	
	/**
	 * Gets the ID of the tab.
	 * 
	 * This can contain any information that may be of use in identifying the tab, but it is recommended that this
	 * is either a tab title, or some kind of hash. It's up to you. Note: this should be unique across all tab ids
	 * within the tab bar as a whole.
	 * 
	 * @return The ID of the tab.
	 */
	public abstract String getID();
	
	/**
	 * Sets the contents of the tab.
	 * 
	 * This is the main body of the tab.
	 * 
	 * @param tabContents The tab contents object for the tab.
	 */
	public abstract void setTabContents(ITabContents tabContents);
		
	/**
	 * The tab contents for the tab.
	 * @return The tab contents for this tab.
	 */
	public abstract ITabContents getTabContents();
	
	/**
	 * Sets the tab selection component for the tab.
	 * This is the component that goes in the tab bar.
	 * @param tabSelector The tab selector for the tab.
	 */
	public abstract void setTabSelector(ITabSelector tabSelector);
	
	/**
	 * Gets the tab selection component for the tab.
	 * This is the component that goes in the tab bar. 
	 * @return The tab selector for the tab.
	 */
	public abstract ITabSelector getTabSelector();
}
