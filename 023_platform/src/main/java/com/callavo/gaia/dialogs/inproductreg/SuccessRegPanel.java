/*
 * Builds a panel with a message in its body and one bright blue button in its footer, which hands
 * control back to the handler passed in.
 */
package com.callavo.gaia.dialogs.inproductreg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.gaia.dialogs.AbstractHeaderFooterPanel;

/**
 * The slide shown once the account is made; Continue ends the registration.
 */
public class SuccessRegPanel extends AbstractHeaderFooterPanel {

	private static final long serialVersionUID = 1L;

	public SuccessRegPanel(final IAuthPanelHandler handler) {
		super("com.callavo.i18n.inproductreg.success.title");
		// The title goes to the superclass as a key, while the message and button texts are
		// resolved through text before they are added.
		body.add(new JLabel(text("com.callavo.i18n.inproductreg.success.message")));
		footer.add(new DialogButton(text("com.callavo.i18n.inproductreg.continue"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.iprSuccessful();
			}
		}, DialogButton.DialogButtonColour.brightBlue));
	}
}
