/*
 * The save section holds eight buttons, in order, for the new, open, import, save, close, print,
 * quick-print and export action ids. Without localized text a label is the id's last segment, so
 * the last button reads ExportAction.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

public class SaveSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;

	public SaveSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.SAVE, skinManager, i18n, actionManager, "com.callavo.gaia.actions.NewMapAction",
				"com.callavo.gaia.actions.OpenMapAction", "com.callavo.gaia.actions.ImportAction", "com.callavo.gaia.actions.SaveMapAction",
				"com.callavo.gaia.actions.CloseMapAction", "com.callavo.gaia.actions.PrintAction", "com.callavo.gaia.actions.QuickPrintAction",
				"com.callavo.gaia.export.ExportAction");
	}
}
