package com.callavo.gaia.actions.open;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Writes an e-mail to a mailto: link (the first parameter) with the system's mail program.
 */
public class OpenEmailAction extends OpenURIAction {

    @Override
    protected void open(Desktop desktop, URI uri) throws IOException {
        desktop.mail(uri);
    }
}
