/*
 * Registration form panel built as a single column of rows. Each row holds a label, an input and
 * that field's validation message, under a general error panel at the top. The forename, surname
 * and user-type rows show only for education users. Register stays disabled until all six text
 * fields are filled, and pressing it starts a RegisterThread. Enabling and disabling the form are
 * posted to the Swing thread. The many package-private fields and methods are shared with the
 * helper listeners and tasks, each of which is given this panel.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import com.callavo.apollo.ui.core.win.component.DialogButton;
import com.callavo.apollo.ui.core.win.component.DialogLink;
import com.callavo.apollo.ui.core.win.component.ErrorPanel;
import com.callavo.apollo.ui.core.win.component.SpinnerPanel;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;
import com.callavo.phoenix.licensing.interfaces.IErrorDialog;
import com.callavo.phoenix.licensing.interfaces.IRegisteredListener;
import com.callavo.phoenix.licensing.interfaces.RegisterFields;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The registration form of the online access dialog. Register checks the fields and registers through
 * {@link RegisterThread}; each field shows its own validation message, the form a general error.
 */
public class RegisterPanel extends JPanel implements IErrorDialog {

	private static final long serialVersionUID = 1L;

	/** The kind of user a country entry stands for. */
	enum UserType {
		/**
		 * none marks the placeholder "select" entry of a combo.
		 */
		none, general, education
	}

	/** The kind of school of an education user. */
	enum EducationSubType {
		none, school, college, university
	}

	/** A country entry. */
	static final class CountryItem {
		private final String name;
		private final UserType userType;

		CountryItem(final String name, final UserType userType) {
			this.name = name;
			this.userType = userType;
		}

		UserType getUserType() {
			return userType;
		}

		String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** A user type entry of education users. */
	static final class UserTypeItem {
		private final String name;
		private final EducationSubType subType;

		UserTypeItem(final String name, final EducationSubType subType) {
			this.name = name;
			this.subType = subType;
		}

		EducationSubType getEducationSubType() {
			return subType;
		}

		String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Read once, when the class is initialised, so the Activator must be able to give texts by
	 * then.
	 */
	static String busyText = Activator.getLocalizedText("com.callavo.i18n.onlineaccess.register.busy");
	/**
	 * Public and static, so one value is shared by every panel and also reachable through getFb
	 * and setFb.
	 */
	public static int fb;

	final JTextField firstNameField = new JTextField(20), lastNameField = new JTextField(20), emailField = new JTextField(20), forenameField = new JTextField(20),
			surnameField = new JTextField(20), usernameField = new JTextField(20);
	final JPasswordField passwordField = new JPasswordField(20), confirmPasswordField = new JPasswordField(20);
	final JComboBox<CountryItem> countryCombo = new JComboBox<CountryItem>();
	final JComboBox<UserTypeItem> userTypeCombo = new JComboBox<UserTypeItem>();
	/**
	 * Assigned in the constructor once the rows exist, so the buttons come below them.
	 */
	final JComponent registerButton, signInLink;
	final SpinnerPanel busySpinner = new SpinnerPanel();
	final IRegisteredListener registeredListener;

	/**
	 * Holds the message panel of each row built with a field key; forename and surname rows have
	 * none.
	 */
	private final Map<RegisterFields, ErrorPanel> validation = new EnumMap<RegisterFields, ErrorPanel>(RegisterFields.class);
	private final ErrorPanel error = new ErrorPanel();
	/**
	 * The three rows hidden unless the user is an education user.
	 */
	private final JComponent[] educationOnly;

	public RegisterPanel(final IRegisteredListener listener, final ActionListener showSignIn) {
		// Zero rows means as many rows as are added, in one column with a 2-pixel gap between
		// them.
		super(new GridLayout(0, 1, 0, 2));
		registeredListener = listener;
		// The placeholder and the education entry come first, then every ISO country as a general
		// user, named in English; code "DE" gives "Germany".
		countryCombo.addItem(new CountryItem(text("country.select"), UserType.none));
		countryCombo.addItem(new CountryItem(text("country.education"), UserType.education));
		for (String code : Locale.getISOCountries()) {
			countryCombo.addItem(new CountryItem(new Locale("", code).getDisplayCountry(Locale.ENGLISH), UserType.general));
		}
		userTypeCombo.addItem(new UserTypeItem(text("usertype.select"), EducationSubType.none));
		for (EducationSubType type : new EducationSubType[] { EducationSubType.school, EducationSubType.college, EducationSubType.university }) {
			// The enum name builds the key, so school looks up "usertype.school".
			userTypeCombo.addItem(new UserTypeItem(text("usertype." + type), type));
		}
		// Country changes go to a UserTypeChangeListener given this panel.
		countryCombo.addActionListener(new UserTypeChangeListener(this));
		add(error);
		row(RegisterFields.FIRST_NAME, "firstname", firstNameField);
		row(RegisterFields.LAST_NAME, "lastname", lastNameField);
		row(RegisterFields.USERNAME, "username", usernameField);
		row(RegisterFields.EMAIL, "email", emailField);
		row(RegisterFields.PASSWORD, "password", passwordField);
		row(RegisterFields.CONFIRM_PASSWORD, "confirm", confirmPasswordField);
		row(RegisterFields.COUNTRY, "country", countryCombo);
		educationOnly = new JComponent[] { row(RegisterFields.USER_TYPE, "usertype", userTypeCombo), row(null, "forename", forenameField),
				row(null, "surname", surnameField) };
		registerButton = new DialogButton(text("register"), new RegisterPanelActionListener(this),
				DialogButton.DialogButtonColour.brightBlue);
		signInLink = new DialogLink(text("signin"), showSignIn);
		add(registerButton);
		add(signInLink);
		add(busySpinner);
		busySpinner.hidePanel();
		// The password fields are JTextFields as well, so all six required fields get the
		// focus-lost listener.
		for (JTextField field : new JTextField[] { firstNameField, lastNameField, emailField, usernameField, passwordField, confirmPasswordField }) {
			field.addFocusListener(new RegisterPanelFocusLostAdapter(this));
		}
		// The form starts with the education rows hidden, every message empty and hidden, and
		// Register disabled until the fields are filled.
		showEducationFields(false);
		clearAllValidationMessages();
		clearErrorMessage();
		updateRegisterEnabled();
	}

