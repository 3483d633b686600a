package com.callavo.gaia.dnd.handler.app;

/**
 * Branches dropped onto a branch, box or idea become its children; with the copy key held they are copied.
 */
public class ChildCellDropHandler extends ChildCellNoKeyDropHandler {

	private final ChildCellNoKeyDropHandler noKeyDropHandler = new ChildCellNoKeyDropHandler();

	@Override
	boolean copiesWithKey() {
		return true;
	}

	public ChildCellNoKeyDropHandler getNoKeyDropHandler() {
		return noKeyDropHandler;
	}
}
