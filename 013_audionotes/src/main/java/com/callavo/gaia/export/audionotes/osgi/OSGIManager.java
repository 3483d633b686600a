package com.callavo.gaia.export.audionotes.osgi;

import com.callavo.chaos.audiosystem.AudioFactory;
import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.chaos.osgiutilities.service.IService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.gaia.export.ExportManager;
import com.callavo.gaia.export.audionotes.AudioNotesExporter;
import com.callavo.gaia.export.audionotes.i18n.AudioNotesExporterI18N;
import com.callavo.gaia.export.audionotes.license.BundleLicenser;
import com.callavo.gaia.export.audionotes.license.IBundleLicenser;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * When OSGI starts the bundle up.
 */
public final class OSGIManager implements BundleActivator {

	/**
	 * The base name of the properties file containing i18n translations.
	 */
	protected static final String BASE_NAME_OF_MESSAGES_FILE = "/i18nproperties/AudioNotesExporterMessages";
	/**
	 * the audio factory used for audio.
	 */
	private static transient AudioFactory audioFactory;
	
	/**
	 * @{inheritDoc}
	 * 
	 * @param context
	 *            the context in which this bundle will run.
	 */
	@Override
	public void start(final BundleContext context) {

		final IBundleLicenser licenser = new BundleLicenser(context);
		final IService<AudioFactory> audioFactoryService = new OSGiService<AudioFactory>(
				context, AudioFactory.class);
		// Kept in a static field so getAudioFactory can return it after start has returned. The
		// lookup service is closed straight after.
		audioFactory = audioFactoryService.get();
		audioFactoryService.close();
        // Built before the runnable, which captures it for registration on the event dispatch
        // thread.
        final ITextBundle bundle = getTextBundle();

        // The registration below may run after start returns, and until it does
        // AudioNotesExporterI18N.getI18n() returns null.
        EDTUtilities.runOnEDT(new Runnable() {
            /**
             * @{inheritDoc}
             */
            public void run() {
                // register for internationalization
                final OSGiService<I18n> service = new OSGiService<I18n>(context, I18n.class);
                final I18n i18n = service.get();
                // This bundle's translations are registered before the i18n is published, so keys
                // such as AUDIONOTES_COMPONENT_TEXT can be found once lookups begin.
                i18n.register(bundle);
                AudioNotesExporterI18N.setI18n(i18n);
                service.close();
                // register the exporter
                final OSGiService<ExportManager> exportManager = new OSGiService<ExportManager>(
                        context, ExportManager.class);
                // The exporter is registered only after setI18n, so the i18n holder is already set
                // when the exporter becomes reachable through the export manager.
                exportManager.get().register(new AudioNotesExporter(licenser));
                
                exportManager.close();
            }
        } );
	}

	/**
	 * @{inheritDoc}
	 * 
	 * @param context
	 *            the context in which this bundle will run.
	 */
	@Override
	public final void stop(final BundleContext context) {
	}

	/**
	 * @return the audio factory obtained when the bundle started.
	 */
	public static AudioFactory getAudioFactory() {
	    // Null until start has run.
	    return audioFactory;
	}

    /**
     * Retrieves the translations to register.
     * @return the translations to register, never null.
     */
    private ITextBundle getTextBundle() {
        return new ITextBundle() {
            /**
             * The classloader for on which to base the lookup of the property
             * files.
             *
             * @return the classloader.
             */
            public ClassLoader getClassLoader() {
                // This bundle's own class loader, so the message files packaged with it are found.
                return OSGIManager.class.getClassLoader();
            }

            /**
             * The name + loaction of the properties files to be loaded e.g.
             * "/i18n/MessageBundle".
             *
             * @return the base of the file name, never null/
             */
            public String getPropertyFileBaseName() {
                return BASE_NAME_OF_MESSAGES_FILE;
            }
        };
    }
}
