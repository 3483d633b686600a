/*
 * Runs a modal, fixed-size sign-in dialog whose content is a stack of panels, where the top panel
 * is the one on screen. The push and pop methods change the stack and then redraw. The panels call
 * back through a handler that forwards each call to the matching method here. begin() shows the
 * login panel, prefilled with the last stored username, and blocks until the dialog is disposed. A
 * successful login stores the token, the registered flag, the expiry and the username, then closes
 * the dialog and resumes the preloader.
 */
package com.callavo.gaia.onlineaccountaccessclient.impl.inproductreg;

import com.zalbevio.chaos.networkservice.RequestManager;
import com.callavo.chaos.networkservice.url.URLService;
import com.callavo.gaia.dialogs.AbstractHeaderFooterPanel;
import com.callavo.gaia.dialogs.inproductreg.DetailsRegPanel;
import com.callavo.gaia.dialogs.inproductreg.IAuthPanelHandler;
import com.callavo.gaia.dialogs.inproductreg.InProductRegConstants;
import com.callavo.gaia.dialogs.inproductreg.LoginRegPanel;
import com.callavo.gaia.dialogs.inproductreg.LoginResult;
import com.callavo.gaia.dialogs.inproductreg.Result;
import com.callavo.gaia.dialogs.inproductreg.SuccessRegPanel;
import com.callavo.gaia.onlineaccountaccessclient.impl.auth.UserService;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;
import com.callavo.gaia.onlineaccountaccessclient.ui.RegisterPanel;

import java.awt.Dimension;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public final class InProductRegManager {
    private final transient JDialog dialog;
    /**
     * The top of this stack is the panel shown in the dialog; refreshContent() peeks at it, so the
     * stack must hold at least one panel whenever the content is redrawn.
     */
    private final transient Stack<AbstractHeaderFooterPanel> slides;
    private final transient DetailsRegPanel detailsPanel;
    private final transient LoginRegPanel loginPanel;
    private final transient SuccessRegPanel successPanel;
    private final transient UserService userService;
    private final transient RequestManager requestManager;
    public static boolean toggle;

    public InProductRegManager(final RequestManager requestManager, URLService service) {
        boolean currentToggle = toggle;
        this.requestManager = requestManager;
        dialog = new JDialog();
        dialog.setSize(new Dimension(750, 460));
        dialog.setModal(true);
        // The window's close button does nothing, so the dialog only goes away through
        // iprSuccessful(), which disposes it.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        // A null argument centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        slides = new Stack<>();
        // Every callback except register() delegates to this manager, so the panels drive
        // navigation and login without holding a reference to it.
        final IAuthPanelHandler handler = new IAuthPanelHandler() {
            @Override
            public void register() {
            }

            @Override
            public void pushLoginSlide() {
                InProductRegManager.this.pushLoginSlide();
            }

            @Override
            public void popSlide() {
                InProductRegManager.this.popSlide();

            }

            @Override
            public LoginResult login(String username, char[] password) {
                return InProductRegManager.this.login(username, password);

            }

            @Override
            public void pushRegistrationSlide() {
                InProductRegManager.this.pushRegistrationSlide();
            }

            @Override
            public void pushRegisteredSlide() {
                InProductRegManager.this.pushRegisteredSlide();
            }

            @Override
            public void iprSuccessful() {
                InProductRegManager.this.iprSuccessful();
            }
        };
        detailsPanel = new DetailsRegPanel(handler);
        loginPanel = new LoginRegPanel(handler);
        // The login panel is the first slide pushed by begin(), so it has no earlier slide for a
        // back button to return to.
        loginPanel.hideBackButton();
        loginPanel.setSignUpPanelVisible(false);
        successPanel = new SuccessRegPanel(handler);
        userService = UserService.getInstance(this.requestManager, service);
        if (currentToggle) {
            RegisterPanel.fb++;
        }
    }

    public JDialog getDialog() {
        return dialog;
    }

    /**
     * Call once after construction; because the dialog is modal, setVisible(true) blocks the
     * calling thread until the dialog is disposed.
     */
    public void begin() {
        boolean currentToggle = toggle;
        pushLoginSlide();
        // The default of "" means a missing key gives no prefill, and a username of only
        // whitespace is also skipped.
        String username = Activator.getUserPreferences().get(InProductRegConstants.USERNAME_KEY, "");
        if (username != null && username.trim().length() > 0) {
            loginPanel.setUsernameField(username);
        }
        // Redraws after the username field may have changed, since pushLoginSlide() already drew
        // the panel before the prefill.
        refreshContent();
        dialog.setVisible(true);
        if (RegisterPanel.fb != 0) {
            toggle = !currentToggle;
        }
    }

    public void pushRegistrationSlide() {
        slides.push(detailsPanel);
        refreshContent();
    }

    public void pushLoginSlide() {
        slides.push(loginPanel);
        refreshContent();
    }

    public void pushRegisteredSlide() {
        slides.push(successPanel);
        refreshContent();
    }

    /**
     * Stack.pop throws EmptyStackException on an empty stack, and popping the only slide makes the
     * peek in refreshContent() throw as well.
     */
    public void popSlide() {

        slides.pop();
        refreshContent();
    }

    /**
     * Clears the content pane and adds the top slide; validate() lays out the new child and
     * repaint() redraws the dialog.
     */
    private void refreshContent() {
        dialog.getContentPane().removeAll();
        dialog.getContentPane().add(slides.peek());
        dialog.validate();
        dialog.repaint();
    }

    /**
     * A null fail reason counts as success; only then is the login stored and the dialog closed.
     * The result is returned in every case, so the calling panel can show a failure.
     */
    public LoginResult login(String username, char[] password) {
        LoginResult result = userService.loginUser(username, password);
        if (result.getFailReason() == null) {
            storeLogin(username, result);
            iprSuccessful();
        }
        return result;
    }

    /**
     * Disposing the modal dialog releases the blocked setVisible call in begin(); the preloader
     * then resumes.
     */
    public void iprSuccessful() {
        dialog.dispose();
        Activator.getPreloader().resume();
    }

    /**
     * The username saved here is the value begin() reads back to prefill the login field next
     * time.
     */
    private void storeLogin(final String username, final Result result) {
        Activator.setAuthToken(result.getAuthToken());
        Activator.setRegistered(true);
        putPreference(InProductRegConstants.EXPIRY_KEY, result.getAuthTokenExpiry());
        putPreference(InProductRegConstants.USERNAME_KEY, username);
    }

    private void putPreference(String key, String value) {
        Activator.getUserPreferences().put(key, value);
    }
}
