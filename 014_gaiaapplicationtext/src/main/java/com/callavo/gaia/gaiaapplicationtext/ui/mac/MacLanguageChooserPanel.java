/*
 * Builds a clickable grid of locale labels, three per row, and records which one the user picked.
 * The constructor fills a sorted map through populateAppLocales and creates one label per entry,
 * using the key as the label text and the value as the label name. All labels share one mouse
 * listener. A click restyles every label so that only the clicked one shows the active icon and
 * darker text, and getSelection then returns that label's name.
 */
package com.callavo.gaia.gaiaapplicationtext.ui.mac;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;
import com.callavo.gaia.gaiaapplicationtext.ui.AbstractLanguageChooserPanel;

import java.awt.BorderLayout;
import java.awt.Color;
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

public class MacLanguageChooserPanel extends AbstractLanguageChooserPanel {
	
	private static final long serialVersionUID = -1936683299615593903L;
	
	private static final int FONT_SIZE = 12;
	private static final int H_PADDING = 10;
	private static final int V_PADDING = 5;
	private static final int COLUMNS = 3;
	private static final String SAFE_FONT = "Serif";

    private static final Color ACTIVE_FOREGROUND_COLOUR = Color.decode("#6d6d6d");
	private static final Color INACTIVE_FOREGROUND_COLOUR = Color.decode("#bbbbbb");
	
	private transient String selection = "en_GB";

	public MacLanguageChooserPanel(List<String> supportedLocales, String currentLocale) {
		super();
		
		// A TreeMap keeps its keys sorted, so labels appear in key order rather than in
		// supportedLocales order.
		Map<String, String> localeList = new TreeMap<String, String>();
		populateAppLocales(localeList, currentLocale, supportedLocales);
		
		// Replaces the en_GB field default, so getSelection returns currentLocale until a label is
		// clicked.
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
			flag.setForeground(INACTIVE_FOREGROUND_COLOUR);
			
			// canDisplayUpTo returns -1 when the application font can render the whole text;
			// otherwise the label falls back to Serif at the same style and size.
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
			
			// Wraps after COLUMNS labels: with seven entries, gridx runs 0, 1, 2 on rows 0 and 1,
			// and the seventh label lands in column 0 of row 2.
			constraints.gridx++;
			if(constraints.gridx == COLUMNS){
				constraints.gridx = 0;
				constraints.gridy++;
			}
			
			// Labels start inactive; only those that isActive accepts switch to the active icon
			// and colour.
			if(isActive(localeList.get(locale))){
				flag.setIcon(getIconForLocale(localeList.get(locale)));
				flag.setForeground(ACTIVE_FOREGROUND_COLOUR);
			}
		}
		
		setLayout(new BorderLayout());
		setOpaque(false);
		add(panel, BorderLayout.CENTER);
	}

	
	private void checkLabelsForSelection(List<JLabel> localeFlags, MouseEvent event) {
		for(JLabel label : localeFlags){
			// Names are compared ignoring case, so any label whose name matches the clicked one
			// becomes active and sets selection, and all others revert to inactive.
			if(label.getName().equalsIgnoreCase(((JLabel) event.getSource()).getName())){
				label.setIcon(getIconForLocale(label.getName()));
                label.setForeground(ACTIVE_FOREGROUND_COLOUR);
				selection = label.getName();
			}else{
				label.setIcon(getInactiveIconForLocale(label.getName()));
                label.setForeground(INACTIVE_FOREGROUND_COLOUR);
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
