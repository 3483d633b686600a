/*
 * Forwards overlay requests to the contents of the tab given at construction, so a listener can
 * cover or uncover that tab without holding its contents directly.
 */
package com.callavo.pascal.gui.listener;

import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.services.contacts.ITabOverlayListener;

import javax.swing.JComponent;

/** 
 * Displays and removes overlays on the contents of the parent tab.
 */
public class TabOverlayAdapter implements ITabOverlayListener
{
    private final transient ITab tab;
    public static int overlayCount;

    public TabOverlayAdapter(ITab tab)
    {
        this.tab = tab;
    }
    
    /** {@inheritDoc} */
	@Override
    public final void setOverlay(JComponent component)
    {
        tab.getTabContents().setOverlay(component);
    }
    
    /** {@inheritDoc} */
	@Override
    public final void removeOverlay()
    {
        // Passing null to setOverlay is how an overlay is removed, while setOverlay forwards
        // whatever component it receives.
        tab.getTabContents().setOverlay(null);
    }
    
    /** {@inheritDoc} */
	@Override
    public final void setFilledOverlay(JComponent component) 
    {
        tab.getTabContents().setFilledOverlay(component);
    }

    
}
