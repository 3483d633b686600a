package com.callavo.pascal.gui.tabs.components;

import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.layout.AbstractTabBarLayout;
import com.callavo.pascal.gui.tabs.layout.BasicTabBarLayout;

import java.awt.Component;

/**
 * A basic tab bar laid out by a BasicTabBarLayout.
 */
public final class BasicTabBar extends AbstractTabBar {
    
    /** The generated serialVersionUID field */
    private static final long serialVersionUID = 5400412859647646793L;

    @Override
    public AbstractTabBarLayout getTabBarLayout() {
        return new BasicTabBarLayout(this);
    }
    
    @Override
    public void addTab(final ITab tab) {
        add(tab.getTabSelector().getComponent());
        getComponentMap().put(tab.getTabSelector().getComponent(), tab);
    }
    
    @Override
    public void removeTab(final ITab tab) {
        remove(tab.getTabSelector().getComponent());
        getComponentMap().remove(tab.getTabSelector().getComponent());
    }
    
    /**
     * Return the preferred width for this tab bar based on the tabs.
     * @return : preferred width
     */
    @Override
    public int getPreferredWidth() {
        return getPreferredWidth(true);
    }
    
    /**
     * Return the minimum width for the tab bar. The minimum width will be the
     * width when all the tabs that allow multiline are in multi-line mode.
     * @return : the minimum width.
     */
    @Override
    public int getMinimumWidth() {
        final boolean isMac = AbstractTabSelectorComponent.altBehaviour;

        int width = 0;
        for (int loop = 0; loop < getComponentCount(); loop++) {
            final Component comp = getComponent(loop);
            final ITab tab = getComponentMap().get(comp);
            if (tab == null) {
                width += comp.getPreferredSize().width;
                
                if (!isMac) {
                    continue;
                }
            }
            
            if (tab.getTabSelector().isMultilineAllowed()) {
                width += tab.getTabSelector().getMultilineWidth();
                if (isMac) {
                    width += tab.getTabSelector().getSingleLineWidth();
                }
            } else {
                width += tab.getTabSelector().getSingleLineWidth();
            }
            
            if (isMac) {
                break;
            }
        }
        
        return width;
    }

    /**
     * This method will switch tabs to multiline when they do not fit the available width,
     * and back to single line when there is room.
     */
    @Override
    public void updateTabs(final int availableWidth) {
        final boolean isMac = AbstractTabSelectorComponent.altBehaviour;
        
        // work out the total width
        int tabsWidth = 0;
        for (int loop = getComponentCount() - 1; loop >= 0; loop--) {
            tabsWidth += getComponent(loop).getPreferredSize().width;
            if (isMac) {
                break;
            }
        }
        
        // check if tabs need to be minimised
        if (tabsWidth >= availableWidth) {
            int newWidth = tabsWidth;
            // minimise tabs from right to left until meet space requirement
            for (int loop = getComponentCount() - 1; loop >= 0; loop--) {
                final Component comp = getComponent(loop);
                final ITab tab = getComponentMap().get(comp);
                if (tab != null) {
                    if (tab.getTabSelector().isMultilineAllowed() && !tab.getTabSelector().isUsingMultiline()) {
                        tab.getTabSelector().setUseMultiline(true);
                        newWidth -= tab.getTabSelector().getSingleLineWidth() - tab.getTabSelector().getMultilineWidth();
                        
                        if (newWidth <= availableWidth || isMac) {
                            break;
                        }
                    }
                }
                
                if (isMac) {
                    break;
                }
            }
            
            if (!isMac) {
                return;
            }
        }

        // restore tabs from left to right
        int newWidth = tabsWidth;
        for (int loop = 0; loop < getComponentCount(); loop++) {
            final Component comp = getComponent(loop);
            final ITab tab = getComponentMap().get(comp);
            if (tab != null) {
                if (tab.getTabSelector().isMultilineAllowed() && tab.getTabSelector().isUsingMultiline()) {
                    newWidth += tab.getTabSelector().getSingleLineWidth() - tab.getTabSelector().getMultilineWidth();
                    
                    if (newWidth >= availableWidth) {
                        break;
                    }
                    tab.getTabSelector().setUseMultiline(false);
                }
            }
            
            if (isMac) {
                break;
            }
        }
    }
}
