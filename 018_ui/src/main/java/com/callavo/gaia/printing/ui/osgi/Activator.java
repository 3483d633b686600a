package com.callavo.gaia.printing.ui.osgi;

import com.zalbevio.chaos.action.ActionManager;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceNotAvailableException;
import com.callavo.gaia.printing.service.ProjectManagementPrintableFactory;
import com.callavo.gaia.printing.ui.i18n.PrintingUII18N;
import com.callavo.gaia.printing.ui.licensing.BundleLicenser;
import com.callavo.phoenix.licensing.PluginLicenseService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The Activator sets up licensing and i18n for this bundle and registers its print actions.
 */
public class Activator implements BundleActivator {

    /**
     * Base name of the i18n messages property file.
     */
    protected static final String BASE_NAME_OF_MESSAGES_FILE = "/i18nproperties/PrintingUIMessages";

    /**
     * Null until start runs. The getter then returns null, as it does whenever the service is
     * unavailable.
     */
    private static OSGiService<ProjectManagementPrintableFactory> PM_SERVICE = null;

    /**
     * @return PrintingFactory
     */
    public static ProjectManagementPrintableFactory getProjectManagmentPrintableFactory() {
        if (null == PM_SERVICE) {
            return null;
        }

        try {
            return PM_SERVICE.get();
        } catch (ServiceNotAvailableException ex) {
            return null;
        }
    }

    /**
     * Starts the Bundle within the Framework.
     *
     * @param context
     *            the Bundle Context for the Application
     */
    @Override
    public final void start(final BundleContext context) {

        // The license service is looked up once. BundleLicenser keeps the returned reference after
        // the tracker is closed.
        OSGiService<PluginLicenseService> licenseService = new OSGiService<PluginLicenseService>(context, PluginLicenseService.class);
        BundleLicenser.initLicenser(licenseService.get());
        licenseService.close();

        ITextBundle bundle = new ITextBundle() {

            @Override
            public ClassLoader getClassLoader() {
                // getClass() here is the anonymous class, loaded by this bundle's class loader, so
                // the messages file is searched for inside this bundle.
                return getClass().getClassLoader();
            }

            @Override
            public String getPropertyFileBaseName() {
                return BASE_NAME_OF_MESSAGES_FILE;
            }

        };
        // register our i18n messages with the i18n service
        OSGiService<I18n> service = new OSGiService<I18n>(context, I18n.class);
        I18n i18n = service.get();
        i18n.register(bundle);
        // PrintingUII18N must be set before any UI text is looked up. JFontDialog, for example,
        // fetches its preview label text when it is built.
        PrintingUII18N.setI18n(i18n);
        service.close();

        OSGiService<ActionManager> actionManager = new OSGiService<ActionManager>(context, ActionManager.class);
        actionManager.get().addAction(new PrintAction(context));
        actionManager.get().addAction(new QuickPrintAction(context));
        actionManager.close();

        // Created last and never closed, so getProjectManagmentPrintableFactory resolves the
        // service on demand.
        PM_SERVICE = new OSGiService<ProjectManagementPrintableFactory>(context, ProjectManagementPrintableFactory.class);

    }

    /**
     * Stops the Bundle within the Framework.
     *
     * @param context
     *            the Bundle Context for the Application
     */
    @Override
    public final void stop(final BundleContext context) {

        // NO ACTION NEEDED
    }

}
