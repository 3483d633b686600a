package com.zalbevio.chaos.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the program's actions by id and runs them. */
public class ActionManager {
	private final Map<String, AbstractAction> actions = new ConcurrentHashMap<String, AbstractAction>();

	public void addAction(AbstractAction action) {
		actions.put(action.getId(), action);
	}

	public AbstractAction getAction(String id) {
		return id == null ? null : actions.get(id);
	}

	/** Runs the action of that id; false when none is registered. */
	public boolean runAction(String id, Object... parameters) {
		AbstractAction action = getAction(id);
		if (action == null)
			return false;
		action.runAction(parameters);
		return true;
	}
}
