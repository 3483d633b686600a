/*
 * The cleanup section has no action buttons, only a Layout toggle. The toggle's selection mirrors
 * the smart-layout state pushed in through setSmartLayout or the listener, and its enabled flag
 * stands for licensing.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.editor.listeners.IToggleListener;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.preferences.PreferencesService;

import javax.swing.JToggleButton;

/** The layout section: shows whether the current editor's smart layout is on; unlicensed, the toggle is disabled. */
public class CleanupSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;
	private final JToggleButton layoutToggle = new JToggleButton("Layout");
	/**
	 * The method reference is bound once, so getLayoutListener returns the same instance on every
	 * call.
	 */
	private final transient IToggleListener layoutListener = this::setSmartLayout;

	public CleanupSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager, PreferencesService preferencesService) {
		super(ToolbarSectionConstants.CLEANUP, skinManager, i18n, actionManager);
		layoutToggle.setFocusable(false);
		add(layoutToggle);
	}

	public void setLayoutUnlicensed(boolean unlicensed) {
		// Licensing is kept only in the toggle's enabled flag, and isLayoutUnlicensed reads it
		// back, so anything else that enables or disables the toggle changes that answer too.
		layoutToggle.setEnabled(!unlicensed);
	}

	public boolean isLayoutUnlicensed() {
		return !layoutToggle.isEnabled();
	}

	public void setSmartLayout(boolean on) {
		layoutToggle.setSelected(on);
	}

	public IToggleListener getLayoutListener() {
		return layoutListener;
	}
}
