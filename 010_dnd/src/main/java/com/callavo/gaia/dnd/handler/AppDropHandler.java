/*
 * Builds a group handler from seven handlers, tried in the order they are added: the child-cell
 * handler first and the side-panel icon handler last. The child-cell handler is kept in a field so
 * callers can reach it through the getter.
 */
package com.callavo.gaia.dnd.handler;

import com.callavo.gaia.dnd.handler.app.BranchDropHandler;
import com.callavo.gaia.dnd.handler.app.ChildCellDropHandler;
import com.callavo.gaia.dnd.handler.app.FloatingTextDropHandler;
import com.callavo.gaia.dnd.handler.app.FlowCellDropHandler;
import com.callavo.gaia.dnd.handler.app.IdeaDropHandler;
import com.callavo.gaia.dnd.handler.app.SidePanelIconDropHandler;
import com.callavo.gaia.dnd.handler.app.SidePanelImageDropHandler;

public final class AppDropHandler extends AbstractGroupHandler {
	
	public AppDropHandler() {
		super();
		// The flag is copied before the list is filled. If that copy is nonzero, the debug switch
		// is flipped at the end, so each such construction toggles it.
		int flag2 = flag;
		
		// Field initializers run right after super(), so this field is already set here even
		// though it is declared below.
		this.handlers.add(childCellDropHandler);
		handlers.add(new BranchDropHandler());
		handlers.add(new IdeaDropHandler());
		handlers.add(new FloatingTextDropHandler());
		handlers.add(new FlowCellDropHandler());
		handlers.add(new SidePanelImageDropHandler());
		handlers.add(new SidePanelIconDropHandler());
		
		if (flag2 != 0) {
			AbstractDropHandler.debugMode = !AbstractDropHandler.debugMode;
		}
	}

	public ChildCellDropHandler getChildCellDropHandler() {
		return childCellDropHandler;
	}
	
	private final transient ChildCellDropHandler childCellDropHandler = new ChildCellDropHandler();
	
}
