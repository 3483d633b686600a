package com.callavo.gaia.export;

import org.osgi.framework.BundleContext;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.gaia.editor.EditorManager;
import com.zalbevio.chaos.action.ActionManager;

/**
 * Registers the export manager service (the exporter bundles fetch it once at their start), the export texts and
 * the main window's export command.
 */
public final class ExportRegistrar {

	private ExportRegistrar() {
	}

	public static void register(BundleContext context, EditorManager editorManager, ActionManager actions) {
		ExportManager exportManager = new ExportManager();
		context.registerService(ExportManager.class.getName(), exportManager, null);
		OSGiService<I18n> service = new OSGiService<I18n>(context, I18n.class);
		I18n i18n = service.get();
		service.close();
		i18n.register(new ITextBundle() {
			public ClassLoader getClassLoader() {
				return ExportRegistrar.class.getClassLoader();
			}

			public String getPropertyFileBaseName() {
				return "i18nproperties/ExportMessages";
			}
		});
		actions.addAction(new ExportAction(editorManager, exportManager, i18n));
	}
}
