package com.zalbevio.chaos.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The registry of actions by id; running an id runs its action when it is there and enabled.
 */
public class ActionManager {

    private static final Logger LOGGER = Logger.getLogger(ActionManager.class);

    private final Map<String, AbstractAction> actions = new ConcurrentHashMap<String, AbstractAction>();

    public void addAction(AbstractAction action) {
        actions.put(action.getId(), action);
    }

    /** The registered action of that id, or null. */
    public AbstractAction getAction(String actionId) {
        return actionId == null ? null : actions.get(actionId);
    }

    /**
     * @return whether an enabled action of that id ran
     */
    public boolean runAction(String actionId, Object... parameters) {
        AbstractAction action = actions.get(actionId);
        if (action == null || !action.isEnabled()) {
            LOGGER.warn("no enabled action " + actionId);
            return false;
        }
        action.runAction(parameters);
        return true;
    }
}
