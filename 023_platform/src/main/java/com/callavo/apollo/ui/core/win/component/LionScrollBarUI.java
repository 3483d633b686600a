package com.callavo.apollo.ui.core.win.component;

import javax.swing.JScrollBar;

/**
 * The Mac scroll bar look, made for the given bar: thin and flat like {@link CustomScrollBarUI}.
 */
public class LionScrollBarUI extends CustomScrollBarUI {

	public LionScrollBarUI(JScrollBar scrollBar) {
		scrollBar.setOpaque(false);
	}
}
