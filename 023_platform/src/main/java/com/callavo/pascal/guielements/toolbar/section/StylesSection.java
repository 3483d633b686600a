/*
 * The styles section builds no action buttons. It keeps the styles popup service handed in through
 * registerStylesPopupService, and a later call replaces an earlier one.
 */
package com.callavo.pascal.guielements.toolbar.section;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.styles.IStylesPopupService;
import com.zalbevio.chaos.action.ActionManager;

public class StylesSection extends AbstractToolbarSection {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so the service is skipped when the panel is serialized.
	 */
	private transient IStylesPopupService stylesPopupService;

	public StylesSection(ISkinManager skinManager, I18n i18n, ActionManager actionManager) {
		super(ToolbarSectionConstants.STYLES, skinManager, i18n, actionManager);
	}

	public void registerStylesPopupService(IStylesPopupService service) {
		stylesPopupService = service;
	}
}
