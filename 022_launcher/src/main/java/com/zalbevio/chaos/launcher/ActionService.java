/*
 * A Swing action that stops the system bundle of the running Equinox framework, which ends Main's
 * wait loop.
 */
package com.zalbevio.chaos.launcher;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * The launcher's action: it stops the framework, which ends the launcher.
 */
public class ActionService extends AbstractAction {

    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(final ActionEvent e) {
        try
        {
            // A failure, such as a framework that is not running, is logged as a warning and not
            // thrown to the caller.
            EclipseStarter.getSystemBundleContext().getBundle().stop();
        }
        catch (final Exception ex)
        {
            Logger.getLogger(ActionService.class.getName()).log(Level.WARNING, ex.toString(), ex);
        }
    }
}
