/*
 * Starts an Equinox framework in a temporary folder and runs three activators by hand: the
 * licensing stub first, then the platform, then the GUI's OSGiManager. No main window exists until
 * the Preload service's requestStart is called. After that, the test waits for the window on the
 * event thread and checks that it is an AppFrame with an animated content pane, the tab bar and
 * the contents panel. The framework shuts down in a finally block even if an assertion fails.
 */
package com.callavo.pascal.gui.osgi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callavo.chaos.preload.Preload;
import com.callavo.gaia.ui.MainFrameUtilities;
import com.callavo.pascal.gui.components.animated.AnimatedContentPane;
import com.callavo.pascal.gui.frame.AppFrame;
import com.callavo.pascal.gui.licenser.BundleLicenser;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;

/** Once the start is allowed, the GUI activator opens the main window; the skins licence is refused. */
class MainWindowTest {

	@Test
	void opensMainWindowOnStart(@TempDir File dir) throws Exception {
		// The instance area goes in as a system property, the configuration area as a URI in the
		// starter's initial properties, and both must be in place before startup.
		System.setProperty("osgi.instance.area", new File(dir, "instance").getPath());
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			// The licensing stub registers first so the skins licence check below finds it and is
			// refused.
			new stubs.licensing.Activator().start(context);
			new com.callavo.chaos.platform.osgi.Activator().start(context);
			new OSGiManager().start(context);
			assertFalse(BundleLicenser.isSkinsLicensed());
			assertTrue(MainFrameUtilities.getMainFrame() == null, "no window before the start is allowed");
			((Preload) context.getService(context.getServiceReference(Preload.class.getName()))).requestStart();
			Frame frame = null;
			// Each empty invokeAndWait lets all queued event-thread work finish, allowing at most
			// 100 rounds for the window to appear.
			for (int i = 0; i < 100 && frame == null; i++) {
				SwingUtilities.invokeAndWait(() -> { });
				frame = MainFrameUtilities.getMainFrame();
			}
			assertTrue(frame instanceof AppFrame);
			AppFrame app = (AppFrame) frame;
			assertTrue(app.getContentPane() instanceof AnimatedContentPane);
			assertTrue(SwingUtilities.isDescendingFrom(app.getTabManager().getTabBar().getComponent(), app));
			assertTrue(SwingUtilities.isDescendingFrom(app.getContentsPanel(), app));
			assertNotNull(ServiceManager.getSkinManager());
			// Disposed on the event thread before the framework shuts down.
			SwingUtilities.invokeAndWait(app::dispose);
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
