/*
 * Registers the info box, the version manager and the subscription manager as OSGi services under
 * their class names, then hands the dialogs' texts to the I18n service. register needs the I18n
 * service to be registered in the context already.
 */
package com.callavo.gaia.ui;

import org.osgi.framework.BundleContext;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.ITextBundle;
import com.callavo.gaia.infobox.InfoBox;
import com.callavo.gaia.version.VersionManager;
import com.callavo.pascal.services.entitlements.SubscriptionManager;

/**
 * Registers the dialog services (message box, version, subscriptions) and the dialogs' texts.
 */
public final class DialogServicesRegistrar {

	private DialogServicesRegistrar() {
	}

	public static void register(final BundleContext context) {
		final I18n i18n = (I18n) context.getService(context.getServiceReference(I18n.class.getName()));
		context.registerService(InfoBox.class.getName(), new InfoBox(), null);
		context.registerService(VersionManager.class.getName(), new VersionManager(), null);
		context.registerService(SubscriptionManager.class.getName(), new SubscriptionManager(), null);
		i18n.register(new ITextBundle() {
			// The bundle's own class loader is used so the DialogsMessages property files are
			// looked up inside this bundle.
			public ClassLoader getClassLoader() {
				return DialogServicesRegistrar.class.getClassLoader();
			}

			public String getPropertyFileBaseName() {
				return "i18nproperties/DialogsMessages";
			}
		});
	}
}
