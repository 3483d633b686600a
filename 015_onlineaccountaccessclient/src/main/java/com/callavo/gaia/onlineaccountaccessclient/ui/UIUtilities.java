/*
 * Lays out a list of link components in one horizontal row, centred by glue at both ends, with a
 * separator label between each pair of neighbours. The separator color is decoded once at class
 * load, and each separator gets fixed padding and a plain 12-point font.
 */
package com.callavo.gaia.onlineaccountaccessclient.ui;

import com.callavo.apollo.ui.core.win.font.ApplicationFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UIUtilities {
	
	private static final Color separatorColor = Color.decode(decodeString(""));
	
	public static final JPanel getLinksPanel(final ArrayList<? extends Component> linksList)
	{
		// Set after the first component, so separators go only between links. For three links the
		// row is glue, L1, sep, L2, sep, L3, glue. One link gets no separator, and an empty list
		// leaves just the two glues.
		boolean needsSeparator = false;
		final JPanel portalLinksPanel = new JPanel();
		portalLinksPanel.setBorder(BorderFactory.createEmptyBorder());
		portalLinksPanel.setLayout(new BoxLayout(portalLinksPanel, BoxLayout.X_AXIS));
		portalLinksPanel.setOpaque(false);
		portalLinksPanel.add(Box.createHorizontalGlue());
		for (Component jlabel: linksList)
		{
			if (needsSeparator)
				portalLinksPanel.add(createSeparator());
			portalLinksPanel.add(jlabel);
			needsSeparator = true;
		}
		portalLinksPanel.add(Box.createHorizontalGlue());
		return portalLinksPanel;
	}
	
	private static final JLabel createSeparator() {
		JLabel separator = new JLabel("");
		separator.setOpaque(false);
		// Padding of 5 pixels left and right and 3 pixels below keeps the separator clear of the
		// links beside it.
		separator.setBorder(BorderFactory.createEmptyBorder(0, 5, 3, 5));
		separator.setFont(ApplicationFont.getRegularFont(Font.PLAIN, 12));
		separator.setForeground(separatorColor);
		return separator;
	}

	// XOR with a five-value repeating key
	private static String decodeString(final String s)
	{
		// Each char is XORed with a key picked by its index mod 5; for example, index 3 gives the
		// key 116. An empty input returns at once, and the result is interned.
		final char[] c = s.toCharArray();
		if (c.length == 0) return "";
		int n = 0;
		do
		{
			final int k;
			switch (n % 5)
			{
			case 0:
				k = 122;
				break;
			case 1:
				k = 76;
				break;
			case 2:
				k = 57;
				break;
			case 3:
				k = 116;
				break;
			default:
				k = 61;
				break;
			}
			c[n] = (char) (c[n] ^ k);
			n++;
		}
		while (n < c.length);
		return new String(c).intern();
	}
}
