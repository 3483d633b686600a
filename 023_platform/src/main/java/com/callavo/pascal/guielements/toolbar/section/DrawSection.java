/*
 * The draw section holds one button for the insert-sketch action, visible only while the action
 * manager has that action registered.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class DrawSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public DrawSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.DRAW, skinManager, i18n, actionManager, INSERT_SKETCH);
	}
}
