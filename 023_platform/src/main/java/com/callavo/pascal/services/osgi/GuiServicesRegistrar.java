package com.callavo.pascal.services.osgi;

import com.callavo.gaia.ui.sidepanels.SidePanelManager;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.pascal.services.skins.impl.SkinManager;

import org.osgi.framework.BundleContext;

/** Registers the services the main window takes from the platform: the skin manager and the side panel manager. */
public final class GuiServicesRegistrar {
	private GuiServicesRegistrar() {
	}

	public static void register(BundleContext context) {
		context.registerService(ISkinManager.class.getName(), new SkinManager(), null);
		context.registerService(SidePanelManager.class.getName(), new SidePanelManager(), null);
	}
}
