package com.callavo.chaos.platform.osgi;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;

import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.iconlibrary.IconManager;
import com.callavo.gaia.spellchecker.EnglishSpellChecker;
import com.callavo.gaia.spellchecker.SpellCheckerService;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;

/**
 * Registers the services the map bundles fetch once at their start: the action registry, the
 * icon library (the user's "icons" folder) and the spell checker.
 */
final class MapServicesRegistrar {

	private MapServicesRegistrar() {
	}

	static void register(final BundleContext context, final FileAccessService files) {
		context.registerService(ActionManager.class.getName(), new ActionManager(), null);
		context.registerService(IconManager.class.getName(), new IconLibrary(files.getUserFile("icons")), null);
		try {
			context.registerService(SpellCheckerService.class.getName(), new EnglishSpellChecker(), null);
		} catch (java.io.IOException e) {
			Logger.getLogger(MapServicesRegistrar.class).error("no spell checker", e);
		}
	}
}
