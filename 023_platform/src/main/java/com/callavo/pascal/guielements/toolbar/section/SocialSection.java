/*
 * The social section holds five buttons for the map-comment add, delete, delete-all, previous and
 * next ids. Without localized text the labels come from the ids' last segments: ADD, DELETE,
 * DELETE_ALL, PREVIOUS and NEXT.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class SocialSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public SocialSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.SOCIAL, skinManager, i18n, actionManager, "com.callavo.gaia.mapcomments.actions.ADD",
				"com.callavo.gaia.mapcomments.actions.DELETE", "com.callavo.gaia.mapcomments.actions.DELETE_ALL",
				"com.callavo.gaia.mapcomments.actions.PREVIOUS", "com.callavo.gaia.mapcomments.actions.NEXT");
	}
}
