package com.callavo.pascal.services.contacts;

/** A service the main window tracks. */
public interface IAuthenticatedUserManager {
}
