package com.callavo.pascal.gui.tabs;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Tab selectors.
 * 
 * Used for the little components that go in the tab bars that have the tab names etc.
 */
public interface ITabSelectorComponent {
	
	/**
	 * @return A Swing component representing the tab selector.
	 */
	public abstract JComponent getComponent();
	
	/**
	 * @param newSelected Whether the tab should be selected.
	 */
	public abstract void setSelected(boolean newSelected);
	
	/**
	 * Sets the text of the selector tab.
	 * @param newText The tab's new text.
	 */
	public abstract void setText(String newText);
	
	/**
	 * @return The tab's text.
	 */
	public abstract String getText();
	
	/**
	 * Sets a new icon on the tab.
	 * @param newIcon The icon to show on the tab.
	 */
	public abstract void setIcon(Icon newIcon);
	
	/**
	 * @return Whether the tab can use multiline text.
	 */
	public abstract boolean canUseMultiline();
	
	/**
	 * Sets whether or not the tab should use multiple lines.
	 * @param newMultiline whether or not the tab should use multiple lines.
	 */
	public abstract void setMultiline(boolean newMultiline);
	
	/**
	 * @return Whether or not the tab should use multiline.
	 */
	public abstract boolean isMultiline();
	
	/**
	 * Adds a listener to the tab's close button.
	 * @param listener The close button listener to add.
	 */
	public abstract void addCloseListener(ActionListener listener);
	
	/**
	 * Adds a listener to the tab's content panel.
	 * 
	 * This indicates that the user has selected that tab in some way,
	 * normally be clicking on the contents panel on the tab.
	 * 
	 * @param listener The listener to add to the tab.
	 */
	public abstract void addSelectListener(ActionListener listener);
	
	/**
	 * @return The preferred single-line width for the tab.
	 */
	public abstract int getSingleLineWidth();
	
	/**
	 * @return The preferred multiline width for the tab.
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
