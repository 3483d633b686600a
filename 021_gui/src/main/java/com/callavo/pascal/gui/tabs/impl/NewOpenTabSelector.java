/*
 * A selector without an overflow component. A click on it runs a named action through the action
 * manager rather than selecting content; it shows a tooltip and never allows multiline.
 */
package com.callavo.pascal.gui.tabs.impl;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.components.TabSelectorComponent;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.SkinProperty;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class NewOpenTabSelector extends AbstractTabSelector {   
	
	public NewOpenTabSelector(IconID id, final String actionId, final String toolTipText) {
		super(new TabSelectorComponent(id, SkinProperty.TAB_STATE_NEW_OPEN, false, true), null);
		
		this.getComponent().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// The actionId captured in the constructor runs on every click, whatever the
				// button or click count.
				ServiceManager.getActionManager().runAction(actionId);
			}
		});
		this.getComponent().setToolTipText(toolTipText);
	}

	/**
	 * Left empty, so selection state has no visible effect on this selector.
	 */
	public void setSelectionState(boolean selected) {
	}

	@Override
	public boolean isMultilineAllowed() {
		return false;
	}
	
}
