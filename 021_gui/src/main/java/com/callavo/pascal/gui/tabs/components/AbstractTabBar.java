package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.ITabBar;
import com.callavo.pascal.gui.tabs.layout.AbstractTabBarLayout;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The abstract wrapper for different TabBar implementations.
 * @implSpec This class, by it's JPanel nature, is NOT thread-safe!
 */
public abstract class AbstractTabBar extends JPanel implements ITabBar {

	/**
	 * Serialization uid
	 */
	private static final long serialVersionUID = -776057886764629726L;
	
	public static final int MAX_PADDING = 10;
	
	/**
	 * Keyed on the tab selector component which is in the tab bar
	 */
	private final transient Map<JComponent,ITab> tabs = new HashMap<>();
	
	public AbstractTabBar() {
		super();
		setOpaque(false);
		setLayout(this.getTabBarLayout());
	}
	
	/**
	 * @return The tab bar layout for this particular tab bar.
	 */
	abstract AbstractTabBarLayout getTabBarLayout();
		
	@Override
	public final ITab getTabForComponent(Component component) {
		return this.tabs.get(component);
	}
	
	protected final int getPreferredWidth(boolean shouldUsePadding) {
		int preferredWidth = 0;
		for(int i = 0; i < this.getComponentCount(); i++) {
			Component comp = this.getComponent(i);
			ITab tab = this.getComponentMap().get(comp);
			if(tab == null) {
				//Component has no associated tab object, so its own preferred width is used.
				preferredWidth += comp.getPreferredSize().width;
				
				if(AbstractTabSelectorComponent.altBehaviour) {
					preferredWidth += tab.getTabSelector().getSingleLineWidth();
				}
			} else {
				preferredWidth += tab.getTabSelector().getSingleLineWidth();
			}
			
			//Safe guard for the alt-behaviour mode
			if(AbstractTabSelectorComponent.altBehaviour) {
				break;
			}
		}
		
		if(shouldUsePadding) {
			int padding = (MAX_PADDING * getTabCount());
			preferredWidth += padding;
		}
		
		return preferredWidth;		
	}
	

	/**
	 * Gets the number of tabs in this tabbed pane,
	 * including hidden ones.
	 * 
	 * @return The number of tabs in the tab pane.
	 */
	public final int getTabCount() {
		return getTabCount(true);
	}
	
	public final int getTabCount(boolean includeHidden) {
		int count = 0;
		for(int i = 0; i < this.getComponentCount(); i++) {
			Component comp = this.getComponent(i);
			ITab tab = this.tabs.get(comp);
			if(tab != null) {
				if(includeHidden || tab.getTabSelector().getComponent().isVisible()) {
					count++;
				}
			}
			//Safe guard for the alt-behaviour mode
			if(AbstractTabSelectorComponent.altBehaviour) {
				break;
			}
		}
		return count;
	}
	
	protected final Map<JComponent, ITab> getComponentMap() {
		return this.tabs;
	}
	
	@Override
	public final JComponent getComponent() {
		return this;
	}
}
