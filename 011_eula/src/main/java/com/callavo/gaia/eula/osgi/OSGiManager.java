package com.callavo.gaia.eula.osgi;

import com.zalbevio.chaos.preferences.PreferencesService;
import com.callavo.chaos.osgiutilities.service.OSGiService;
import com.callavo.chaos.osgiutilities.service.ServiceAdapter;
import com.callavo.chaos.preload.IPreloadContext;
import com.callavo.chaos.preload.IStartRequestListener;
import com.callavo.chaos.preload.Preload;
import com.callavo.gaia.eula.EULA;
import com.callavo.gaia.eula.impl.EULAImpl;
import com.callavo.gaia.eula.ui.resources.ResourceManager;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Entry point for OSGi.
 *
 */
public final class OSGiManager implements BundleActivator {

	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(OSGiManager.class);

	private static final String LOGO_PATH = "orb_16.png";

	/** Context of the running bundle, or null once the bundle is stopped. */
	private volatile BundleContext activeContext;

	/** Tracker for the Preload service. */
	private OSGiService<Preload> preloadTracker;

	/**
	 * Default constructor.
	 */
	public OSGiManager() {
		// Do nothing.
	}

	/**
	 * Registers a start request listener on the Preload service that validates
	 * the EULA version.
	 * 
	 * @param context
	 * <br>
	 *      See OSGi documentation.
	 */
	@Override
	public void start(final BundleContext context) {
		activeContext = context;
		preloadTracker = new OSGiService<Preload>(context, Preload.class);
		// Validation is wired up each time a Preload service appears, and it runs on every start
		// request from it while this bundle is active.
		preloadTracker.addListener(new ServiceAdapter<Preload>() {

			@Override
			public void serviceAdded(Preload service) {
				service.addStartRequestListener(new IStartRequestListener() {
					
					@Override
					public void startRequested(IPreloadContext preloadContext) {
						if (activeContext == context) {
							validateVersion(context, preloadContext);
						}
					}
				});
				
			}
			
		});
	}

	private void validateVersion(BundleContext context, IPreloadContext preloadContext) {
		OSGiService<PreferencesService> preferencesServiceService = new OSGiService<PreferencesService>(context, PreferencesService.class);
		EULA eula = new EULAImpl(context, preferencesServiceService.get(), getParentFrame());
		// Each validation registers another EULA instance, and the framework unregisters them when
		// this bundle stops.
		context.registerService(EULA.class.getName(), eula, null);
		
		boolean validated = eula.validateVersion();
		// The tracker is closed straight away; EULAImpl has already fetched its Preferences
		// objects in its constructor.
		preferencesServiceService.close();

		// EULAImpl always returns true, so the preload is stopped here only for another EULA
		// implementation.
		if (!validated) {
			preloadContext.stop();
		}
	}
	

	/**
	 * Get an empty JFrame that will be the parent for the EULA window
	 * @return an empty JFrame
	 */
	private JFrame getParentFrame() {
		JFrame parent = new JFrame();
		
		try {
			ImageIcon icon = ResourceManager.createImageIcon(LOGO_PATH);
			parent.setIconImage(icon.getImage());
		} catch (Exception ex) {
			LOGGER.warn("could not set the dialog icon", ex);
		}
		return parent;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop(final BundleContext context) {
		activeContext = null;
		if (preloadTracker != null) {
			preloadTracker.close();
			preloadTracker = null;
		}
	}
}
