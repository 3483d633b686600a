package com.callavo.pascal.gui.listener;

import com.callavo.pascal.gui.tabs.ITab;

public interface ITabChangeListener
{

    public void tabChanged(ITab tab);


    public void tabAdded(ITab tab);


    public void tabRemoved(ITab tab);

    /**
     * Notifies listeners that the tab title text has been changed.
     */
    public void tabTextChanged(ITab tab);
    
}
