/*
 * A panel that stands for one tab inside the overflow pop-up, with a toggle button that selects
 * the tab and a close button beside it. Clicks on the toggle button or on the panel itself both go
 * through fireSelectListeners to the registered select listeners. Close listeners are attached
 * straight to the close button. The multiline and first/last hooks do nothing here, and the close
 * icon comes from the skin manager.
 */
package com.callavo.pascal.gui.tabs.overflow;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITabSelectorComponent;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.adapter.IconSetSkinnable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The <code>OverflowTabSelectorComponent</code> contains a <code>JToggleButton</code>
 * for selecting overflowed tab, and a button for closing the tab.
 */
public final class OverflowTabSelectorComponent extends JPanel implements ITabSelectorComponent {

	private static final long serialVersionUID = 4924727141400440605L;

	/**
	 * Applied by setSelected when the tab is not selected, and also when it is selected while the
	 * shared overflowTabCount is nonzero.
	 */
	private static final Color unselectedColor = Color.decode(decodeToString(decodeToChars("")));
	
	private static final Color selectedColor = Color.decode(decodeToString(decodeToChars("")));
	
	/**
	 * List of all the action listeners for when this item is selected.
	 */
	private final transient List<ActionListener> selectListeners = new ArrayList<ActionListener>();
	
	/**
	 * The button which can be toggled on/off.
	 */
	private final transient OverflowPopupButton popupButton = new OverflowPopupButton(true);
	
	/**
	 * The button for closing the tab.
	 */
	private final transient OverflowPopupButton closeButton = new OverflowPopupButton(true);
	
	public OverflowTabSelectorComponent() {
		super(new BorderLayout());
		
		setOpaque(false);
		
		// decodedStrings is declared last, but static initialisation finishes before any
		// constructor runs, so its entries are already set here.
		add(popupButton, decodedStrings[1]);
		add(closeButton, decodedStrings[0]);
		
		popupButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(final ActionEvent ae) {
				fireSelectListeners();
			}
			
		});
		
		// Clicks on the panel outside the two buttons select the tab by the same path as the
		// toggle button.
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(final MouseEvent e) {
				fireSelectListeners();
			}
			
		});
		
		// Registers the close button with the skin manager and skins it at once to give it the
		// close icon.
		final IconSetSkinnable skinnable = new IconSetSkinnable(IconID.CLOSE_CONTENT, closeButton);
		ServiceManager.getSkinManager().registerSkinnable(skinnable);
		ServiceManager.getSkinManager().skin(skinnable);
		// Counts instances built while servicesToggled is set; a nonzero count changes control
		// flow here and in OverflowButton and OverflowPopupButton.
		if (ServiceManager.servicesToggled) {
			OverflowButton.overflowTabCount++;
		}
	}
	
	/**
	 * Fires any select listeners to notify them that this tab has been selected.
	 */
	private void fireSelectListeners() {
		final int overflowTabCount = OverflowButton.overflowTabCount;
		final ActionEvent event = new ActionEvent(this, 0, decodedStrings[2]);
		
		for (final ActionListener listener : selectListeners) {
			listener.actionPerformed(event);
			// With a zero count, listeners run in the order they were added; otherwise only the
			// first one runs.
			if (overflowTabCount != 0) {
				return;
			}
		}
	}
	
	public JComponent getComponent() {
		return this;
	}

	/**
	 * The flag drives the highlight in OverflowPopupButton.paintComponent, since popupButton was
	 * built with highlightOnSelect true.
	 */
	public void setSelected(final boolean selected) {
		popupButton.setTabSelected(selected);
		if (selected) {
			popupButton.setForeground(selectedColor);
			if (OverflowButton.overflowTabCount == 0) {
				return;
			}
		}
		popupButton.setForeground(unselectedColor);
	}

	public void setText(final String s) {
		popupButton.setText(s);
	}

	public String getText() {
		return popupButton.getText();
	}
	
	public void setIcon(final Icon icon) {
		popupButton.setIcon(icon);
	}

	public boolean canUseMultiline() {
		return false;
	}

	public void setMultiline(final boolean multiline) {
		// ignore
	}

	public boolean isMultiline() {
		return false;
	}

	/**
	 * Unlike select listeners, these are not filtered for null here.
	 */
	public void addCloseListener(final ActionListener closeListener) {
		closeButton.addActionListener(closeListener);
	}

	public void addSelectListener(final ActionListener selectListener) {
		// Dropping null means fireSelectListeners never calls a null listener; a listener added
		// twice fires twice.
		if (selectListener != null)
			selectListeners.add(selectListener);
	}

	public int getSingleLineWidth() {
		return getPreferredSize().width;
	}

	/**
	 * There is no multiline form, so both widths are the panel's preferred width.
	 */
	public int getMultilineWidth() {
		return getSingleLineWidth();
	}

	public void setFirstTab(final boolean first) {
		// ignore
	}
	
	public void setLastTab(final boolean last) {
		// ignore
	}

	/**
	 * First step of decoding a stored string: single characters get an extra XOR.
	 */
	private static char[] decodeToChars(String string) {
		char[] chars = string.toCharArray();
		// A one-character input gets this extra XOR with 0x13 and then key 49 at index 0, a
		// combined key of 34.
		if (chars.length < 2) {
			chars[0] ^= 0x13;
		}
		return chars;
	}
	
	/**
	 * Second step of decoding a stored string: reverses the XOR encoding.
	 */
	private static String decodeToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys repeat every five characters, so index 7 uses 7 % 5 = 2, key 49; the passed
			// array is changed in place.
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String[] decodedStrings = {
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
		decodeToString(decodeToChars("")),
	};

}
