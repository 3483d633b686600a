package com.callavo.pascal.gui.tabs.overflow;

import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.guielements.utils.UIUtils;
import com.callavo.pascal.services.skins.IconID;
import com.callavo.pascal.services.skins.adapter.IconSetSkinnable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * The <code>OverflowButton</code> is a <code>JButton</code> which 
 * shows a pop-up with any tab that doesn't fit within a <code>TabBar</code>.
 */
public final class OverflowButton extends JButton {
	
	private static final long serialVersionUID = 2523610270693303718L;
	
	/**
	 * The menu which pops up with the remaining tab buttons.
	 */
	private final transient JPopupMenu popupMenu = new JPopupMenu();
	
	/**
	 * The panel which contains the buttons and their labels.
	 */
	private final transient JPanel popupPanel = new JPanel(new OverflowLayout());
	
	/**
	 * A <code>ActionListener</code> which hides the popup when a tab has been
	 * selected or its close button pressed.
	 */
	private final transient ActionListener hidePopupListener = new ActionListener() {
		
		public void actionPerformed(final ActionEvent ae) {
			if (popupMenu.isVisible()) {
				popupMenu.setVisible(false);
			}
		}
		
	};
	
	public static int overflowTabCount = 0;
	
	private static final String decodedString = decodeToString("");
	
	/**
	 * Constructs a new button.
	 */
	public OverflowButton() {
		final int overflowTabCount = OverflowButton.overflowTabCount;
		
		popupMenu.setLayout(new BorderLayout());
		popupMenu.setLightWeightPopupEnabled(false);
		popupMenu.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		
		popupPanel.setBackground(Color.WHITE);
		
		final JScrollPane scrollPane = new JScrollPane(popupPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		scrollPane.setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		popupMenu.add(scrollPane, decodedString);
		
		UIUtils.styleIconOnlyButton(this);
		
		setFocusable(false);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		addActionListener(new ActionListener() {
			
			public void actionPerformed(final ActionEvent ae) {
				if (popupPanel.getComponentCount() > 0) {
					popupMenu.show(OverflowButton.this, 0, OverflowButton.this.getHeight());
				}
			}
			
		});
		final IconSetSkinnable skinnable = new IconSetSkinnable(IconID.TAB_OVERFLOW, this);
		ServiceManager.getSkinManager().registerSkinnable(skinnable);
		ServiceManager.getSkinManager().skin(skinnable);
		
		if (overflowTabCount != 0) {
			ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
		}
	}
	
	/**
	 * Adds a tab to the overflow area
	 * @param tab The new tab.
	 */
	public void addTabOverflowComponent(final ITab tab) {
		if (tab != null) {
			popupPanel.add(tab.getTabSelector().getOverflowComponent());
			tab.getTabSelector().addSelectListener(hidePopupListener);
			tab.getTabSelector().addCloseListener(hidePopupListener);
		}
	}
	
	/**
	 * Removes a tab from the overflow area.
	 * @param tab The tab to remove.
	 */
	public void removeTabOverflowComponent(final ITab tab) {
		if (tab != null) {
			popupPanel.remove(tab.getTabSelector().getOverflowComponent());
		}
	}
	
	/**
	 * Reverses the XOR encoding of a stored string.
	 */
	private static String decodeToString(final String string) {
		final char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * A <code>OverflowLayout</code> positions the buttons in a flat list,
	 * one below the other, each spanning the full width.
	 */
	private class OverflowLayout implements LayoutManager {

		public void addLayoutComponent(final String name, final Component comp) {
			// ignore
		}

		public void removeLayoutComponent(final Component comp) {
			// ignore
		}

		public Dimension minimumLayoutSize(final Container parent) {
			return preferredLayoutSize(parent);
		}

		public Dimension preferredLayoutSize(final Container parent) {
			final int overflowTabCount = OverflowButton.overflowTabCount;
			
			int width = 0;
			int height = 0;
			
			for (int i = 0; i < parent.getComponentCount(); i++) {
				final Component c = parent.getComponent(i);
				width = Math.max(width, c.getPreferredSize().width);
				height += c.getPreferredSize().height;
				if (overflowTabCount != 0) {
					break;
				}
			}
			
			final Insets insets = parent.getInsets();
			
			if (insets != null) {
				width += insets.left + insets.right;
				height += insets.top + insets.bottom;
			}
			
			return new Dimension(width, height);
		}

		public void layoutContainer(final Container parent) {
			final int overflowTabCount = OverflowButton.overflowTabCount;
			int x = 0;
			int y = 0;
			int width = parent.getWidth();
			final int height = 0;
			
			final Insets insets = parent.getInsets();
			
			if (insets != null) {
				x += insets.left;
				y += insets.top;
				width -= (insets.left + insets.right);
			}
			
			for (int i = 0; i < parent.getComponentCount(); i++) {
				final Component c = parent.getComponent(i);
				final int h = c.getPreferredSize().height;
				c.setBounds(x, y, width, h);
				y += h;
				if (overflowTabCount != 0) {
					break;
				}
			}
			
		}
		
	}
	
}
