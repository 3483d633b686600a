/*
 * Activates the GUI bundle. start hands the services looked up in the bundle context to
 * ServiceManager, lets it set up its pending services, starts the licenser and registers the
 * skins. It then opens the main window at once, or when a preload's start request arrives. The
 * window is built and disposed on the event thread. stop closes the pending services first, then
 * disposes the window and waits for that to finish.
 */
package com.callavo.pascal.gui.osgi;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceNotAvailableException;
import com.callavo.chaos.preload.Preload;
import com.callavo.gaia.shortcutmanager.ShortcutManager;
import com.callavo.pascal.gui.frame.AppFrame;
import com.callavo.pascal.gui.licenser.BundleLicenser;
import com.callavo.pascal.gui.skins.factory.SkinsFactory;
import com.callavo.pascal.services.overlay.IOverlayManager;
import com.callavo.pascal.services.skins.ISkinManager;
import com.callavo.phoenix.licensing.PluginLicenseService;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

import java.awt.EventQueue;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** The GUI bundle's activator: fills the service manager, registers the skins and opens the main window once the start is allowed. */
public final class OSGiManager implements BundleActivator {
	/** Read by ServiceManager while it sets up its services; nothing sets it, so it stays 0. */
	public static int flowFlag;

	private static final Logger LOGGER = Logger.getLogger(OSGiManager.class);

	private transient AppFrame frame;

	/**
	 * Builds a new OSGiService on each call; find catches its ServiceNotAvailableException, so
	 * with get a missing service ends start with that exception.
	 */
	private static <T> T get(BundleContext context, Class<T> type) {
		return new OSGiService<T>(context, type).get();
	}

	/** The service, or null when none is registered. */
	private static <T> T find(BundleContext context, Class<T> type) {
		try {
			return get(context, type);
		} catch (ServiceNotAvailableException e) {
			return null;
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// Services fetched with get are required; only the overlay manager and the shortcut
		// manager may be absent, and they are then stored as null.
		ServiceManager.setActionManager(get(context, ActionManager.class));
		ServiceManager.setSkinManager(get(context, ISkinManager.class));
		ServiceManager.setOverlayManager(find(context, IOverlayManager.class));
		ServiceManager.setPluginLicenseService(get(context, PluginLicenseService.class));
		ServiceManager.setFileAccessService(get(context, FileAccessService.class));
		ServiceManager.setI18nService(get(context, I18n.class));
		ServiceManager.setShortcutManager(find(context, ShortcutManager.class));
		ServiceManager.setPreferencesService(get(context, PreferencesService.class));
		// Runs after every setter above, so the pending setup sees the stored services.
		ServiceManager.setupPendingServices(context);
		BundleLicenser.initLicenser(context);
		try {
			// Reads the skin manager stored above; a failure here is logged and the window still
			// opens.
			SkinsFactory.registerSkins(ServiceManager.getSkinManager());
		} catch (LinkageError | RuntimeException e) {
			LOGGER.warn("skins not registered", e);
		}
		// With a preload service the window waits for its start request; without one it opens
		// straight away.
		Preload preload = find(context, Preload.class);
		if (preload == null)
			openFrame();
		else
			preload.addStartRequestListener(preloadContext -> openFrame());
	}

	/** Builds the main window on the event thread and shows it. */
	private void openFrame() {
		// Swing components are built and shown on the event dispatch thread, so the frame is only
		// created there, after start has returned.
		EventQueue.invokeLater(() -> {
			frame = new AppFrame();
			frame.setVisible(true);
		});
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		ServiceManager.closePendingServices();
		// invokeAndWait makes stop wait until the frame is disposed; frame stays null if the
		// window was never opened.
		EventQueue.invokeAndWait(() -> {
			if (frame != null)
				frame.dispose();
		});
	}
}
