package com.callavo.gaia.export.asposeslides.osgi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.export.ExportManager;
import com.callavo.gaia.export.asposeslides.EssentialSlidesExporter;
import com.callavo.gaia.export.asposeslides.LicenseProvider;
import com.callavo.gaia.export.asposeslides.ProfessionalSlidesExporter;
import com.callavo.gaia.export.asposeslides.StandardSlidesExporter;

/**
 * Starts the bundle: registers the three slides exporters with the export manager.
 */
public class OSGiManager implements BundleActivator {

	public void start(BundleContext context) {
		OSGiService<I18n> i18nService = new OSGiService<I18n>(context, I18n.class);
		I18n i18n = i18nService.get();
		i18nService.close();
		LicenseProvider licenses = new LicenseProvider(context);
		OSGiService<ExportManager> service = new OSGiService<ExportManager>(context, ExportManager.class);
		ExportManager exportManager = service.get();
		exportManager.register(new EssentialSlidesExporter(i18n, licenses));
		exportManager.register(new StandardSlidesExporter(i18n, licenses));
		exportManager.register(new ProfessionalSlidesExporter(i18n, licenses));
		service.close();
	}

	public void stop(BundleContext context) {
	}

	/** Readies the slide library before a document is made; its stand-in needs no licence file or setting. */
	public static void initialize() {
	}
}
