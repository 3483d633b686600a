/*
 * Hands a File given as the first parameter to Desktop.open; any other first parameter, or none at
 * all, does nothing. The action's id is its class name.
 */
package com.callavo.gaia.actions.open;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * Opens a file (the first parameter) with the program the system has for it.
 */
public class OpenFileExternalAction extends AbstractAction {

    private static final Logger LOGGER = Logger.getLogger(OpenFileExternalAction.class);

    public String getId() {
        return getClass().getName();
    }

    public void runAction(Object... parameters) {
        if (parameters.length > 0 && parameters[0] instanceof File) {
            try {
                Desktop.getDesktop().open((File) parameters[0]);
            } catch (IOException | UnsupportedOperationException | IllegalArgumentException e) {
                // A failed open, an unsupported desktop or a missing file is only logged as a
                // warning; nothing is shown to the user and nothing is rethrown.
                LOGGER.warn("could not open " + parameters[0], e);
            }
        }
    }

    public void systemStateChanged(ISystemState systemState) {
    }
}
