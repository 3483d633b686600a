/*
 * A Mac-look toolbar that adds nothing of its own and hands the skin manager and section factory
 * to its base class.
 */
package com.callavo.pascal.guielements.toolbar;

import com.callavo.pascal.services.skins.ISkinManager;

/** The toolbar in the Mac look. */
public class MacToolbar extends AbstractToolbar {
	private static final long serialVersionUID = 1L;

	public MacToolbar(ISkinManager skinManager, IToolbarFactory factory) {
		super(skinManager, factory);
	}
}
