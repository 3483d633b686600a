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
	enum c_ {
		none, general, education
	}

	/** The kind of school of an education user. */
	enum b_ {
		none, school, college, university
	}

	/** A country entry. */
	static final class o_ {
		private final String name;
		private final c_ userType;

		o_(final String name, final c_ userType) {
			this.name = name;
			this.userType = userType;
		}

		c_ getUserType() {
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
	static final class n_ {
		private final String name;
		private final b_ subType;

		n_(final String name, final b_ subType) {
			this.name = name;
			this.subType = subType;
		}

		b_ getEducationSubType() {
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

	static String p = Activator.getLocalizedText("com.callavo.i18n.onlineaccess.register.busy");
	public static int fb;

	final JTextField y = new JTextField(20), B = new JTextField(20), E = new JTextField(20), H = new JTextField(20),
			K = new JTextField(20), N = new JTextField(20);
	final JPasswordField Q = new JPasswordField(20), T = new JPasswordField(20);
	final JComboBox<o_> W = new JComboBox<o_>();
	final JComboBox<n_> ab = new JComboBox<n_>();
	final JComponent db, v;
	final SpinnerPanel eb = new SpinnerPanel();
	final IRegisteredListener b;

	private final Map<RegisterFields, ErrorPanel> validation = new EnumMap<RegisterFields, ErrorPanel>(RegisterFields.class);
	private final ErrorPanel error = new ErrorPanel();
	private final JComponent[] educationOnly;

	public RegisterPanel(final IRegisteredListener listener, final ActionListener showSignIn) {
		super(new GridLayout(0, 1, 0, 2));
		b = listener;
		W.addItem(new o_(text("country.select"), c_.none));
		W.addItem(new o_(text("country.education"), c_.education));
		for (String code : Locale.getISOCountries()) {
			W.addItem(new o_(new Locale("", code).getDisplayCountry(Locale.ENGLISH), c_.general));
		}
		ab.addItem(new n_(text("usertype.select"), b_.none));
		for (b_ type : new b_[] { b_.school, b_.college, b_.university }) {
			ab.addItem(new n_(text("usertype." + type), type));
		}
		W.addActionListener(new UserTypeChangeListener(this));
		add(error);
		row(RegisterFields.FIRST_NAME, "firstname", y);
		row(RegisterFields.LAST_NAME, "lastname", B);
		row(RegisterFields.USERNAME, "username", N);
		row(RegisterFields.EMAIL, "email", E);
		row(RegisterFields.PASSWORD, "password", Q);
		row(RegisterFields.CONFIRM_PASSWORD, "confirm", T);
		row(RegisterFields.COUNTRY, "country", W);
		educationOnly = new JComponent[] { row(RegisterFields.USER_TYPE, "usertype", ab), row(null, "forename", H),
				row(null, "surname", K) };
		db = new DialogButton(text("register"), new RegisterPanelActionListener(this),
				DialogButton.DialogButtonColour.brightBlue);
		v = new DialogLink(text("signin"), showSignIn);
		add(db);
		add(v);
		add(eb);
		eb.hidePanel();
		for (JTextField field : new JTextField[] { y, B, E, N, Q, T }) {
			field.addFocusListener(new RegisterPanelFocusLostAdapter(this));
		}
		a(false);
		clearAllValidationMessages();
		clearErrorMessage();
		c();
	}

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
	void a(final boolean isEducation) {
		for (JComponent row : educationOnly) {
			row.setVisible(isEducation);
		}
	}

	/** Lets Register be pressed once every required field holds something. */
	void c() {
		boolean filled = true;
		for (JTextField field : new JTextField[] { y, B, E, N, Q, T }) {
			filled &= field.getDocument().getLength() > 0;
		}
		db.setEnabled(filled);
	}

	/** Registers the form's details. */
	void d() {
		new RegisterThread(this).start();
	}

	void e() {
		setValidationMessage(RegisterFields.FIRST_NAME, text("invalid.firstname"));
	}

	void f() {
		setValidationMessage(RegisterFields.LAST_NAME, text("invalid.lastname"));
	}

	void g() {
		setValidationMessage(RegisterFields.USERNAME, text("invalid.username"));
	}

	void h() {
		setValidationMessage(RegisterFields.EMAIL, text("invalid.email"));
	}

	void i() {
		setValidationMessage(RegisterFields.PASSWORD, text("invalid.password"));
	}

	void j() {
		setValidationMessage(RegisterFields.COUNTRY, text("invalid.country"));
	}

	void k() {
		setValidationMessage(RegisterFields.USER_TYPE, text("invalid.usertype"));
	}

	void l() {
		setValidationMessage(RegisterFields.CONFIRM_PASSWORD, text("invalid.confirm"));
	}

	/** Disables the form while it registers. */
	void m() {
		SwingUtilities.invokeLater(new DisableFieldsTask(this));
	}

	/** Enables the form again. */
	void n() {
		SwingUtilities.invokeLater(new EnableFieldsTask(this));
	}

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
		validation.get(field).setText(message);
		validation.get(field).showError();
	}
}
