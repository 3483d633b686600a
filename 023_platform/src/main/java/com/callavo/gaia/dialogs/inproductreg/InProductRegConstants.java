/*
 * Holds constant keys. The first three name stored preference entries for signing in, and the rest
 * name texts of the sign-in and registration slides.
 */
package com.callavo.gaia.dialogs.inproductreg;

/**
 * Preference keys and text keys of the sign-in and registration.
 */
public final class InProductRegConstants {

	public static final String EXPIRY_KEY = "com.callavo.gaia.auth.expiry";
	public static final String USERNAME_KEY = "com.callavo.gaia.auth.username";
	public static final String STAY_SIGNED_IN = "com.callavo.gaia.auth.staysignedin";

	public static final String I18N_SIGNINPANEL_HEADER_1 = "com.callavo.i18n.inproductreg.signin.header1";
	public static final String I18N_SIGNINPANEL_HEADER_2 = "com.callavo.i18n.inproductreg.signin.header2";
	/**
	 * LoginRegPanel maps sign-in fail reasons to these four keys. No-response and protocol errors
	 * share I18N_NO_RESPONSE_ERROR, and any reason not listed there takes
	 * I18N_LOGINPANEL_LOGINERROR.
	 */
	public static final String I18N_LOGINPANEL_CONNECTIONERROR = "com.callavo.i18n.inproductreg.login.connectionerror";
	public static final String I18N_LOGINPANEL_BADCREDENTIALS = "com.callavo.i18n.inproductreg.login.badcredentials";
	public static final String I18N_LOGINPANEL_LOGINERROR = "com.callavo.i18n.inproductreg.login.loginerror";
	public static final String I18N_NO_RESPONSE_ERROR = "com.callavo.i18n.inproductreg.noresponse";
	public static final String I18N_DETAILSPANEL_USEREXISTSERROR = "com.callavo.i18n.inproductreg.details.userexists";
	public static final String I18N_DETAILSPANEL_EMAILEXISTSERROR = "com.callavo.i18n.inproductreg.details.emailexists";
	public static final String I18N_DETAILSPANEL_EMAILINVALIDERROR = "com.callavo.i18n.inproductreg.details.emailinvalid";

	private InProductRegConstants() {
	}
}
