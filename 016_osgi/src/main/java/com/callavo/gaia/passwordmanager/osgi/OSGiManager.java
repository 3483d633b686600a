/*
 * Publishes a password manager as an OSGi service for the bundle's lifetime: start builds a
 * PasswordManagerImpl from the current PreferencesService and registers it under the
 * PasswordManager interface name, and stop withdraws it. When the static b is non-zero, start also
 * increments UserCancelOperationException.a.
 */
package com.callavo.gaia.passwordmanager.osgi;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.passwordmanager.PasswordManager;
import com.callavo.gaia.passwordmanager.UserCancelOperationException;
import com.callavo.gaia.passwordmanager.impl.PasswordManagerImpl;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public final class OSGiManager implements BundleActivator {
    /**
     * Assigned only in start and read in stop, so stop relies on start having completed.
     */
    private transient ServiceRegistration serviceRegistration;

    public static int b;

    @Override
    public void start(final BundleContext context) throws Exception {
        // Read once here, so later changes to b do not affect this start.
        final int flag = OSGiManager.b;

        final OSGiService<PreferencesService> preferencesService = new OSGiService<PreferencesService>(
                                                                        context, PreferencesService.class);

        // The preferences service is fetched before the wrapper is closed, so the implementation
        // receives it first.
        final PasswordManagerImpl passwordManager = new PasswordManagerImpl(preferencesService.get());
        // Passing the interface name makes consumers look the service up by PasswordManager; the
        // null argument means no service properties.
        serviceRegistration = context.registerService(PasswordManager.class.getName(),
                                                      passwordManager,
                                                      null);
        preferencesService.close();

        // When the flag is set, bump the shared counter
        if (flag != 0) {
            int counter = UserCancelOperationException.a;
            counter++;
            UserCancelOperationException.a = counter;
        }
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        // Withdraws the registration made in start.
        serviceRegistration.unregister();
    }
}
