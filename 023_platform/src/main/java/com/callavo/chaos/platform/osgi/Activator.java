/*
 * Creates and registers the file, preference, storage, text and notification services, then has
 * helper classes register the rest. It then registers a Preload and, once a javax.swing.Action
 * service is registered, asks Preload to start on a new thread.
 */
package com.callavo.chaos.platform.osgi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.Ii18n;
import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.chaos.preload.Preload;
import com.callavo.pascal.services.notifications.INotificationController;
import com.callavo.pascal.services.notifications.NotificationController;
import com.callavo.phoenix.licensing.storage.PublicSecureStorage;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

/**
 * Registers the shared services. The start is requested of {@link Preload} once the launcher registers its action
 * service, which it does after it has started every bundle.
 */
public class Activator implements BundleActivator {

	public void start(final BundleContext context) throws Exception {
		final FileAccessService files = new FileAccessService();
		// The preference service is built over the file service, so the file service must exist
		// first.
		final PreferencesService preferences = new PreferencesService(files);
		context.registerService(FileAccessService.class.getName(), files, null);
		context.registerService(PreferencesService.class.getName(), preferences, null);
		context.registerService(PublicSecureStorage.class.getName(),
				new PublicSecureStorage(preferences.getCurrentUserHiddenPreferences()), null);
		// Uses the stored locale if there is one, or else the default locale's name, such as
		// "en_GB", which I18nService splits on underscores.
		final String locale = preferences.getSystemPreferences().get("user.locale", java.util.Locale.getDefault().toString());
		// One instance is registered under both interface names, so the code that reads texts and
		// the code that changes the locale share it.
		context.registerService(new String[] { I18n.class.getName(), Ii18n.class.getName() }, new I18nService(locale), null);
		context.registerService(INotificationController.class.getName(), new NotificationController(), null);
		MapServicesRegistrar.register(context, files);
		AudioRegistrar.register(context);
		com.callavo.gaia.ui.DialogServicesRegistrar.register(context);
		com.callavo.pascal.services.osgi.GuiServicesRegistrar.register(context);

		final Preload preload = new Preload(context);
		context.registerService(Preload.class.getName(), preload, null);
		// The filter passes only events of services registered as javax.swing.Action.
		context.addServiceListener(new ServiceListener() {
			public void serviceChanged(ServiceEvent event) {
				if (event.getType() == ServiceEvent.REGISTERED) {
					// requestStart runs on its own thread so the framework's event delivery does
					// not wait on start listeners. A later Action registration finds the start
					// already requested and returns.
					new Thread(new Runnable() {
						public void run() {
							preload.requestStart();
						}
					}, "Preload").start();
				}
			}
		}, "(objectClass=javax.swing.Action)");
	}

	public void stop(final BundleContext context) throws Exception {
	}
}
