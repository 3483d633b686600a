/*
 * Builds the Mac language chooser dialog at a fixed 600 by 500 size. It strips the inherited top
 * bar, bottom panel and borders. It then lays out a white panel with a large heading at the top,
 * the MacLanguageChooserPanel in the centre and a grey footer holding a single continue button.
 * The button gets no action here; getButton exposes it so that the caller can attach the handler
 * that accepts and hides the dialog.
 */
package com.callavo.gaia.gaiaapplicationtext.ui.mac;

import com.callavo.apollo.ui.core.mac.YosemiteButton;
import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.gaiaapplicationtext.resources.Messages;
import com.callavo.gaia.gaiaapplicationtext.ui.AbstractMessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class MacMessageDialog extends AbstractMessageDialog {
	
	private static final long serialVersionUID = 8058411239869468769L;

	protected static final Dimension SIZE = new Dimension(600, 500);

	private final transient JButton button;
	
	public MacMessageDialog(Frame parent, List<String> supportedLocales, String defaultLocale) {
		super(parent, "", false, false, Dialog.ModalityType.DOCUMENT_MODAL);
		
		_contentSection.setBorder(BorderFactory.createEmptyBorder());
		_titleLabel.setBorder(BorderFactory.createEmptyBorder());
		_topBar.removeAll();
		
		_bottomPanel.removeAll();

		setUndecorated(false);

		// Equal preferred, minimum and maximum sizes pin the dialog at SIZE.
		setPreferredSize(SIZE);
		setMinimumSize(SIZE);
        setMaximumSize(SIZE);
        
        // The set-language text becomes buttonLabel and is also shown as the heading below.
        buttonLabel = Messages.getLocalizedText("com.callavo.i18n.common.setLanguage");
        panel = new MacLanguageChooserPanel(supportedLocales, defaultLocale);
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBackground(Color.white);
		contentPanel.add(panel, BorderLayout.CENTER);
		
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		topPanel.setOpaque(false);
		JLabel headingLabel = new JLabel(buttonLabel, SwingConstants.CENTER);
		headingLabel.setFont(ApplicationFont.getRegularFont(Font.PLAIN, 20));
		headingLabel.setForeground(Color.black);
		headingLabel.setBorder(BorderFactory.createEmptyBorder(40, 0, 0, 0));
		topPanel.add(headingLabel);
		contentPanel.add(topPanel, BorderLayout.NORTH);
		
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		bottomPanel.setBackground(Color.decode("#eaeaea"));
		Border outerBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.decode("#b6b6b6"));
		Border innerBorder = BorderFactory.createEmptyBorder(10, 0, 10, 0);
		// The footer gets a one-pixel top rule from the outer border and 10 pixels of vertical
		// padding inside it.
		bottomPanel.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);
	
		// Five spaces on each side of the localized text widen the button.
		button = new YosemiteButton("     " + Messages.getLocalizedText("com.callavo.i18n.licensing.continue") + "     ", true);
		bottomPanel.add(button, BorderLayout.CENTER);
		setContent(contentPanel);
	}
	
	public JButton getButton(){
		return button;
	}
}
