/*
 * Builds a clickable grid of locale labels, three per row, and records the clicked one as the
 * selection. Only icons change, never text colour. Labels start with the inactive icon, and
 * locales that isActive accepts get the active icon. A click gives the clicked label the active
 * icon and every other label the inactive one, and getSelection returns the clicked label's name.
 */
package com.callavo.gaia.gaiaapplicationtext.ui.windows;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.gaiaapplicationtext.ui.AbstractLanguageChooserPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WindowsLanguageChooserPanel extends AbstractLanguageChooserPanel {
	
	private static final long serialVersionUID = -1936683299615593903L;
	
	private static final int FONT_SIZE = 12;
	private static final int H_PADDING = 10;
	private static final int V_PADDING = 5;
	private static final int COLUMNS = 3;
	private static final String SAFE_FONT = "Serif";
	
	private transient String selection = "en_GB";

	public WindowsLanguageChooserPanel(List<String> supportedLocales, String currentLocale) {
		super();
		
		// The TreeMap keeps labels in key order; each key is the label text, and its value is the
		// label name used for icons and for the selection.
		Map<String, String> localeList = new TreeMap<String, String>();
		populateAppLocales(localeList, currentLocale, supportedLocales);
		
		// Overrides the en_GB default, so a panel that was never clicked reports currentLocale.
		selection = currentLocale;
		
		List<JLabel> localeFlags = new ArrayList<JLabel>();
		
		MouseAdapter mouseAd = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				if(event.getSource() instanceof JLabel){
					checkLabelsForSelection(localeFlags, event);
				}
			}
		};
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		Font font = ApplicationFont.getRegularFont(Font.PLAIN, FONT_SIZE);
		
		for(String locale : localeList.keySet()){
			JLabel flag = new JLabel(locale, getInactiveIconForLocale(localeList.get(locale)), JLabel.LEFT);
			
			// A negative canDisplayUpTo means the whole text renders in the application font;
			// otherwise Serif is used at the same style and size.
			if(font.canDisplayUpTo(locale) < 0){
				flag.setFont(font);
			}else{
				flag.setFont(new Font(SAFE_FONT, font.getStyle(), font.getSize()));
			}
			
			flag.setName(localeList.get(locale));
			flag.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			
			flag.setBorder(BorderFactory.createEmptyBorder(V_PADDING, H_PADDING, V_PADDING, H_PADDING));
			flag.addMouseListener(mouseAd);
			localeFlags.add(flag);
			panel.add(flag, constraints);
			
			// With five entries, the labels go to (0,0), (1,0), (2,0), (0,1) and (1,1).
			constraints.gridx++;
			if(constraints.gridx == COLUMNS){
				constraints.gridx = 0;
				constraints.gridy++;
			}
			
			if(isActive(localeList.get(locale))){
				flag.setIcon(getIconForLocale(localeList.get(locale)));
			}
		}
		
		setLayout(new BorderLayout());
		setOpaque(false);
		add(panel, BorderLayout.CENTER);
	}

	
	private void checkLabelsForSelection(List<JLabel> localeFlags, MouseEvent event) {
		for(JLabel label : localeFlags){
			// Names are compared ignoring case against the clicked label; any match takes the
			// active icon and becomes the selection.
			if(label.getName().equalsIgnoreCase(((JLabel) event.getSource()).getName())){
				label.setIcon(getIconForLocale(label.getName()));
				selection = label.getName();
			}else{
				label.setIcon(getInactiveIconForLocale(label.getName()));
			}
		}
	}

	/**
	 * @return the selection
	 */
	@Override
	public final String getSelection() {
		return selection;
	}
}
