/*
 * Each time a watched component loses focus, this calls RegisterPanel.updateRegisterEnabled.
 * Focus-gained events keep FocusAdapter's empty default.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RegisterPanelFocusLostAdapter extends FocusAdapter {
    private final RegisterPanel registerPanel;

    RegisterPanelFocusLostAdapter(final RegisterPanel registerPanel) {
        this.registerPanel = registerPanel;
    }

    @Override
    public void focusLost(FocusEvent e) {
        registerPanel.updateRegisterEnabled();
    }
}
