/*
 * Checks the register panel's field validation. The test fills its fields with a malformed e-mail
 * and two different passwords, leaves the country unset, calls register and waits for the register
 * button to be enabled again. It then collects every row that is a JPanel of three components
 * whose third is a visible ErrorPanel, taking the row's second component as the field that was
 * marked. The expected list follows the panel's row order: e-mail, password confirmation, country.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.callavo.apollo.ui.core.win.component.ErrorPanel;
import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;

/** The register panel checks its fields and marks each one that is wrong. */
class RegisterPanelTest {

	@Test
	void registerChecksTheFields() throws Exception {
		Activator.setI18n(new I18nService("en_GB"));
		RegisterPanel panel = new RegisterPanel(null, null);
		SwingUtilities.invokeAndWait(() -> {
			panel.firstNameField.setText("Ada");
			panel.lastNameField.setText("Lovelace");
			panel.usernameField.setText("ada");
			panel.emailField.setText("not an address");
			panel.passwordField.setText("secret1");
			panel.confirmPasswordField.setText("secret2");
		});
		panel.register();
		// Waits for the button to be enabled again, for up to 50 tries of 100 ms.
		for (int i = 0; i < 50 && !panel.registerButton.isEnabled(); i++) {
			Thread.sleep(100);
		}
		// A further fixed pause before the rows are read.
		Thread.sleep(300);
		List<Component> wrong = new ArrayList<Component>();
		for (Component row : panel.getComponents()) {
			if (row instanceof JPanel && ((Container) row).getComponentCount() == 3
					&& ((Container) row).getComponent(2) instanceof ErrorPanel
					&& ((Container) row).getComponent(2).isVisible()) {
				wrong.add(((Container) row).getComponent(1));
			}
		}
		// The country combo is expected among the wrong fields only because the test never sets
		// it.
		assertEquals(List.of(panel.emailField, panel.confirmPasswordField, panel.countryCombo), wrong, "the e-mail, confirmation and country are wrong");
	}
}
