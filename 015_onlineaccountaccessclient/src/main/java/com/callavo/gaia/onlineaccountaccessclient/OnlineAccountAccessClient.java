package com.callavo.gaia.onlineaccountaccessclient;

import com.callavo.apollo.ui.core.win.component.ModalDialog;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;
import java.util.List;

/**
 * The online account service: signs the user in and out of the account server and tells listeners of the account status.
 */
public interface OnlineAccountAccessClient {

	void addOnlineListener(OnlineListener listener);

	void removeOnlineListener(OnlineListener listener);

	List<OnlineListener> getOnlineListeners();

	String getUsername();

	void setUsername(String username);

	String getPassword();

	String getMessage();

	Container getLoginDialogPanel();

	void signIn();

	void signIn(ModalDialog returnTo);

	void showRegister();

	void signOut();

	void signIntoDifferentAccount();

	void reauthenticateAccount();

	void silentSignIn();

	void showReauthenticateDialog();

	boolean isOnline();

	void setOnline(AccountStatus status);

	void fireUpdate(AccountStatus status);

	void addDialogListener(WindowListener listener);

	void removeDialogListener(WindowAdapter listener);
}
