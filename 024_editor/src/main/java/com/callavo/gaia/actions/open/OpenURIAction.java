/*
 * Turns the first parameter into a URI, using it as is when it already is one and otherwise
 * parsing its toString text, then passes it to open, which subclasses override to use another
 * Desktop call. A missing or null parameter does nothing, and open failures are only logged.
 */
package com.callavo.gaia.actions.open;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.apache.log4j.Logger;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * Opens a web link (a URI, or its text, as the first parameter) in the system's browser.
 */
public class OpenURIAction extends AbstractAction {

    private static final Logger LOGGER = Logger.getLogger(OpenURIAction.class);

    public String getId() {
        return getClass().getName();
    }

    public void runAction(Object... parameters) {
        if (parameters.length == 0 || parameters[0] == null) {
            return;
        }
        // URI.create throws IllegalArgumentException for text that is not a valid URI, such as
        // text containing a space; that exception is not caught below, so it reaches the caller.
        URI uri = parameters[0] instanceof URI ? (URI) parameters[0] : URI.create(parameters[0].toString());
        try {
            open(Desktop.getDesktop(), uri);
        } catch (IOException | UnsupportedOperationException | SecurityException e) {
            LOGGER.warn("could not open " + uri, e);
        }
    }

    protected void open(Desktop desktop, URI uri) throws IOException {
        desktop.browse(uri);
    }

    public void systemStateChanged(ISystemState systemState) {
    }
}
