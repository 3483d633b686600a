/*
 * Registers, under the id given as the first parameter, an action that asks the user whether to
 * change the licence and, on yes, calls LicenseService.changeLicense. Running this class's own id
 * only performs the registration; the dialog appears later, whenever the registered id is run
 * through the ActionManager.
 */
package com.callavo.gaia.actions;

import javax.swing.JOptionPane;

import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.phoenix.licensing.LicenseService;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * Registers, under the id it is given, the action a feature has without its licence: it tells the user that the
 * feature needs a licence and offers to change the licence.
 */
public class CreateUnlicensedActionAction extends AbstractAction {

    private final ActionManager actionManager;
    private final LicenseService licenseService;

    public CreateUnlicensedActionAction(ActionManager actionManagerIn, LicenseService licenseServiceIn) {
        actionManager = actionManagerIn;
        licenseService = licenseServiceIn;
    }

    public String getId() {
        return getClass().getName();
    }

    public void runAction(Object... parameters) {
        // Without a String id there is nothing to register under, so the call fails here; the
        // ConcurrentHashMap in ActionManager would reject a null key anyway.
        if (parameters.length == 0 || !(parameters[0] instanceof String)) {
            throw new IllegalArgumentException("the id of the unlicensed action is missing");
        }
        final String id = (String) parameters[0];
        // addAction replaces any action already registered under the same id, so an action of that
        // id is overwritten by this one.
        actionManager.addAction(new AbstractAction() {
            public String getId() {
                return id;
            }

            // The parameters of the run are ignored; the confirm dialog is modal, and the licence
            // change starts only on YES.
            public void runAction(Object... ignored) {
                int answer = JOptionPane.showConfirmDialog(MainFrameUtilities.getMainFrame(),
                        "This feature needs a licence. Change the licence now?", "Licence", JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    licenseService.changeLicense();
                }
            }

            public void systemStateChanged(ISystemState systemState) {
            }
        });
    }

    public void systemStateChanged(ISystemState systemState) {
    }
}
