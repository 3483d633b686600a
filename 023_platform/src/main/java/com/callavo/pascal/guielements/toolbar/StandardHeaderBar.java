/*
 * A header strip that, when built collapsible, adds a single collapse button as its only child of
 * its own.
 */
package com.callavo.pascal.guielements.toolbar;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.shortcutmanager.ShortcutManager;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

import java.awt.FlowLayout;

/** The editor toolbar's header strip; with a collapse button when asked for. */
public class StandardHeaderBar extends AbstractHeaderBar {
	private static final long serialVersionUID = 1L;

	public StandardHeaderBar(ISkinManager skinManager, ActionManager actionManager, I18n i18n, ShortcutManager shortcutManager,
			boolean collapsible) {
		// Right alignment with 2 px horizontal and 1 px vertical gaps puts the collapse button at
		// the strip's right end.
		super(skinManager, new FlowLayout(FlowLayout.RIGHT, 2, 1));
		if (collapsible)
			add(new CollapseActionButton(skinManager, actionManager, i18n));
	}
}
