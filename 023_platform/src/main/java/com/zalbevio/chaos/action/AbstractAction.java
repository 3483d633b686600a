package com.zalbevio.chaos.action;

/** An action that the ActionManager runs by its id. */
public abstract class AbstractAction {
	public abstract String getId();

	public abstract void runAction(Object... parameters);
}
