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
        registerPanel.c();
        registerPanel.clearAllValidationMessages();

        registerPanel.clearErrorMessage();
        registerPanel.m();

        String firstName = registerPanel.y.getText().trim();
        String lastName = registerPanel.B.getText().trim();
        String username = registerPanel.N.getText().trim();
        String email = registerPanel.E.getText().trim();
        char[] password = registerPanel.Q.getPassword();
        char[] confirmPassword = registerPanel.T.getPassword();
        String forename = registerPanel.H.getText().trim();
        String surname = registerPanel.K.getText().trim();
        Object selectedCountry = registerPanel.W.getSelectedItem();
        Object selectedUserType = registerPanel.ab.getSelectedItem();

        UserService userService;
        RegisterResult registerResult;

        if (selectedCountry instanceof RegisterPanel.o_ && selectedUserType instanceof RegisterPanel.n_) {
            RegisterPanel.o_ country = (RegisterPanel.o_) selectedCountry;
            RegisterPanel.n_ userType = (RegisterPanel.n_) selectedUserType;

            userService = UserService.getInstance(Activator.getRequestService(), Activator.getUrlService());

            RegDetailsValidator validator = new RegDetailsValidator(firstName, lastName, username, email, password, confirmPassword);

            boolean selectedCountryValid = (country.getUserType() == RegisterPanel.c_.none) ? false : true;
            boolean selectedUserTypeValid = (country.getUserType() == RegisterPanel.c_.education && userType.getEducationSubType() == RegisterPanel.b_.none) ? false : true;

            if (validator.isValidated() && selectedCountryValid && selectedUserTypeValid) {

                String pwd = new String(password);

                String countryToSendToServer = country.getName();
                
                if(country.getUserType() == RegisterPanel.c_.education) {                   
                    countryToSendToServer = userType.getName();
                }
                
                registerResult = userService.register(username, pwd, email, firstName, lastName, countryToSendToServer, forename, surname);

                RegisterResult.RegisterFailReason e = registerResult.getFailReason();
                if (e != null) {
                    registerPanel.n();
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

                    registerPanel.b.registerCompleted(registerPanel);
                }

            } else {

                // The password match is only checked once the password itself is valid
                if (!validator.isPasswordValid()) {
                    registerPanel.i();
                } else if (!validator.isPasswordMatch()) {
                    registerPanel.l();
                }

                if (!selectedCountryValid) {
                    registerPanel.j();
                }

                if(!selectedUserTypeValid) {
                    registerPanel.k();
                }

                if (!validator.isEmailValid()) {
                    registerPanel.h();
                }

                if (!validator.isUserNameValid()) {
                    registerPanel.g();
                }

                if (!validator.isLastNameValid()) {
                    registerPanel.f();
                }

                if (!validator.isFirstNameValid()) {
                    registerPanel.e();
                }


                registerPanel.n();

            }
        } else {
            registerPanel.n();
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
