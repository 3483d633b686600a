package com.callavo.gaia.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;

/**
 * A slide of the sign-in and registration dialogs: a title on top, the slide's body, and a row of buttons below.
 */
public abstract class AbstractHeaderFooterPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle TEXTS = ResourceBundle.getBundle("i18nproperties/DialogsMessages");

	private final JLabel title = new JLabel();
	protected final JPanel body = new JPanel();
	protected final JPanel footer = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	protected AbstractHeaderFooterPanel(String titleKey) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(15, 20, 10, 20));
		title.setFont(ApplicationFont.getRegularFont(Font.PLAIN, 20));
		setTitleText(text(titleKey));
		add(title, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
		add(footer, BorderLayout.SOUTH);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	/** @return the text of the key in the dialogs' text bundle */
	protected static String text(String key) {
		return TEXTS.containsKey(key) ? TEXTS.getString(key) : key;
	}
}
