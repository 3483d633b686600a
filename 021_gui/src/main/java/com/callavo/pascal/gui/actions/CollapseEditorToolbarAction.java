/*
 * Flips the given toolbar's collapsed flag each time it runs, under the toolbar section collapse
 * id; parameters are ignored and system state changes have no effect.
 */
package com.callavo.pascal.gui.actions;

import com.callavo.pascal.guielements.toolbar.AbstractToolbar;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/** Collapses the editor toolbar's sections, or expands them again. */
public final class CollapseEditorToolbarAction extends AbstractAction {
	private final AbstractToolbar toolbar;

	public CollapseEditorToolbarAction(AbstractToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public String getId() {
		return ToolbarSectionConstants.COLLAPSE_ACTION;
	}

	@Override
	public void runAction(Object... parameters) {
		// Running twice returns the toolbar to the state it started in.
		toolbar.setCollapsed(!toolbar.isCollapsed());
	}

	@Override
	public void systemStateChanged(ISystemState systemState) {
	}
}
