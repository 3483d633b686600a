/*
 * The sketch finish section holds one button for the sketch cancel mode id. With a null action
 * manager the button stays hidden and its click runs nothing.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class SketchFinishSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public SketchFinishSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.SKETCH_FINISH, skinManager, i18n, actionManager, SKETCH_CANCEL);
	}
}
