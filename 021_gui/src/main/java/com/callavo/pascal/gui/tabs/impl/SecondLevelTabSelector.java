/*
 * A selector without an overflow component, styled by the second-level tab skin property, that
 * never allows multiline text.
 */
package com.callavo.pascal.gui.tabs.impl;

import com.callavo.pascal.gui.tabs.components.TabSelectorComponent;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.SkinProperty;

public final class SecondLevelTabSelector extends AbstractTabSelector {
	
	public SecondLevelTabSelector(IconID id) {
		super(new TabSelectorComponent(id, SkinProperty.SECOND_TAB_STATE), null);
	}

	@Override
	public boolean isMultilineAllowed() {		
		return false;
	}

}
