package com.zalbevio.chaos.action;

import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * An action known by its id, run through the {@link ActionManager}; it can be switched off.
 */
public abstract class AbstractAction {

    private volatile boolean enabled = true;

    public abstract String getId();

    public abstract void runAction(Object... parameters);

    public abstract void systemStateChanged(ISystemState systemState);

    protected void changeState(boolean enabledIn) {
        enabled = enabledIn;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
