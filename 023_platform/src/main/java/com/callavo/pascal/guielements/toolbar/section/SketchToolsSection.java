/*
 * The sketch tools section holds one button for the insert-sketch id, the same id the draw and
 * insert sections use; each section builds its own button for it.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class SketchToolsSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public SketchToolsSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.SKETCH_TOOLS, skinManager, i18n, actionManager, INSERT_SKETCH);
	}
}
