/*
 * Lays out six labelled fields, four text fields and two password fields, with a hidden error
 * line. The register button passes the entries to RegDetailsValidator. If they pass, it hides the
 * error and asks the handler to register; otherwise it shows the invalid-details text. Back pops
 * the slide.
 */
package com.callavo.gaia.dialogs.inproductreg;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.ErrorPanel;
import com.callavo.gaia.dialogs.AbstractHeaderFooterPanel;

/**
 * The registration slide: the new account's details, checked before the handler registers them.
 */
public class DetailsRegPanel extends AbstractHeaderFooterPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexes 0 to 3 hold text fields and 4 to 5 hold password fields; the casts in the register
	 * listener rely on this order.
	 */
	private final JTextField[] fields = new JTextField[6];
	private final ErrorPanel error = new ErrorPanel();

	public DetailsRegPanel(final IAuthPanelHandler handler) {
		super("com.callavo.i18n.inproductreg.details.title");
		// Zero rows with two columns lets the grid grow by one row for each label and field pair.
		body.setLayout(new GridLayout(0, 2, 8, 4));
		// Each label key is "com.callavo.i18n.inproductreg." followed by the name at the same
		// index, in field order.
		String[] labels = { "firstname", "lastname", "username", "email", "password", "confirm" };
		for (int i = 0; i < fields.length; i++) {
			fields[i] = i < 4 ? new JTextField(20) : new JPasswordField(20);
			body.add(new JLabel(text("com.callavo.i18n.inproductreg." + labels[i])));
			body.add(fields[i]);
		}
		body.add(error);
		error.hideError();
		footer.add(new DialogButton(text("com.callavo.i18n.inproductreg.back"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.popSlide();
			}
		}));
		footer.add(new DialogButton(text("com.callavo.i18n.inproductreg.register"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (new RegDetailsValidator(fields[0].getText(), fields[1].getText(), fields[2].getText(),
						fields[3].getText(), ((JPasswordField) fields[4]).getPassword(),
						((JPasswordField) fields[5]).getPassword()).isValidated()) {
					error.hideError();
					handler.register();
				} else {
					error.setText(text("com.callavo.i18n.inproductreg.details.invalid"));
					error.showError();
				}
			}
		}, DialogButton.DialogButtonColour.brightBlue));
	}
}
