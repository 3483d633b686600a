package com.callavo.pascal.gui.tabs.impl;

import com.callavo.pascal.gui.tabs.components.TabSelectorComponent;
import com.callavo.pascal.services.skins.IconID;

public final class TabSelector extends AbstractTabSelector {

    /**
     * Creates a tab selector without an overflow component.
     *
     * @param iconId the icon for the tab
     */
    public TabSelector(final IconID iconId) {
        super(new TabSelectorComponent(iconId), null);
    }

    @Override
    public boolean isMultilineAllowed() {
        return false;
    }

}
