package com.callavo.pascal.gui.tabs;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * An interface for a tab selector component.
 * 
 * This interface exposes the items that the tab bar can meaningfully
 * use such as the overflow component, if its in a selected state, and
 * whether or not multi-line is allowed.
 * 
 * Whilst not within the scope of this interface, there should also be
 * a method setTab or something like it in order to store a reference
 * to a corresponding Tab implementation.
 */
public interface ITabSelector {
	
	/**
	 * Actually sets the tab as the selected tab.
	 * 
	 * @param isSelected Whether the tab is selected or not.
	 */
	public abstract void setSelected(boolean isSelected);
	
	/**
	 * Gets the tab selector component as a swing component.
	 * @return The tab selector component as a Swing component.
	 */
	public abstract JComponent getComponent();
	
	/**
	 * Gets the overflow component. This is the widget that goes in the tab overflow bar.
	 * @return The overflow component.
	 */
	public abstract JComponent getOverflowComponent();
	
	/**
	 * Gets whether or not the tab selector component may use multi-line text.
	 * 
	 * @return Whether the tab can use multiline.
	 */
	public abstract boolean isMultilineAllowed();
	
	/**
	 * Sets whether the tab selector should use multi-line text. 
	 * @param useMultiline Whether it should use multi-line text.
	 */
	public abstract void setUseMultiline(boolean useMultiline);
	
	/**
	 * Gets whether the current tab selector component should use multi-line text.
	 * @return Whether the tab selector component should use multi-line text.
	 */
	public abstract boolean isUsingMultiline();
	
	/**
	 * Sets the tabs text. This is the text the tab shows.
	 * 
	 * @param text The text to set it to.
	 */
	public abstract void setTabText(String text);
	
	/**
	 * Gets the tabs text that is being used on the tab. This is the text shown to the user.
	 * @return The text used on the tab.
	 */
	public abstract String getTabText();
	
	/**
	 * Sets the icon to use for the tab. Support is not guaranteed!
	 * 
	 * @param icon The new icon
	 */
	public abstract void setIcon(Icon icon);
	
	/**
	 * Adds a close listener to the tab.
	 * 
	 * @param listener The action listener to call when the close button listener is clicked.
	 */
	public abstract void addCloseListener(ActionListener listener);
	
	/**
	 * Adds a select listener to the tab.
	 * 
	 * @param listener The action listener to call when the tab is selected.
	 */
	public abstract void addSelectListener(ActionListener listener);
	
	/**
	 * Gets the single line width of the tab.
	 * @return The single line width of the tab.
	 */
	public abstract int getSingleLineWidth();
	
	/**
	 * Gets the multi-line width of the tab.
	 * 
	 * @return The multi-line width of this tab selector component.
	 */
	public abstract int getMultilineWidth();

	/**
	 * Marks whether the tab is the first tab in the tab bar.
	 * 
	 * @param newIsFirstTab Whether the tab is the first one or not.
	 */
	public abstract void setFirstTab(boolean newIsFirstTab);

	/**
	 * Marks whether the tab is the last tab in the tab bar.
	 * 
	 * @param newIsLastTab Whether the tab is the last one or not.
	 */
	public abstract void setLastTab(boolean newIsLastTab);
}
