/*
 * When an action fires, this reads the country combo's selection and shows or hides the education
 * fields according to whether that country's user type is education. A selection that is not a
 * CountryItem, including null, leaves the fields as they are.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for changes in the user type.
 */
class UserTypeChangeListener implements ActionListener {
    final protected RegisterPanel registerPanel;

    UserTypeChangeListener(final RegisterPanel registerPanel) {
        this.registerPanel = registerPanel;
    }

    public void actionPerformed(ActionEvent e) {
        Object selectedItem = registerPanel.countryCombo.getSelectedItem();
        if (selectedItem instanceof RegisterPanel.CountryItem) {
            RegisterPanel.CountryItem country = (RegisterPanel.CountryItem) selectedItem;

            boolean isEducation = country.getUserType() == RegisterPanel.UserType.education;
            registerPanel.showEducationFields(isEducation);
        }
    }
}
