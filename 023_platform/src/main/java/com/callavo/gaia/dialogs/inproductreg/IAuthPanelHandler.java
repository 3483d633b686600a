package com.callavo.gaia.dialogs.inproductreg;

/**
 * What the sign-in and registration slides ask of their host: moving between slides, and signing in.
 */
public interface IAuthPanelHandler {

	void register();

	void pushLoginSlide();

	void popSlide();

	LoginResult login(String username, char[] password);

	void pushRegistrationSlide();

	void pushRegisteredSlide();

	void iprSuccessful();
}
