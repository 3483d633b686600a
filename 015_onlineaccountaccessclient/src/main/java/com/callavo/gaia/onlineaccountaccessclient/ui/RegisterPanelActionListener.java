/*
 * Passes every action event it receives to the wrapped RegisterPanel's register method. The event
 * itself is not read.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegisterPanelActionListener implements ActionListener {

    private final RegisterPanel registerPanel;

    RegisterPanelActionListener(final RegisterPanel registerPanel) {
        this.registerPanel = registerPanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        registerPanel.register();
    }
}
