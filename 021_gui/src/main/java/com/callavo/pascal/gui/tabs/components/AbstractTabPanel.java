package com.callavo.pascal.gui.tabs.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractTabPanel extends JPanel {

	private static final long serialVersionUID = 4528553243880121672L;
	
	private final transient JPanel contentPanel = new JPanel();
	
	/**
     * The BorderLayout constraint for where the content panel should go.
     */
	private static final String contentConstraint;

	static {
		//The constraint is stored XOR-encoded with a repeating five character key
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ decodeKey(i));
		}
		
		String returnConstraint = new String(chars).intern();
		contentConstraint = returnConstraint;
	}
	
	private static char decodeKey(int i) {
		switch(i % 5) {
		case 0:
			return '!';
		case 1:
			return 0x1b;
		case 2:
			return 0x76;
		case 3:
			return 0x1c;
		default:
			return '^';
		}
	}
	
	public AbstractTabPanel() {
		super(new BorderLayout());
		this.setOpaque(false);
		this.contentPanel.setOpaque(false);
		add(this.contentPanel, contentConstraint);
	}
	
	/**
	 * Updates the font with which to render the icons etc with.
	 * @param fontToUse The new font.
	 */
	abstract void updateFont(Font fontToUse);

	/**
	 * Updates the font's colour which to render the text with.
	 * @param newColour The new font colour.
	 */
	abstract void updateFontColour(Color newColour);
	
	protected JPanel getContentPanel() {
		return this.contentPanel;
	}
	
	protected final void centerVerticalLayout(JLabel topLabel, JLabel bottomLabel) {
		//Configure the components for this.
		this.getContentPanel().removeAll();
		this.getContentPanel().setLayout(new BoxLayout(this.getContentPanel(), BoxLayout.Y_AXIS));
		this.getContentPanel().add(Box.createVerticalGlue());
		if(topLabel != null) {
			this.getContentPanel().add(wrapHorizontally(topLabel));
		}
		if(bottomLabel != null) {
			this.getContentPanel().add(wrapHorizontally(bottomLabel));
		}
		this.getContentPanel().add(Box.createVerticalGlue());
	}
	
	protected final void centerHorizontalLayout(JLabel leftLabel, JLabel rightLabel) {
		//Configure the components for this.
		this.getContentPanel().removeAll();
		this.getContentPanel().setLayout(new BoxLayout(this.getContentPanel(), BoxLayout.X_AXIS));
		this.getContentPanel().add(Box.createHorizontalGlue());
		if(leftLabel != null) {
			this.getContentPanel().add(wrapVertically(leftLabel));
		}
		if(rightLabel != null) {
			this.getContentPanel().add(wrapVertically(rightLabel));
		}
		this.getContentPanel().add(Box.createHorizontalGlue());
	}
	
	protected final JPanel wrapHorizontally(JComponent component) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		
		panel.add(Box.createHorizontalGlue());
		panel.add(component);
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}
	
	protected final JPanel wrapVertically(JComponent component) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		panel.add(Box.createVerticalGlue());
		panel.add(component);
		panel.add(Box.createVerticalGlue());
		
		return panel;
	}
}
