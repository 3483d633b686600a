/*
 * The insert section holds buttons for the branch, box-branch and sketch insert ids, the first two
 * being the same ids the basic section uses. Each is hidden until its action is registered.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class InsertSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public InsertSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.INSERT, skinManager, i18n, actionManager, INSERT_BRANCH, INSERT_BOX_BRANCH, INSERT_SKETCH);
	}
}
