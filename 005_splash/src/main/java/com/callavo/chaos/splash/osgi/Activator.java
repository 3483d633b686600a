/*
 * Shows an optional splash window during OSGi startup, sized from system properties, and registers
 * it as a SplashService. Once visible, it recounts bundle states at start and on every bundle
 * event to drive the progress bar. It also hooks the Preload service so the splash learns when the
 * start is requested, and stopping the bundle hides the window.
 */
package com.callavo.chaos.splash.osgi;

import com.callavo.chaos.preload.IPreloadContext;
import com.callavo.chaos.preload.IStartRequestListener;
import com.callavo.chaos.preload.Preload;
import com.callavo.chaos.splash.SplashService;
import com.callavo.chaos.splash.impl.SplashScreen;

import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceReference;

/**
 * Bundle activator that shows the splash screen and registers it as a service.
 */

public class Activator implements BundleActivator {
	private static final Logger LOGGER = Logger.getLogger(Activator.class.getName());

	/**
	 * Set only inside the splash branch of start; the count and listener methods use it without a
	 * null check, so they run only after it is assigned.
	 */
	private transient SplashScreen splashScreen = null;

	/**
	 * {@inheritDoc}
	 */

	public final void start(final BundleContext context) {
		LOGGER.log(Level.FINE, "Starting splash screen bundle");
		
		// Boolean.valueOf yields true only for "true" in any case, so any other value or an unset
		// property keeps the splash off.
		Boolean showSplash=Boolean.valueOf(System.getProperty("com.callavo.chaos.splash.show", "false"));
		if (showSplash && !GraphicsEnvironment.isHeadless()) {
			LOGGER.log(Level.FINE, "Splash screen is to be shown");
	
			int w=Integer.valueOf(System.getProperty("com.callavo.chaos.splash.width", "500"));
			int h=Integer.valueOf(System.getProperty("com.callavo.chaos.splash.height", "246"));
			
			try {
				splashScreen = new SplashScreen(w, h);
				context.registerService(SplashService.class.getName(), splashScreen, null);
				// Shown once the start is requested, its bar counting the started bundles.
				splashScreen.setVisible(true);
				// Counts once before the listener is added, so the bar reflects bundles already
				// active instead of waiting for the first event.
				countStartedBundles(context);
				context.addBundleListener(new BundleListener() {
					public void bundleChanged(BundleEvent event) {
						countStartedBundles(context);
					}
				});
							
				addStartRequestListener(context);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Could not start splash screen", e);
			}
		}
		

	}
	
	private void addStartRequestListener(final BundleContext context) {
		Preload preload=getPreload(context);
		// With no Preload service no request event can arrive, so the start is marked requested
		// immediately instead.
		if (preload==null) {
			LOGGER.severe("Could not get Preload service");
			splashScreen.setStartRequested();
		}
		else {
			preload.addStartRequestListener(new IStartRequestListener() {
				public void startRequested(IPreloadContext preloadContext) {
					splashScreen.setStartRequested();
				}
				
			});
		}

	}
	

	
	/**
	 * Synchronized because bundle events may arrive on framework threads while another count is
	 * running. With 40 installed and 12 active bundles, this sets a total of 40 and a loaded count
	 * of 12.
	 */
	private synchronized void countStartedBundles(final BundleContext context) {
		final Bundle[] bundles = context.getBundles();
		int active = 0;
		for (Bundle bundle : bundles) {
			if (bundle.getState() == Bundle.ACTIVE) active++;
		}
		splashScreen.setModuleCount(1, bundles.length);
		splashScreen.setLoadedModuleCount(1, active);
	}

	private Preload getPreload(BundleContext context) {
        final ServiceReference sr = context.getServiceReference(Preload.class.getName());
        if (sr == null) return null;
        return (Preload) context.getService(sr);
		
	}

	/**
	 * {@inheritDoc}
	 */

	public final void stop(final BundleContext context) {
		// splashScreen stays null when the splash was never shown or its constructor threw.
		if (splashScreen != null) splashScreen.setVisible(false);
	}


}
