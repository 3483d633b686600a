/*
 * The show/hide section has no action buttons, only two toggles, Grid and Controls. Their
 * selection mirrors state pushed in through the two setters or the two listeners the getters hand
 * out.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.editor.listeners.IToggleListener;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.preferences.PreferencesService;

import javax.swing.JToggleButton;

/** Shows whether the current editor's grid and controls are on. */
public class ShowHideSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;
	private final JToggleButton gridToggle = new JToggleButton("Grid");
	private final JToggleButton controlsToggle = new JToggleButton("Controls");
	/**
	 * Each listener is a method reference bound once at construction, so each getter returns the
	 * same object on every call.
	 */
	private final transient IToggleListener gridListener = this::setGridEnabled;
	private final transient IToggleListener controlsListener = this::setControlsEnabled;

	public ShowHideSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager, PreferencesService preferencesService) {
		super(ToolbarSectionConstants.SHOWHIDE, skinManager, i18n, actionManager);
		gridToggle.setFocusable(false);
		controlsToggle.setFocusable(false);
		add(gridToggle);
		add(controlsToggle);
	}

	public IToggleListener getGridListener() {
		return gridListener;
	}

	public IToggleListener getControlsListener() {
		return controlsListener;
	}

	/**
	 * Only the toggle's selected look changes; nothing here runs an action or listens for the
	 * toggle's clicks.
	 */
	public void setGridEnabled(boolean on) {
		gridToggle.setSelected(on);
	}

	public void setControlsEnabled(boolean on) {
		controlsToggle.setSelected(on);
	}
}
