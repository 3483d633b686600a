/*
 * Manages the sign-in state of an online account and the Swing dialog through which the user signs
 * in or registers. The public entry points first check a system preference, then build the dialog
 * lazily through getDialog and queue its display on the event thread. The anonymous
 * IAuthPanelHandler moves between panels kept on a stack and performs the login call through
 * UserService. Login and sign-out write the auth token, expiry and username into preferences held
 * by Activator, and fireUpdate sets the online flag and notifies registered OnlineListeners. The
 * panel stack and its panels exist only after getLoginDialogPanel has run.
 */
package com.callavo.gaia.onlineaccountaccessclient.impl;

import com.zalbevio.chaos.networkservice.RequestManager;
import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.gaia.dialogs.AbstractHeaderFooterPanel;
import com.callavo.gaia.dialogs.inproductreg.DetailsRegPanel;
import com.callavo.gaia.dialogs.inproductreg.IAuthPanelHandler;
import com.callavo.gaia.dialogs.inproductreg.InProductRegConstants;
import com.callavo.gaia.dialogs.inproductreg.LoginRegPanel;
import com.callavo.gaia.dialogs.inproductreg.LoginResult;
import com.callavo.gaia.dialogs.inproductreg.SuccessRegPanel;
import com.callavo.gaia.infobox.InfoBox;
import com.callavo.gaia.onlineaccountaccessclient.AccountStatus;
import com.callavo.gaia.onlineaccountaccessclient.OnlineAccountAccessClient;
import com.callavo.gaia.onlineaccountaccessclient.OnlineListener;
import com.callavo.gaia.onlineaccountaccessclient.impl.auth.TokenValidator;
import com.callavo.gaia.onlineaccountaccessclient.impl.auth.UserService;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;
import com.callavo.gaia.onlineaccountaccessclient.ui.OnlineAccessDialog;
import com.callavo.gaia.onlineaccountaccessclient.ui.RegisterPanel;
import com.callavo.gaia.ui.CommonActions;
import com.callavo.phoenix.licensing.interfaces.IErrorDialog;
import com.callavo.phoenix.licensing.interfaces.IRegisteredListener;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class OnlineAccountAccessClientImpl implements OnlineAccountAccessClient {
	/**
	 * Duplicates are allowed here; notification loops iterate over a copy so a listener may add or
	 * remove listeners while being notified.
	 */
	private transient final List<OnlineListener> listeners;
	private transient String username, password;
	private transient final String signInHeader;
	private transient final String signInSubheader;
	private transient final String loginTitle;
	private transient final IAuthPanelHandler authPanelHandler;
	/**
	 * True only after a status of ONLINE_AUTHENTICATED passes through setOnline; every other
	 * status resets it to false.
	 */
	private transient boolean online;
	private transient final RequestManager requestManager;

	private static final Logger logger = Logger.getLogger(OnlineAccountAccessClientImpl.class);
	/**
	 * Decoded during class initialisation and used as the log message when building a
	 * TokenValidator fails in silentSignIn.
	 */
	private static final Object tokenWarning = decodeString(decodeChars(""));

	private transient OnlineAccessDialog dialog;
	private transient RegisterPanel registerPanel;
	/**
	 * Created only by getLoginDialogPanel; refreshDialog always shows whichever panel is on top.
	 */
	private transient Stack<AbstractHeaderFooterPanel> panelStack;
	private transient DetailsRegPanel detailsPanel;
	private transient LoginRegPanel loginPanel;
	private transient SuccessRegPanel successPanel;
	/**
	 * Kept so that each newly built dialog, including one built after resetDialog, gets the same
	 * window listeners.
	 */
	private transient final List<WindowListener> dialogListeners;

	/**
	 * Constructor.
	 * 
	 * @param requestManager
	 *            The request manager used for web service access.
	 */
	public OnlineAccountAccessClientImpl(final RequestManager requestManager) {
		// The handler is an inner class bound to this instance, so its navigation callbacks act on
		// this object's panel stack and dialog.
		authPanelHandler = createAuthPanelHandler();
		signInHeader = Activator.getLocalizedText(InProductRegConstants.I18N_SIGNINPANEL_HEADER_1);
		signInSubheader = Activator.getLocalizedText(InProductRegConstants.I18N_SIGNINPANEL_HEADER_2);
		loginTitle = Activator.getLocalizedText(LOGIN_TITLE);
		listeners = new ArrayList<OnlineListener>();
		this.requestManager = requestManager;
		dialogListeners = new ArrayList<WindowListener>();
	}

	@Override
	public void addOnlineListener(final OnlineListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(NULL_LISTENER_ERROR);
		}
		listeners.add(listener);
	}

	@Override
	public List<OnlineListener> getOnlineListeners() {
		return listeners;
	}

	/**
	 * Getter for username.
	 */
	@Override
	public String getUsername() {
		return username;
	}

	/**
	 * Getter for password
	 */
	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getMessage() {
		// Returns a fresh random UUID on every call, so no value is reused between calls.
		return UUID.randomUUID().toString();
	}

	@Override
	public void removeOnlineListener(final OnlineListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException(NULL_LISTENER_ERROR);
		}
		// Removes every occurrence: a listener added twice is gone after one call, unlike
		// removeDialogListener.
		listeners.removeAll(Collections.singleton(listener));
	}

	@Override
	public Container getLoginDialogPanel() {
		// The returned panel is a separate instance from the stored loginPanel; both get the back
		// button hidden and the sign-up section turned off.
		LoginRegPanel res = new LoginRegPanel(authPanelHandler);
		// Each call starts a new, empty stack, which drops any earlier navigation history.
		panelStack = new Stack<AbstractHeaderFooterPanel>();
		detailsPanel = new DetailsRegPanel(authPanelHandler);
		loginPanel = new LoginRegPanel(authPanelHandler);
		loginPanel.hideBackButton();
		loginPanel.setSignUpPanelVisible(false);
		successPanel = new SuccessRegPanel(authPanelHandler);
		res.hideBackButton();
		res.setSignUpPanelVisible(false);
		return res;
	}

	@Override
	public void signIn() {
		if (!isPreferenceEnabled()) {
			showUnavailableMessage();
			return;
		}
		// When already online nothing is shown; the call returns silently.
		if (!isOnline()) {
			getDialog().showSignIn(null);
			// The visibility change is queued on the Swing event thread, and the runnable fetches
			// the dialog again, so it shows whichever instance getDialog holds when it runs.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getDialog().setVisible(true);
				}
			});
		}
	}

	@Override
	public void signIn(final ModalDialog dialog) {
		if (!isPreferenceEnabled()) {
			showUnavailableMessage();
			return;
		}
		if (!isOnline()) {
			// Same flow as signIn(), except the caller's dialog is handed to showSignIn.
			getDialog().showSignIn(dialog);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getDialog().setVisible(true);
				}
			});
		}
	}

	@Override
	public void showRegister() {
		if (!isPreferenceEnabled()) {
			showUnavailableMessage();
			return;
		}
		if (!isOnline()) {
			getDialog().showRegistration();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getDialog().setVisible(true);
				}
			});
		}
	}

	@Override
	public void addDialogListener(WindowListener listener) {
		// If no dialog exists yet, the listener is only recorded and getDialog attaches it when
		// the dialog is built.
		if (dialog != null) {
			dialog.addWindowListener(listener);
		}
		dialogListeners.add(listener);
	}

	/**
	 * Getter for dialog. Lazy loads dialog for user interaction.
	 * 
	 * @return A dialog for in-product registration.
	 */
	private OnlineAccessDialog getDialog() {
		// Locks on this, like resetDialog, so building and disposing the dialog cannot interleave.
		synchronized (this) {
			if (dialog == null) {
				dialog = new OnlineAccessDialog() {
					static final long serialVersionUID = -7673007549967571231L;

					@Override
					public void setVisible(boolean vis) {
						super.setVisible(vis);
					}
				};
				// Replays every listener recorded through addDialogListener onto the new instance.
				for (WindowListener listener : dialogListeners) {
					dialog.addWindowListener(listener);
				}
				// The register panel is rebuilt with no-op callbacks each time a new dialog is
				// created.
				registerPanel = new RegisterPanel(new IRegisteredListener() {

					@Override
					public void registerCompleted(IErrorDialog dialog) {
					}
				}, new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
					}
				});
			}
			return dialog;
		}
	}

	@Override
	public void signOut() {
		// Exceptions from a listener are caught here so the remaining listeners still run;
		// fireUpdate below notifies all listeners again and clears the online flag, but its
		// exceptions propagate.
		for (OnlineListener listener : new ArrayList<OnlineListener>(listeners)) {
			try {
				listener.update(AccountStatus.OFFLINE);
			} catch (Exception ex) {
				ex.toString();
			}
		}
		clearCredentials();
		fireUpdate(AccountStatus.OFFLINE);
	}

	/**
	 * Clears online credentials from the session.
	 */
	protected void clearCredentials() {
		// With the token emptied, silentSignIn no longer attempts a token check.
		Activator.setAuthToken("");
		Activator.getUserPreferences().put(InProductRegConstants.EXPIRY_KEY, "");
		Activator.getUserPreferences().put(USERNAME_PREFS_KEY, "");
		Activator.getUserPreferences().putBoolean(PASSWORD_PREFS_KEY, false);
	}

	@Override
	public void signIntoDifferentAccount() {
		signOut();
		signIn();
	}

	@Override
	public void reauthenticateAccount() {
		// Does nothing when not online.
		if (isOnline()) {
			signOut();
			signIn();
		}

	}

	@Override
	public void silentSignIn() {
		// Runs only when the feature preference is enabled and a non-empty auth token is stored.
		if (isPreferenceEnabled() && !"".equals(Activator.getAuthToken())) {
			TokenValidator validator = null;
			// If the TokenValidator constructor throws ParseException, the user is signed out and
			// shown the sign-in dialog, and validator stays null so the checks below are skipped.
			try {
				validator = new TokenValidator();
			} catch (ParseException ex) {
				Logger.getLogger(TokenValidator.class).warn(tokenWarning, ex.getCause());
				signIntoDifferentAccount();
			}
			if (validator != null) {
				if (validator.isTokenValid()) {
					String name = Activator.getUserPreferences().get(USERNAME_PREFS_KEY, "");
					// A valid token with no stored username fires no event, leaving the online
					// flag unchanged.
					if (!"".equals(name)) {
						username = name;
						fireUpdate(AccountStatus.ONLINE_AUTHENTICATED);
					}
				} else {
					// An invalid token only marks the account offline; the stored credentials are
					// not cleared here.
					fireUpdate(AccountStatus.OFFLINE);
				}
			}
		}
	}

	@Override
	public void showReauthenticateDialog() {
		String lastUsername = Activator.getUserPreferences().get(USERNAME_PREFS_KEY, "");
		if (!"".equals(lastUsername)) {
			// Forces the dialog to exist; loginPanel is set only by getLoginDialogPanel, hence the
			// null checks.
			getDialog();
			if (loginPanel != null) {
				loginPanel.setUsernameField(lastUsername);
			}
		}
		signIn();
		if (loginPanel != null) {
			loginPanel.setTitleText(loginTitle);
		}
	}

	/**
	 * Creates a new authentication handler for the dialog
	 * 
	 * @return An authentication handler.
	 */
	private IAuthPanelHandler createAuthPanelHandler() {
		return new IAuthPanelHandler() {

			@Override
			public void register() {
			}

			@Override
			public void pushLoginSlide() {
				showLoginPanel();
			}

			@Override
			public void popSlide() {
				goBack();
			}

			/**
			 * Logs in with the given credentials and updates the stored session.
			 */
			@Override
			public LoginResult login(final String username, final char[] password) {
				// A null fail reason on the result is treated as success.
				LoginResult res = UserService.getInstance(getRequestManager(), Activator.getUrlService()).loginUser(username, password);
				if (null == res.getFailReason()) {
					Logger.getLogger(OnlineAccountAccessClientImpl.class).debug(AUTHTOKEN_PREFS_ATTEMPT_LOG_MESSAGE + username);
					// Stores the expiry and token, disposes the current dialog so the next sign-in
					// builds a fresh one, then records the username and fires
					// ONLINE_AUTHENTICATED, which sets online before listeners run.
					Activator.getUserPreferences().put(InProductRegConstants.EXPIRY_KEY, res.getAuthTokenExpiry());
					Activator.setAuthToken(res.getAuthToken());
					Activator.getUserPreferences().put(LOGIN_USERNAME_PREFS_KEY, username);
					resetDialog();
					setUsername(username);
					fireUpdate(AccountStatus.ONLINE_AUTHENTICATED);
				} else {
					// A failed login wipes all stored credentials, including those of a session
					// that was valid before.
					clearCredentials();
					fireUpdate(AccountStatus.OFFLINE);
				}
				return res;
			}

			@Override
			public void pushRegistrationSlide() {
				showDetailsPanel();
			}

			@Override
			public void pushRegisteredSlide() {
				showSuccessPanel();
			}

			@Override
			public void iprSuccessful() {
				restoreLoginPanel();
			}

		};
	}

	/**
	 * Reads system preferences and returns if online accounts are enabled.
	 * 
	 * @return True if the preference is enabled (or cannot be read), or false if the preference has been disabled
	 */
	private boolean isPreferenceEnabled() {
		try {
			// A missing key defaults to true, so the feature is on unless explicitly disabled.
			return Activator.getPreferencesService().getSystemPreferences().getBoolean(OAA_KEY, true);
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.error(String.format(OAA_PREFONOFF_EXCEPTION_MESSAGE, OAA_KEY), ex);
			}
			// A failure to read preferences is logged and treated as enabled.
			return true;
		}
	}

	/**
	 * Shows message to user saying that signing in has been disabled
	 */
	private void showUnavailableMessage() {
		final InfoBox box = Activator.getInfoBox();
		try {
			// A failure to show the message is logged, not rethrown.
			box.showMessageDialog(CommonActions.getParentFrame(), NO_SIGN_IN_TITLE, NO_SIGN_IN_MESSAGE, null);
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.error(String.format(NO_SIGN_IN_ERROR_MESSAGE), ex);
			}
		}
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public void fireUpdate(final AccountStatus status) {
		setOnline(status);
		// Iterates over a copy; an exception from a listener propagates and skips the listeners
		// after it.
		for (OnlineListener listener : new ArrayList<OnlineListener>(listeners)) {
			listener.update(status);
		}
	}

	@Override
	public void setOnline(final AccountStatus status) {
		// For example OFFLINE gives false, ONLINE_AUTHENTICATED gives true.
		online = status == AccountStatus.ONLINE_AUTHENTICATED;
	}

	/**
	 * Disposes the current dialog, if any, so that a new one is created for subsequent interactions
	 */
	public void resetDialog() {
		synchronized (this) {
			if (dialog != null) {
				// The reference is cleared after disposal so the next getDialog builds a new
				// dialog with listeners replayed.
				dialog.dispose();
				dialog = null;
			}
		}
	}

	/**
	 * Refreshes the online access dialog with the current panel.
	 */
	private void refreshDialog() {

		// Needs panelStack to exist and hold a panel: a null stack throws NullPointerException and
		// an empty one EmptyStackException from peek. Validate runs before repaint so layout is
		// recomputed for the new panel first.
		getDialog().getContentPane().removeAll();
		getDialog().getContentPane().add(panelStack.peek());
		getDialog().validate();
		getDialog().repaint();
	}

	/**
	 * Shows registration success panel
	 */
	protected void showSuccessPanel() {
		panelStack.push(successPanel);
		refreshDialog();
	}

	/**
	 * Shows user details panel where users enter their registration details.
	 */
	protected void showDetailsPanel() {
		panelStack.push(detailsPanel);
		refreshDialog();
	}

	/**
	 * Shows sign in panel
	 */
	protected void showLoginPanel() {
		panelStack.push(loginPanel);
		refreshDialog();
	}

	/**
	 * Moves back one panel in the dialog.
	 */
	protected void goBack() {
		// Popping an empty stack throws EmptyStackException, and popping the last panel makes the
		// peek in refreshDialog throw.
		panelStack.pop();
		refreshDialog();
	}

	/**
	 * Shows the sign in panel again, prefilled with the last used username.
	 */
	protected void restoreLoginPanel() {
		String lastUsername = Activator.getUserPreferences().get(USERNAME_PREFS_KEY, "");
		if (!"".equals(lastUsername)) {
			// No null check here, so getLoginDialogPanel must have run before this handler
			// callback.
			loginPanel.setUsernameField(lastUsername);
		}
		showLoginPanel();
	}

	/**
	 * Getter for request manager.
	 */
	protected RequestManager getRequestManager() {
		return requestManager;
	}

	/**
	 * Setter for username.
	 */
	public void setUsername(final String username) {
		this.username = username;
	}

	@Override
	public void removeDialogListener(WindowAdapter listener) {
		if (dialog != null) {
			dialog.removeWindowListener(listener);
		}
		// Removes only the first matching entry from the recorded list.
		dialogListeners.remove(listener);
	}

	/**
	 * Static fields initialise in textual order, so this table is decoded before the named
	 * constants below read entries 0 to 8.
	 */
	private static final String[] strings = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	private static final String USERNAME_PREFS_KEY = strings[0];
	private static final String PASSWORD_PREFS_KEY = strings[1];
	private static final String LOGIN_TITLE = strings[2];
	private static final String NULL_LISTENER_ERROR = strings[3];
	private static final String NO_SIGN_IN_MESSAGE = strings[4];
	private static final String NO_SIGN_IN_TITLE = strings[5];
	private static final String NO_SIGN_IN_ERROR_MESSAGE = strings[6];
	private static final String OAA_PREFONOFF_EXCEPTION_MESSAGE = strings[7];
	private static final String OAA_KEY = strings[8];

	/**
	 * Decoded with decodeHandlerString rather than the two-step routine used above.
	 */
	private static final String[] handlerStrings = {
			decodeHandlerString("".toCharArray()),
			decodeHandlerString("".toCharArray()) };

	private static final String LOGIN_USERNAME_PREFS_KEY = handlerStrings[0];
	private static final String AUTHTOKEN_PREFS_ATTEMPT_LOG_MESSAGE = handlerStrings[1];

	/**
	 * First decoding step for the string table: single character strings get their character flipped.
	 */
	private static char[] decodeChars(String s) {
		char[] cs = s.toCharArray();
		// Only one-character strings get this extra XOR with 0x7c; longer strings pass through
		// unchanged before decodeString.
		if (cs.length == 1) {
			cs[0] ^= 0x7c;
		}
		return cs;
	}

	/**
	 * Second decoding step for the string table: XORs each character with a repeating five-value key.
	 */
	private static String decodeString(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The key cycles with the character index: index 7 gives 7 % 5 = 2 and key 44, and
			// indexes 1 and 4 both use 124.
			switch (i % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 124;
				break;
			}
			// XOR with the same key is its own inverse, so applying this routine twice returns the
			// input.
			cs[i] = (char) (cs[i] ^ key);
		}
		// Interning returns the canonical pooled instance of the decoded text.
		return new String(cs).intern();
	}

	/**
	 * Decodes the strings used by the authentication handler, XORing each character with a repeating five-value key.
	 */
	private static String decodeHandlerString(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			// Same cycling scheme with different keys: index 9 gives 9 % 5 = 4, which falls to the
			// default key 41.
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 41;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