	/**
	 * Builds a three-column row with a 6-pixel gap, whose message starts hidden. It adds the row
	 * and returns it so the caller can hide it later. A null field adds no validation entry.
	 */
	private JComponent row(final RegisterFields field, final String key, final Component input) {
		final JPanel row = new JPanel(new GridLayout(1, 3, 6, 0));
		row.add(new JLabel(text(key)));
		row.add(input);
		final ErrorPanel message = new ErrorPanel();
		message.hideError();
		row.add(message);
		if (field != null) {
			validation.put(field, message);
		}
		add(row);
		return row;
	}

	private static String text(final String key) {
		// The key gets this prefix: text("signin") looks up
		// "com.callavo.i18n.onlineaccess.register.signin".
		return Activator.getLocalizedText("com.callavo.i18n.onlineaccess.register." + key);
	}

	public static int getFb() {
		return fb;
	}

	public static void setFb(final int value) {
		fb = value;
	}

	public JPanel getContent() {
		return this;
	}

	/** Shows the education fields for an education user only. */
	void showEducationFields(final boolean isEducation) {
		for (JComponent row : educationOnly) {
			row.setVisible(isEducation);
		}
	}

	/** Lets Register be pressed once every required field holds something. */
	void updateRegisterEnabled() {
		// Any empty field makes filled false. The country and user type combos are not checked
		// here.
		boolean filled = true;
		for (JTextField field : new JTextField[] { firstNameField, lastNameField, emailField, usernameField, passwordField, confirmPasswordField }) {
			filled &= field.getDocument().getLength() > 0;
		}
		registerButton.setEnabled(filled);
	}

	/** Registers the form's details. */
	void register() {
		// Each call starts a new thread, so registering runs off the Swing thread.
		new RegisterThread(this).start();
	}

	void showInvalidFirstName() {
		setValidationMessage(RegisterFields.FIRST_NAME, text("invalid.firstname"));
	}

	void showInvalidLastName() {
		setValidationMessage(RegisterFields.LAST_NAME, text("invalid.lastname"));
	}

	void showInvalidUsername() {
		setValidationMessage(RegisterFields.USERNAME, text("invalid.username"));
	}

	void showInvalidEmail() {
		setValidationMessage(RegisterFields.EMAIL, text("invalid.email"));
	}

	void showInvalidPassword() {
		setValidationMessage(RegisterFields.PASSWORD, text("invalid.password"));
	}

	void showInvalidCountry() {
		setValidationMessage(RegisterFields.COUNTRY, text("invalid.country"));
	}

	void showInvalidUserType() {
		setValidationMessage(RegisterFields.USER_TYPE, text("invalid.usertype"));
	}

	void showInvalidConfirm() {
		setValidationMessage(RegisterFields.CONFIRM_PASSWORD, text("invalid.confirm"));
	}

	/** Disables the form while it registers. */
	void disableForm() {
		// Can be called from the register thread; the change runs later on the Swing thread.
		SwingUtilities.invokeLater(new DisableFieldsTask(this));
	}

	/** Enables the form again. */
	void enableForm() {
		SwingUtilities.invokeLater(new EnableFieldsTask(this));
	}

	/**
	 * Empties and hides the messages of every row that has a field key.
	 */
	public void clearAllValidationMessages() {
		for (ErrorPanel message : validation.values()) {
			message.setText("");
			message.hideError();
		}
	}

	public void clearErrorMessage() {
		error.setText("");
		error.hideError();
	}

	public void setErrorMessage(final String message) {
		error.setText(message);
		error.showError();
	}

	public void setValidationMessage(final RegisterFields field, final String message) {
		// field must be one of the keys the constructor gave to row, since get returns null for
		// any other.
		validation.get(field).setText(message);
		validation.get(field).showError();
	}
}
