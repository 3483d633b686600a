/*
 * Builds a vertical Swing sign-in form: an error row, caption and field for the user name and the
 * same for the password, then a row holding the sign-in button and a spinner. Clicking the button
 * or pressing Enter in the password field runs one validation listener. It either marks empty
 * fields or starts a LoginThread with the trimmed user name. That thread calls back setFormBusy,
 * clearFormBusy, showFormPasswordError, showLoginError and storeLoginDetails. The UI-changing
 * callbacks queue their work with invokeLater so they can be called from the worker thread. On
 * success the token, expiry, user name and stay-signed-in flag go to Activator and its user
 * preferences before the registered listener fires.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.ErrorPanel;
import com.callavo.apollo.ui.core.win.component.SpinnerPanel;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.dialogs.inproductreg.InProductRegConstants;
import com.callavo.gaia.dialogs.inproductreg.LoginResult;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SignInPanel extends javax.swing.JPanel {

	private JLabel usernameLabel;

	private JLabel passwordLabel;

	ErrorPanel usernameError;

	ErrorPanel passwordError;

	JTextField usernameField;

	JPasswordField passwordField;

	private DialogButton signInButton;
	private SpinnerPanel spinnerPanel;

	/**
	 * Called by LoginThread with a null event once login details are stored; nothing checks it for
	 * null before the call.
	 */
	ActionListener successfulLoginListener;

	/**
	 * Both colors are fixed at class load; the disabled color is RGB 62/109/181 with alpha 128, so
	 * it is drawn half transparent.
	 */
	private static final Color
		borderColor = Color.decode(decodeString(decodeChars(""))),
		disabledBorderColor = new Color(62, 109, 181, 128);

	/**
	 * Resolved through Activator once, at class load, so localization must be available before
	 * this class is first used, and later locale changes do not update these texts.
	 */
	private static final String
		signInButtonText = Activator.getLocalizedText(decodeString(decodeChars(""))),
		usernameLabelText = Activator.getLocalizedText(decodeString(decodeChars(""))),
		passwordLabelText = Activator.getLocalizedText(decodeString(decodeChars(""))),
		usernameRequiredMessage = Activator.getLocalizedText(decodeString(decodeChars(""))),
		passwordRequiredMessage = Activator.getLocalizedText(decodeString(decodeChars("")));

	/**
	 * Pieces of the caption markup used by createCaptionLabel: index 2 goes before the color
	 * number, index 1 between the color and the text, and index 0 after the text.
	 */
	private static final String[] encodedStrings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};

	/**
	 * Called on the event thread by the setFormBusy and clearFormBusy runnables. Disabling also
	 * clears and hides both error rows. Enabling only restores the borders and leaves the error
	 * rows as they are.
	 */
	@Override
	public final void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		usernameField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		signInButton.setEnabled(enabled);
		usernameLabel.setEnabled(enabled);
		passwordLabel.setEnabled(enabled);
		if (enabled)
		{
			usernameField.setBorder(BorderFactory.createLineBorder(
				borderColor,
				1));
			passwordField.setBorder(BorderFactory.createLineBorder(
				borderColor,
				1));
		}
		else
		{
			usernameError.setText("");
			usernameError.hideError();
			passwordError.setText("");
			passwordError.hideError();
			usernameField.setBorder(BorderFactory.createLineBorder(
				disabledBorderColor,
				1));
			passwordField.setBorder(BorderFactory.createLineBorder(
				disabledBorderColor,
				1));
		}
	}

	public final void setSuccessfulLoginListener(final ActionListener l)
	{
		successfulLoginListener = l;
	}

	/**
	 * buildForm assigns every component field, so the other methods depend on the constructor
	 * having finished.
	 */
	public SignInPanel()
	{
		super(new BorderLayout());
		setOpaque(false);
		JPanel form = buildForm();
		add(form);
	}

	public final javax.swing.JTextField getUsernameField()
	{
		return usernameField;
	}

	public final JPasswordField getPasswordField()
	{
		return passwordField;
	}

	public final void setFormBusy(final String status)
	{
		// The status string is captured by the runnable, so a worker thread can call this and
		// return at once.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setEnabled(false);
				spinnerPanel.setLabelText(status);
				spinnerPanel.showPanel();
			}
		});
	}

	public final void clearFormBusy()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setEnabled(true);
				spinnerPanel.setLabelText("");
				spinnerPanel.hidePanel();
			}
		});
	}

	/**
	 * Used both for a user name that fails validation in LoginThread and for login failures routed
	 * through showLoginError.
	 */
	public final void showFormPasswordError(final String message)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				passwordError.setText(message);
				passwordError.showError();
			}
		});
	}

	public final void clearFormPasswordError()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				passwordError.setText("");
				passwordError.hideError();
			}
		});
	}

	private JLabel createCaptionLabel(final String
		labelText,
		final int color,
		final int style,
		final float fontSize)
	{
		// The int color is appended in decimal, so the callers' value 225 becomes the text "225"
		// inside the markup. Style and size go to ApplicationFont separately.
		final String html = encodedStrings[2]
			+ color
			+ encodedStrings[1]
			+ labelText
			+ encodedStrings[0];

			JLabel label = new JLabel(html);
			label.setFont(ApplicationFont.getRegularFont(style, fontSize));

			return label;
	}

	private JPanel wrapInPanel(final JComponent wrappedComponent, final int alignment) {
		// Delegates with zero horizontal and vertical gaps.
		return wrapInPanel(wrappedComponent, alignment, 0, 0);
	}

	private JPanel
		wrapInPanel(
		final JComponent wrappedComponent,
		final int alignment,
		final int hGap,
		final int vGap)
	{
		// Not opaque, so the parent background shows through. FlowLayout keeps the wrapped
		// component at its preferred size, aligned as asked.
		JPanel wrapperPanel = new JPanel();
		wrapperPanel.setOpaque(false);
		wrapperPanel.setLayout(
			new FlowLayout(alignment, hGap, vGap));
		wrapperPanel.add(wrappedComponent);
		return wrapperPanel;
	}

	private JPanel buildForm()
	{

		// A single listener is shared by the button and the password field, so both ways of
		// signing in go through the same checks.
		final ActionListener signInListener = createValidationListener();

		JPanel cell, signInForm;

		// A panel for the form
		signInForm = new JPanel();
		signInForm.setLayout(new BoxLayout(signInForm,
			BoxLayout.Y_AXIS));
		signInForm.setOpaque(false);

		// The order of the add calls sets the vertical order of the rows from top to bottom.
		this.usernameError = new ErrorPanel();
		cell = wrapInPanel(usernameError, FlowLayout.LEFT);
		usernameError.hideError();
		signInForm.add(cell);

		this.usernameLabel = this.createCaptionLabel(usernameLabelText, 225, 0, 12);
		cell = wrapInPanel(usernameLabel, FlowLayout.LEFT);

		signInForm.add(cell);

		this.usernameField = new JTextField();
		usernameField.setBorder(BorderFactory.createLineBorder(borderColor, 1));
		// Preferred, current and minimum sizes are all 280x25, giving a fixed field size inside
		// the FlowLayout cell.
		usernameField.setPreferredSize(new Dimension(280,25));
		usernameField.setSize(new Dimension(280,25));
		usernameField.setMinimumSize(new Dimension(280,25));
		cell = wrapInPanel(usernameField, FlowLayout.LEFT);
		// A 10-pixel bottom gap separates this field from the next error row.
		cell.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		signInForm.add(cell);

		this.passwordError = new ErrorPanel();
		cell = this.wrapInPanel(passwordError, FlowLayout.LEFT);
		passwordError.hideError();
		signInForm.add(cell);

		this.passwordLabel = this.createCaptionLabel(passwordLabelText, 225, 0, 12);
		passwordLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		cell = wrapInPanel(passwordLabel, FlowLayout.LEFT);

		signInForm.add(cell);

		this.passwordField = new JPasswordField();
		// Only the password field reacts to Enter; the user name field has no action listener.
		passwordField.addActionListener(signInListener);

		passwordField.setBorder(BorderFactory.createLineBorder(borderColor, 1));
		passwordField.setPreferredSize(new Dimension(280,25));
		passwordField.setSize(new Dimension(280,25));
		passwordField.setMinimumSize(new Dimension(280,25));
		cell = this.wrapInPanel(passwordField, FlowLayout.LEFT);
		cell.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		signInForm.add(cell);

		// Horizontal row with the button followed by the spinner; the spinner stays hidden until
		// setFormBusy shows it.
		cell = new JPanel();
		cell.setOpaque(false);
		cell.setLayout(new BoxLayout(cell, BoxLayout.X_AXIS));
		this.signInButton = createSignInButton(signInButtonText, signInListener);
		signInButton.setConfirmButton(true);
		JPanel signInButtonCell = this.wrapInPanel(signInButton, FlowLayout.LEFT);
		signInButtonCell.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		signInButtonCell.add(signInButton);

		cell.add(signInButtonCell);
		this.spinnerPanel = new SpinnerPanel();
		spinnerPanel.hidePanel();
		cell.add(spinnerPanel);
		signInForm.add(cell);

		return signInForm;
	}

	private DialogButton createSignInButton(String text,
			ActionListener confirmAction) {
		return new DialogButton(text,
				confirmAction);
	}

	final boolean isFormFilled()
	{
		// Both values are trimmed, so a field holding only spaces, such as "   ", counts as empty.
		// The password is turned into a String for the check.
		return !usernameField.getText().trim().equals("") &&
			!new String(passwordField.getPassword()).trim().equals("");
	}

	/**
	 * Runs on the event thread, so it updates the error rows directly. A filled form starts login
	 * with the trimmed user name and the untrimmed password array. Otherwise each field's error is
	 * shown or cleared separately, so fixing one field clears only its own message.
	 */
	private ActionListener createValidationListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (isFormFilled())
				{
					startLogin(usernameField.getText().trim(),
						passwordField.getPassword());
				}
				else
				{
					// Highlight missing fields
					if (usernameField.getText().trim().equals(""))
					{
						usernameError.setText(usernameRequiredMessage);
						usernameError.showError();
					}
					else
					{
						usernameError.setText("");
						usernameError.hideError();
					}
					if (new String(passwordField.getPassword()).trim().equals(""))
					{
						passwordError.setText(passwordRequiredMessage);
						passwordError.showError();
					}
					else
					{
						passwordError.setText("");
						passwordError.hideError();
					}
				}
			}
		};
	}

	private void startLogin(final String username, final char[] password)
	{
		// A new thread is started for every attempt that passes the fill check.
		new LoginThread(this, username, password).start();
	}

	final void
		storeLoginDetails(
		final LoginResult loginResult,
		final String username,
		final boolean stayLoggedIn)
	{
		// Called from the LoginThread worker rather than the event thread. It sets the registered
		// flag and auth token on Activator, then writes the expiry, user name and stay-signed-in
		// flag to the user preferences.
		Activator.setRegistered(true);
		Activator.setAuthToken(loginResult.getAuthToken());

		Activator
			.getUserPreferences()
			.put(InProductRegConstants.EXPIRY_KEY,
				loginResult.getAuthTokenExpiry());
		Activator
			.getUserPreferences()
			.put(InProductRegConstants.USERNAME_KEY,
				username);
		Activator
			.getUserPreferences()
			.putBoolean(InProductRegConstants.STAY_SIGNED_IN,
				stayLoggedIn);

	}


	final void
		showLoginError(final LoginResult loginResult)
	{
		final String localizedError;
		final LoginResult.LoginFailReason failReason;

		failReason = loginResult.getFailReason();
		// NO_RESPONSE and PROTOCOL_ERROR share one message, and any reason not listed gets the
		// general login error. If the text lookup yields null, no error is shown.
		switch(failReason)
			{
			case COULD_NOT_CONNECT:
				localizedError = Activator.getLocalizedText(
					InProductRegConstants.I18N_LOGINPANEL_CONNECTIONERROR);
				break;

			case NO_RESPONSE:
			case PROTOCOL_ERROR:
				localizedError = Activator.getLocalizedText(
					InProductRegConstants.I18N_NO_RESPONSE_ERROR);
				break;
			case INCORRECT_CREDENTIALS:
				localizedError = Activator.getLocalizedText(
					InProductRegConstants.I18N_LOGINPANEL_BADCREDENTIALS);
				break;
			default:
				localizedError = Activator.getLocalizedText(
					InProductRegConstants.I18N_LOGINPANEL_LOGINERROR);
				break;
			}
		if (localizedError != null)
		{
			showFormPasswordError(localizedError);
		}
	}

	/**
	 * Sets the text directly instead of through invokeLater, unlike the busy and error methods.
	 */
	public void resetFields() {
		usernameField.setText("");
		passwordField.setText("");
	}

	// First decoding step: a one-character string gets a fixed mask, an empty one stays empty
	private static char[] decodeChars(final String s)
	{
		final char[] b = s.toCharArray();
		// Arrays of length 0 or 2 and more pass through unchanged. The array returned is then
		// changed in place by decodeString.
		if (b.length < 2)
		{
			if (b.length != 0)
			{
				b[0] ^= 0x45;
				return b;
			}
		}
		return b;
	}

	// Second decoding step: XOR with a five-value repeating key
	private static String decodeString(final char[] c)
	{
		// Changes the given array in place. Each position's key comes from its index mod 5; for
		// example, position 6 gives 6 % 5 = 1, so the key is 77. The result is interned.
		if (c.length == 0) return "";
		int n = 0;
		do
		{
			final int k;
			switch (n % 5)
			{
			case 0:
				k = 94;
				break;
			case 1:
				k = 77;
				break;
			case 2:
				k = 118;
				break;
			case 3:
				k = 42;
				break;
			default:
				k = 69;
				break;
			}
			c[n] = (char) (c[n] ^ k);
			n++;
		}
		while (n < c.length);
		return new String(c).intern();
	}

}
