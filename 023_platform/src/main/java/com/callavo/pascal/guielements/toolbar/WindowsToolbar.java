/*
 * A Windows-look toolbar that passes the skin manager and section factory to its base class and
 * keeps no state of its own.
 */
package com.callavo.pascal.guielements.toolbar;

import com.callavo.pascal.services.skins.ISkinManager;
import com.zalbevio.chaos.action.ActionManager;

/** The toolbar in the Windows look. */
public class WindowsToolbar extends AbstractToolbar {
	private static final long serialVersionUID = 1L;

	public WindowsToolbar(ISkinManager skinManager, IToolbarFactory factory, ActionManager actionManager) {
		super(skinManager, factory);
	}
}
