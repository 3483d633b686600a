package com.callavo.gaia.printing.service.osgi;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.IService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.printing.service.PrintingService;
import com.callavo.gaia.printing.service.impl.PrintingServiceImpl;
import com.callavo.gaia.printing.service.model.PrintServiceAttribute;
import com.callavo.phoenix.licensing.License;
import com.callavo.phoenix.licensing.LicenseType;
import com.callavo.phoenix.licensing.PluginLicenseService;

import javax.print.PrintServiceLookup;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Activator class for Printing Service.
 */
public class Activator implements BundleActivator {

    /** Logger used get logs. */
    private static final transient Logger LOGGER = Logger.getLogger(Activator.class);

    /** Service Registration for printing service. */
    private transient ServiceRegistration registration;

    /** Plugin license service. */
    private static transient PluginLicenseService pluginLicenseService;

    /**
     * Default constructor of activator class.
     */
    public Activator() {
    }

    /**
     * start method of the activator bundle.
     * @param context - bundle context.
     */
    @Override
    public final void start(final BundleContext context) {
        //Get the plugin license service.
        IService pluginLicenseService = new OSGiService(context, PluginLicenseService.class);
        // The local variable shadows the static field, so "this." is needed to reach the field.
        // The service object is kept after its tracker is closed.
        this.pluginLicenseService = (PluginLicenseService) pluginLicenseService.get();
        pluginLicenseService.close();
        //Get the i18n service instance.
        IService ser = new OSGiService(context, I18n.class);
        // This same I18n instance goes both to the wrapper and to the printing service.
        I18n i18n = (I18n) ser.get();
        I18nWrapper.setI18n(i18n);
        // create printing service implementation.
        PrintingServiceImpl printingServiceImpl = new PrintingServiceImpl(new PrintServiceAttribute(
                PrintServiceLookup.lookupDefaultPrintService()), i18n);

        // register printing service.
        registration = context.registerService(PrintingService.class.getName(),
                printingServiceImpl, null);
    }

    /**
     * Helper method to check if the current license is Trial.
     * @return true if the current license is Trial, false otherwise
     */
    public static boolean isLicenseTypeTrial() {
        return isLicenseType(LicenseType.trial);
    }

    /**
     * Helper method to check if the current license is Basic.
     * @return true if the current license is Basic, false otherwise
     */
    public static boolean isLicenseTypeBasic() {
        return isLicenseType(LicenseType.basic);
    }

    /**
     * Helper to check if the current license passed in matches the license service.
     *
     * @param licenseType type of license we want to check for.
     * @return true if the current license is same of type that passed in, false otherwise
     */
    private static boolean isLicenseType(final LicenseType licenseType) {
        License license = null;

        if (pluginLicenseService == null) {
            LOGGER.error("Did not expect pluginLicenseService to be null");
        } else {
            license = pluginLicenseService.getLicense(false);
        }

        if (license == null) {
            LOGGER.error("Did not expect license to be null");
            // When the license can't be read, only a Basic check returns true, so a missing
            // license counts as Basic and never as Trial.
            return licenseType == LicenseType.basic;
        }

        // If the license type is null, this returns false for every check.
        return licenseType.equals(license.getType());
    }

    /**
     * Sets the plugin license service.
     * @param pluginLicenseService tht plugin license service.
     */
    public static void setPluginLicenseService(final PluginLicenseService pluginLicenseService) {
        // This replaces the service stored by start(), and lets callers supply one without start()
        // having run.
        Activator.pluginLicenseService = pluginLicenseService;
    }

    /**
    * stop method of the activator bundle.
    * @param context bundle context.
    */
    @Override
    public final void stop(final BundleContext context) {
        // start() must have run first, because registration is only assigned there.
        registration.unregister();
    }

}
