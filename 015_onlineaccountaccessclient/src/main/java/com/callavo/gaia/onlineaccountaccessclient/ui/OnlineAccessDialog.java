/*
 * Shows the online-account sign-in and registration views in one window of fixed size over the
 * main frame. The constructor builds a SignInPanel and a RegisterPanel, wires the listeners and
 * installs the sign-in view from getContent. showRegistration and showSignIn then swap the content
 * between the two views. After a successful sign-in or registration, the account status is set to
 * authenticated, the username is recorded, this dialog is hidden and the dialog passed to
 * showSignIn is shown again.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import com.jidesoft.utils.SystemInfo;
import com.callavo.apollo.ui.core.win.component.DialogLink;
import com.callavo.apollo.ui.core.win.component.ModalDialog;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.dialogs.inproductreg.InProductRegConstants;
import com.callavo.gaia.onlineaccountaccessclient.AccountStatus;
import com.callavo.gaia.onlineaccountaccessclient.osgi.Activator;
import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.phoenix.licensing.interfaces.IErrorDialog;
import com.callavo.phoenix.licensing.interfaces.IRegisteredListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OnlineAccessDialog extends ModalDialog {

	/**
	 * The same size is used as preferred, minimum and maximum, so layout has no range to resize
	 * the window from 400 by 450.
	 */
	private static final Dimension DIALOG_SIZE	= new Dimension(400,450);
	
	private static final String TITLE 						= Activator.getLocalizedText(decode("")); //$NON-NLS-1$
	private static final String REGISTER_TITLE 				= Activator.getLocalizedText(decode("")); //$NON-NLS-1$
	private static final String SIGN_IN_LINK_TEXT			= Activator.getLocalizedText(decode(""));
	private static final String NO_ACCOUNT_TEXT 			= Activator.getLocalizedText(decode(""));
	private static final String REGISTER_LINK_TEXT			= Activator.getLocalizedText(decode(""));
	private static final String FIRST_LINK_TEXT				= Activator.getLocalizedText(decode(""));
	private static final String SECOND_LINK_TEXT			= Activator.getLocalizedText(decode(""));

	private static final String CLOSE_LINK_TEXT				= Activator.getLocalizedText(decode(""));
	
	private SignInPanel signInPanel;
	private RegisterPanel registerPanel;
	private ActionListener closeListener;
	private ActionListener showRegistrationListener;
	private static final String [] CONSTRAINTS				= new String[] {
		decode(""), //$NON-NLS-1$ 
		decode(""), //$NON-NLS-1$ 
		decode(""),  //$NON-NLS-1$ 
		decode(""),  //$NON-NLS-1$ 
		decode(""),  //$NON-NLS-1$ 
		decode("") //$NON-NLS-1$ 
	};

	/**
	 * The dialog to reopen after success. Only showSignIn sets it, and the componentHidden
	 * listener resets it to null whenever this dialog is hidden.
	 */
	private ModalDialog returnDialog = null;
	
	public OnlineAccessDialog() {
		super(MainFrameUtilities.getMainFrame(), TITLE, false, false, Dialog.ModalityType.DOCUMENT_MODAL);
		
		setPreferredSize(DIALOG_SIZE);
		setMinimumSize(DIALOG_SIZE);
		setMaximumSize(DIALOG_SIZE);
		
		signInPanel = new SignInPanel();
		// The username comes back from user preferences, where RegisterThread stores it on
		// success, not from a form field.
		registerPanel = new RegisterPanel(new IRegisteredListener() {
			public void registerCompleted(IErrorDialog error) {
				Activator.getClient().fireUpdate(AccountStatus.ONLINE_AUTHENTICATED);
				String username = Activator.getUserPreferences().get(InProductRegConstants.USERNAME_KEY, ""); //$NON-NLS-1$
				Activator.getClient().setUsername(username);
						
				// Copied before hiding, because hiding this dialog leads to the componentHidden
				// listener that sets returnDialog to null.
				ModalDialog parent = returnDialog;
				setVisible(false);
				if(parent != null)
					parent.setVisible(true);
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The second listener given to RegisterPanel goes back to the sign-in view and
				// keeps the current return target.
				showSignIn(returnDialog);
			}
		});
		closeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				
			}
		};
		showRegistrationListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showRegistration();
			}
		};
		
		// This must follow both listener assignments, because getContent passes closeListener and
		// showRegistrationListener to new DialogLinks, which would otherwise get null.
		setContent(getContent());
		
		addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				returnDialog = null;
			}
		});
		
		
		// setUndecorated is only allowed before the dialog becomes displayable, so it stays in the
		// constructor. On macOS the native frame is kept.
		if(SystemInfo.isAnyMac()) {
			setUndecorated(false);
		}
	}
	
	/**
	 * Builds a new sign-in view on each call. The shared signInPanel, a sign-in link, a no-account
	 * row with a register link and a 250-pixel strut are stacked vertically above a footer with
	 * the close link and two more links. Adding signInPanel here moves it out of any tree built by
	 * an earlier call.
	 */
	public final JPanel getContent() {
		final boolean flg = flag;
		JPanel signIn = new JPanel(new BorderLayout());
		signIn.setOpaque(false);

		JPanel signInPanelWithLink = new JPanel();
		signInPanelWithLink.setOpaque(false);
		signInPanelWithLink.setLayout(new BoxLayout(signInPanelWithLink, BoxLayout.Y_AXIS));
		signInPanelWithLink.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		JPanel signInLinkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		signInLinkPanel.setOpaque(false);
		signInLinkPanel.add(createSignInLink());
		signInLinkPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		JPanel registerPanelLink = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		registerPanelLink.setOpaque(false);
		registerPanelLink.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		JPanel noAccountPanel = new JPanel();
		noAccountPanel.setOpaque(false);
		noAccountPanel.setLayout(new BoxLayout(noAccountPanel, BoxLayout.X_AXIS));
		
		final JLabel no_acc_label = new JLabel(NO_ACCOUNT_TEXT);
		no_acc_label.setOpaque(false);
		no_acc_label.setFont(ApplicationFont.getRegularFont(Font.PLAIN, 14f));
		DialogLink registerLink = new DialogLink(REGISTER_LINK_TEXT, showRegistrationListener);
		registerLink.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		
		noAccountPanel.add(no_acc_label);
		noAccountPanel.add(registerLink);
		
		
		registerPanelLink.add(noAccountPanel);
		
		
		signInPanelWithLink.add(signInPanel);
		signInPanelWithLink.add(signInLinkPanel);
		signInPanelWithLink.add(registerPanelLink);
	
		signInPanelWithLink.add(Box.createVerticalStrut(250));
		
		// CONSTRAINTS is read by index, both for BorderLayout positions and for the targets of the
		// sign-in and footer links, so its order matters.
		signIn.add(signInPanelWithLink,CONSTRAINTS[5]);
		
		ArrayList<DialogLink> links = new ArrayList<DialogLink>();
		DialogLink closeLink = new DialogLink(CLOSE_LINK_TEXT, closeListener);
		links.add(closeLink);
		DialogLink firstLink = new DialogLink(FIRST_LINK_TEXT, CONSTRAINTS[3]);
		links.add(firstLink);
		DialogLink secondLink = new DialogLink(SECOND_LINK_TEXT, CONSTRAINTS[2]);
		links.add(secondLink);
		JPanel linksPanel  = UIUtilities.getLinksPanel(links);
		
		JPanel content = new JPanel(new BorderLayout());
		content.setOpaque(false);
		content.add(signIn,CONSTRAINTS[4]);
		content.add(linksPanel,CONSTRAINTS[1]);
		if(flg){
			int i=RegisterPanel.getFb();
			i++;
			RegisterPanel.setFb(i);
		}
		return content;
	}

	
	@Override
	public final String getTitle() {
		return TITLE;
	}
	
	private DialogLink createSignInLink() {
		return new DialogLink(SIGN_IN_LINK_TEXT, CONSTRAINTS[0]);
	}


	public final void setError(String error) {
		signInPanel.clearFormBusy();
		signInPanel.showFormPasswordError(error);
	}
	
	/**
	 * Resets the sign-in form and rebuilds its view. If returnTo is null, nothing is reopened
	 * after a successful sign-in.
	 */
	public void showSignIn(ModalDialog returnTo) {
		this.returnDialog = returnTo;
		
		signInPanel.clearFormBusy();
		signInPanel.resetFields();
		setTitleLabelText(TITLE);
		// The listener is installed again on each call. The username it records is the text in the
		// sign-in field at the moment of success.
		signInPanel.setSuccessfulLoginListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				ModalDialog dialog = returnDialog;
				setVisible(false);
				
				Activator.getClient().fireUpdate(AccountStatus.ONLINE_AUTHENTICATED);
				Activator.getClient().setUsername(signInPanel.getUsernameField().getText());
				
				if(dialog != null)
					dialog.setVisible(true);
			}
		});
		setContent(getContent());
		
		// The content may be swapped while the dialog is visible, so layout and repainting are
		// requested explicitly.
		revalidate();
		repaint();
	}
	
	public void showRegistration() {
		// Only the content and the title label change. returnDialog is kept, so a completed
		// registration still reopens the dialog given to showSignIn, and getTitle still returns
		// TITLE.
		setContent(registerPanel.getContent());
		setTitleLabelText(REGISTER_TITLE);
		revalidate();
		repaint();
	}
	
	/**
	 * A one-character input has that character XORed with 0x7c. Longer or empty input comes back
	 * unchanged as a new char array.
	 */
	private static char[] decodeToChars(String encoded) {
		char[] chars = encoded.toCharArray();
		
		// Single-character strings get an extra mask on their only character
		if(chars.length == 1) {
			chars[0] ^= 0x7c;
		}
		
		return chars;
	}
	
	private static String decodeToString(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			// Each character is XORed in place with the five-character key, which cycles by index:
			// position 6 uses key character 1 again.
			chars[i] ^= ("ho@y|".toCharArray()[i % 5]); //$NON-NLS-1$
		}
		
		return new String(chars).intern();
	}
	
	
	/**
	 * Applies the one-character mask first and then the cycling key.
	 */
	private static String decode(String encoded) {
		return decodeToString(decodeToChars(encoded));
	}
	
	public static boolean flag;
	
}
