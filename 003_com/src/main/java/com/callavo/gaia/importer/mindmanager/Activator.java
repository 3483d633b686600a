/*
 * Registers import support with the import manager when the bundle starts, using a license check
 * to choose between a licensed registration, an unlicensed one, or both. Start fetches the
 * import-manager and internationalization services, builds importers that share the
 * internationalization service, and closes the import-manager service handle before returning.
 */
package com.callavo.gaia.importer.mindmanager;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.importmanager.ImportManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    @Override
    public final void start(final BundleContext thatContext) {
        registerImporters(thatContext);
    }

    private void registerImporters(final BundleContext thatContext) {
        LicenseChecker checker = new LicenseChecker(thatContext);

        OSGiService theImportManagerService =
            new OSGiService(thatContext, ImportManager.class);
        OSGiService theMindManagerService = new OSGiService(
            thatContext, I18n.class);
        I18n theI18n = (I18n) theMindManagerService.get();

        // An unlicensed bundle makes a single registration, through the unlicensed path only.
        if (!checker.isLicensed()){
            ((ImportManager) theImportManagerService.get())
                .registerUnlicensed(new MindManagerImporter(theI18n));
        }
        else{
            ((ImportManager) theImportManagerService.get())
                .register(new MindManagerImporter(theI18n));

            // licenseLevel is a static sum that each importer constructor raises by one unless
            // Property.usageCount is zero; if it is still zero here, only the licensed
            // registration is made and a second importer is never built.
            if(MindManagerImporter.licenseLevel==0){
                theImportManagerService.close();
                return;
            }

            ((ImportManager) theImportManagerService.get())
                .registerUnlicensed(new MindManagerImporter(theI18n));
        }

        theImportManagerService.close();
    }

    @Override
    public void stop(final BundleContext thatContext) {
    }
}
