/*
 * Undoes DisableFieldsTask for one RegisterPanel: run enables the same fields, combos, register
 * button and sign-in link again, then hides the busy spinner. The spinner label is left as it is,
 * because DisableFieldsTask sets it again before every showing.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

class EnableFieldsTask implements Runnable {
    final RegisterPanel registerPanel;

    EnableFieldsTask( RegisterPanel registerPanel ) {
        this.registerPanel = registerPanel;
    }

    public void run() {
        registerPanel.firstNameField.setEnabled( true );
        registerPanel.lastNameField.setEnabled( true );
        registerPanel.emailField.setEnabled( true );
        registerPanel.forenameField.setEnabled( true );
        registerPanel.surnameField.setEnabled( true );
        registerPanel.usernameField.setEnabled( true );
        registerPanel.passwordField.setEnabled( true );
        registerPanel.confirmPasswordField.setEnabled( true );
        registerPanel.countryCombo.setEnabled( true );
        registerPanel.userTypeCombo.setEnabled( true );
        registerPanel.registerButton.setEnabled( true );
        registerPanel.signInLink.setEnabled( true );
        registerPanel.busySpinner.hidePanel();
    }
}
