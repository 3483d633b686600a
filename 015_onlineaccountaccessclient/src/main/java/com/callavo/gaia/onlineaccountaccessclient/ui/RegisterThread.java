package com.callavo.gaia.onlineaccountaccessclient.ui;

import com.callavo.gaia.dialogs.inproductreg.InProductRegConstants;
import com.callavo.gaia.dialogs.inproductreg.RegDetailsValidator;
import com.callavo.gaia.onlineaccountaccessclient.impl.auth.RegisterResult;
import com.callavo.gaia.onlineaccountaccessclient.impl.auth.UserService;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;
import com.callavo.phoenix.licensing.interfaces.RegisterFields;

class RegisterThread extends Thread {
    final RegisterPanel registerPanel;

    RegisterThread(final RegisterPanel registerPanel) {
        this.registerPanel = registerPanel;
    }

    @Override
    public void run() {
        registerPanel.updateRegisterEnabled();
        registerPanel.clearAllValidationMessages();

        registerPanel.clearErrorMessage();
        registerPanel.disableForm();

        String firstName = registerPanel.firstNameField.getText().trim();
        String lastName = registerPanel.lastNameField.getText().trim();
        String username = registerPanel.usernameField.getText().trim();
        String email = registerPanel.emailField.getText().trim();
        char[] password = registerPanel.passwordField.getPassword();
        char[] confirmPassword = registerPanel.confirmPasswordField.getPassword();
        String forename = registerPanel.forenameField.getText().trim();
        String surname = registerPanel.surnameField.getText().trim();
        Object selectedCountry = registerPanel.countryCombo.getSelectedItem();
        Object selectedUserType = registerPanel.userTypeCombo.getSelectedItem();

        UserService userService;
        RegisterResult registerResult;

        if (selectedCountry instanceof RegisterPanel.CountryItem && selectedUserType instanceof RegisterPanel.UserTypeItem) {
            RegisterPanel.CountryItem country = (RegisterPanel.CountryItem) selectedCountry;
            RegisterPanel.UserTypeItem userType = (RegisterPanel.UserTypeItem) selectedUserType;

            userService = UserService.getInstance(Activator.getRequestService(), Activator.getUrlService());

            RegDetailsValidator validator = new RegDetailsValidator(firstName, lastName, username, email, password, confirmPassword);

            boolean selectedCountryValid = (country.getUserType() == RegisterPanel.UserType.none) ? false : true;
            boolean selectedUserTypeValid = (country.getUserType() == RegisterPanel.UserType.education && userType.getEducationSubType() == RegisterPanel.EducationSubType.none) ? false : true;

            if (validator.isValidated() && selectedCountryValid && selectedUserTypeValid) {

                String pwd = new String(password);

                String countryToSendToServer = country.getName();
                
                if(country.getUserType() == RegisterPanel.UserType.education) {                   
                    countryToSendToServer = userType.getName();
                }
                
                registerResult = userService.register(username, pwd, email, firstName, lastName, countryToSendToServer, forename, surname);

                RegisterResult.RegisterFailReason e = registerResult.getFailReason();
                if (e != null) {
                    registerPanel.enableForm();
                    String errorText;
                    switch (e) {
                        case NO_RESPONSE:
                            errorText = Activator.getLocalizedText(InProductRegConstants.I18N_NO_RESPONSE_ERROR);
                            registerPanel.setErrorMessage(errorText);
                            break;
                        case USERNAME_ALREADY_EXISTS:
                            errorText = Activator.getLocalizedText(InProductRegConstants.I18N_DETAILSPANEL_USEREXISTSERROR);
                            registerPanel.setValidationMessage(RegisterFields.USERNAME, errorText);
                            break;
                        case EMAIL_ADDRESS_ALREADY_EXISTS:
                            errorText = Activator.getLocalizedText(InProductRegConstants.I18N_DETAILSPANEL_EMAILEXISTSERROR);
                            registerPanel.setValidationMessage(RegisterFields.EMAIL, errorText);
                            break;
                        case INVALID_EMAIL_ADDRESS:
                            errorText = Activator.getLocalizedText(InProductRegConstants.I18N_DETAILSPANEL_EMAILINVALIDERROR);
                            registerPanel.setValidationMessage(RegisterFields.EMAIL, errorText);
                            break;
                        default:
                            errorText = Activator.getLocalizedText(UNKNOWN_ERROR_KEY);
                            registerPanel.setErrorMessage(errorText);
                            break;
                    }
                    registerPanel.setErrorMessage(errorText);
                } else {
                    // Registration succeeded
                    Activator.setRegistered(true);
                    Activator.setAuthToken(registerResult.getAuthToken());

                    // Store the token expiry and the username in preferences.
                    Activator.getUserPreferences().put(InProductRegConstants.EXPIRY_KEY, registerResult.getAuthTokenExpiry());
                    Activator.getUserPreferences().put(InProductRegConstants.USERNAME_KEY, username);
                    Activator.getUserPreferences().putBoolean(InProductRegConstants.STAY_SIGNED_IN, true);

                    registerPanel.registeredListener.registerCompleted(registerPanel);
                }

            } else {

                // The password match is only checked once the password itself is valid
                if (!validator.isPasswordValid()) {
                    registerPanel.showInvalidPassword();
                } else if (!validator.isPasswordMatch()) {
                    registerPanel.showInvalidConfirm();
                }

                if (!selectedCountryValid) {
                    registerPanel.showInvalidCountry();
                }

                if(!selectedUserTypeValid) {
                    registerPanel.showInvalidUserType();
                }

                if (!validator.isEmailValid()) {
                    registerPanel.showInvalidEmail();
                }

                if (!validator.isUserNameValid()) {
                    registerPanel.showInvalidUsername();
                }

                if (!validator.isLastNameValid()) {
                    registerPanel.showInvalidLastName();
                }

                if (!validator.isFirstNameValid()) {
                    registerPanel.showInvalidFirstName();
                }


                registerPanel.enableForm();

            }
        } else {
            registerPanel.enableForm();
        }
    }

    private final static String UNKNOWN_ERROR_KEY    = decode("");

    private static char[] decodeToChars(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= ("\u0011T\"\u0005)".toCharArray()[i % 5]); //$NON-NLS-1$
        }

        return chars;
    }

    private static String decodeToString(char[] chars) {
        return new String(chars).intern();
    }


    private static String decode(String encoded) {
        return decodeToString(decodeToChars(encoded));
    }

}
