/*
 * Locks one RegisterPanel's form while work is running: run switches off every text, password and
 * combo field, the register button and the sign-in link. It then sets the busy spinner's label to
 * RegisterPanel.busyText and shows the spinner. EnableFieldsTask undoes the same steps.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

class DisableFieldsTask implements Runnable {
    final RegisterPanel registerPanel;

    DisableFieldsTask( RegisterPanel registerPanel ) {
        this.registerPanel = registerPanel;
    }

    public void run() {
        registerPanel.firstNameField.setEnabled( false );
        registerPanel.lastNameField.setEnabled( false );
        registerPanel.emailField.setEnabled( false );
        registerPanel.forenameField.setEnabled( false );
        registerPanel.surnameField.setEnabled( false );
        registerPanel.usernameField.setEnabled( false );
        registerPanel.passwordField.setEnabled( false );
        registerPanel.confirmPasswordField.setEnabled( false );
        registerPanel.countryCombo.setEnabled( false );
        registerPanel.userTypeCombo.setEnabled( false );
        registerPanel.registerButton.setEnabled( false );
        registerPanel.signInLink.setEnabled( false );
        registerPanel.busySpinner.setLabelText( RegisterPanel.busyText );
        registerPanel.busySpinner.showPanel();
    }
}
