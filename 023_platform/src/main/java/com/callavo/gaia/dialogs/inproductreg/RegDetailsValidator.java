package com.callavo.gaia.dialogs.inproductreg;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Checks the details of a new account: names given, a user name of at least 3 letters, digits or . _ - @ +,
 * an e-mail address, and a password of at least 6 characters typed the same twice.
 */
public class RegDetailsValidator {

	private static final Pattern USER_NAME = Pattern.compile("[\\w.@+-]{3,}");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final int MIN_PASSWORD = 6;

	private final String firstName, lastName, userName, email;
	private final char[] password, confirm;

	public RegDetailsValidator(String firstName, String lastName, String userName, String email, char[] password,
			char[] confirm) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.userName = userName;
		this.email = email;
		this.password = password;
		this.confirm = confirm;
	}

	public static boolean validateLoginUserName(String userName) {
		return userName != null && USER_NAME.matcher(userName).matches();
	}

	public boolean isValidated() {
		return isFirstNameValid() && isLastNameValid() && isUserNameValid() && isEmailValid() && isPasswordValid()
				&& isPasswordMatch();
	}

	public boolean isFirstNameValid() {
		return !firstName.trim().isEmpty();
	}

	public boolean isLastNameValid() {
		return !lastName.trim().isEmpty();
	}

	public boolean isUserNameValid() {
		return validateLoginUserName(userName);
	}

	public boolean isEmailValid() {
		return EMAIL.matcher(email).matches();
	}

	public boolean isPasswordValid() {
		return password.length >= MIN_PASSWORD;
	}

	public boolean isPasswordMatch() {
		return Arrays.equals(password, confirm);
	}
}
