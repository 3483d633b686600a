/*
 * A skinned, non-focusable button that, on click, asks the action manager to run the toolbar
 * collapse action by its id.
 */
package com.callavo.pascal.guielements.toolbar;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.pascal.guielements.skinnable.SkinnedButton;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.SkinProperty;
import com.zalbevio.chaos.action.ActionManager;

/** Runs the action that collapses and expands the editor toolbar. */
public class CollapseActionButton extends SkinnedButton {
	private static final long serialVersionUID = 1L;

	public CollapseActionButton(ISkinManager skinManager, final ActionManager actionManager, I18n i18n) {
		super(skinManager, SkinProperty.BUTTON_STATE, "\u25B4");
		setFocusable(false);
		// With a null action manager the button is still built and shown, but no listener is
		// added, so clicking it does nothing.
		if (actionManager != null)
			addActionListener(e -> actionManager.runAction(ToolbarSectionConstants.COLLAPSE_ACTION));
	}
}
