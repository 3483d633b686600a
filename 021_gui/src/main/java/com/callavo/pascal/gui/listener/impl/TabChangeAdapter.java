package com.callavo.pascal.gui.listener.impl;

import com.callavo.pascal.gui.listener.ITabChangeListener;
import com.callavo.pascal.gui.tabs.ITab;

public class TabChangeAdapter implements ITabChangeListener
{

    public void tabChanged(ITab activeTab)
    {
        // default implementation. Do nothing.
    }
    
    public static boolean notifyEnabled;
    
    public void tabAdded(ITab newTab)
    {
        // default implementation. Do nothing.
    }
    
    public void tabRemoved(ITab removedTab)
    {
        // default implementation. Do nothing.
    }

    /**
     * Notifies listeners that the tab title text has been changed.
     * 
     * @param tab the tab whose title has been changed
     */
    public void tabTextChanged(ITab tab)
    {
        // default implementation. Do nothing
    }

}
