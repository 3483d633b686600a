/*
 * The basic section holds five buttons for the insert-branch, insert-box-branch, cut, copy and
 * paste action ids.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class BasicSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public BasicSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		// The ids are passed in button order, left to right, and each button is hidden until its
		// action is registered.
		super(ToolbarSectionConstants.BASIC, skinManager, i18n, actionManager, INSERT_BRANCH, INSERT_BOX_BRANCH,
				"com.callavo.gaia.actions.CutAction", "com.callavo.gaia.actions.CopyAction", "com.callavo.gaia.actions.PasteAction");
	}
}
