/*
 * Builds a one-column form with a user name, a password, a hidden error line and a sign-up link,
 * plus back and sign-in buttons below. Signing in first checks the entries on the event thread. It
 * then calls the handler's login on a separate thread and, if that fails, puts the matching error
 * text back on the event thread. On success the panel does nothing further. The link and the back
 * button only ask the handler to change slides.
 */
package com.callavo.gaia.dialogs.inproductreg;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.DialogLink;
import com.callavo.apollo.ui.core.win.component.ErrorPanel;
import com.callavo.gaia.dialogs.AbstractHeaderFooterPanel;

/**
 * The sign-in slide: checks that the user name and password are given, signs in through the handler off the event
 * thread, and shows why a sign-in failed.
 */
public class LoginRegPanel extends AbstractHeaderFooterPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField username = new JTextField(20);
	private final JPasswordField password = new JPasswordField(20);
	private final ErrorPanel error = new ErrorPanel();
	private final JPanel signUpPanel = new JPanel();
	/**
	 * Kept as a field so hideBackButton can hide it after construction.
	 */
	private final DialogButton back;

	public LoginRegPanel(final IAuthPanelHandler handler) {
		super("com.callavo.i18n.inproductreg.login.title");
		body.setLayout(new GridLayout(0, 1, 0, 4));
		body.add(new JLabel(text("com.callavo.i18n.inproductreg.username")));
		body.add(username);
		body.add(new JLabel(text("com.callavo.i18n.inproductreg.password")));
		body.add(password);
		body.add(error);
		error.hideError();
		signUpPanel.add(new DialogLink(text("com.callavo.i18n.inproductreg.signup"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.pushRegistrationSlide();
			}
		}));
		body.add(signUpPanel);
		back = new DialogButton(text("com.callavo.i18n.inproductreg.back"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handler.popSlide();
			}
		});
		footer.add(back);
		DialogButton signIn = new DialogButton(text("com.callavo.i18n.inproductreg.signin"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signIn(handler);
			}
		}, DialogButton.DialogButtonColour.brightBlue);
		signIn.setConfirmButton(true);
		footer.add(signIn);
	}

	private void signIn(final IAuthPanelHandler handler) {
		// The user name is trimmed, so " bob " is sent as "bob"; the password is passed exactly as
		// typed.
		final String user = username.getText().trim();
		final char[] pass = password.getPassword();
		if (user.isEmpty() || pass.length == 0) {
			showError(text("com.callavo.i18n.inproductreg.login.missing"));
		} else if (!RegDetailsValidator.validateLoginUserName(user)) {
			showError(text(InProductRegConstants.I18N_LOGINPANEL_BADCREDENTIALS));
		} else {
			error.hideError();
			// login runs off the event thread so the dialog keeps responding while it waits.
			new Thread(new Runnable() {
				public void run() {
					final LoginResult result = handler.login(user, pass);
					if (!result.isSuccess()) {
						// Swing components are changed only on the event thread, so the error
						// display is handed back to it.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								showError(text(failKey(result.getFailReason())));
							}
						});
					}
				}
			}, "Sign in").start();
		}
	}

	private static String failKey(LoginResult.LoginFailReason reason) {
		// For example, COULD_NOT_CONNECT gives the connection-error key. NO_RESPONSE and
		// PROTOCOL_ERROR share one text, and any other reason gets the general sign-in error.
		switch (reason) {
		case COULD_NOT_CONNECT:
			return InProductRegConstants.I18N_LOGINPANEL_CONNECTIONERROR;
		case NO_RESPONSE:
		case PROTOCOL_ERROR:
			return InProductRegConstants.I18N_NO_RESPONSE_ERROR;
		case INCORRECT_CREDENTIALS:
			return InProductRegConstants.I18N_LOGINPANEL_BADCREDENTIALS;
		default:
			return InProductRegConstants.I18N_LOGINPANEL_LOGINERROR;
		}
	}

	private void showError(String text) {
		error.setText(text);
		error.showError();
	}

	public void hideBackButton() {
		back.setVisible(false);
	}

	public void setSignUpPanelVisible(boolean visible) {
		signUpPanel.setVisible(visible);
	}

	public void setUsernameField(String name) {
		username.setText(name);
	}
}
