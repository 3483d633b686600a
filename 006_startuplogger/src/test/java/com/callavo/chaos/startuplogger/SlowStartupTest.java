/*
 * Starts an Equinox framework in a temporary folder, then the platform activator and the startup
 * logger activator, and registers a launch time 200 seconds in the past, beyond the 150 s limit.
 * The test waits for one unread notification. It then runs the slow-start check once more by hand
 * and expects no second notice. Last, it reads the preference the notice leaves for the current
 * user.
 */
package com.callavo.chaos.startuplogger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;

import com.callavo.pascal.services.notifications.INotificationController;
import com.zalbevio.chaos.launcher.LaunchTime;
import com.zalbevio.chaos.preferences.PreferencesService;

/** A start that took over 150 s posts the slow-start notice, once per user. */
class SlowStartupTest {

	@Test
	void postsSlowStartNotice(@TempDir File dir) throws Exception {
		System.setProperty("osgi.instance.area", new File(dir, "instance").getPath());
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
		EclipseStarter.setInitialProperties(properties);
		final BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			new com.callavo.chaos.platform.osgi.Activator().start(context);
			final INotificationController notices = (INotificationController) context.getService(
					context.getServiceReference(INotificationController.class.getName()));
			new Activator().start(context);
			// The launch time is registered only after the activator has started, so the notice
			// depends on the service arriving later; 200000 ms ago is 200 s.
			context.registerService(LaunchTime.class.getName(), new LaunchTime(System.currentTimeMillis() - 200000), null);
			// Waits up to 300 times 100 ms, about 30 seconds, for the first notice.
			for (int i = 0; i < 300 && notices.getUnreadNotificationCount() == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, notices.getUnreadNotificationCount());
			// the notice is posted once per user: a later slow start posts none
			new SlowStartupCheck(context, org.apache.log4j.Logger.getLogger(SlowStartupTest.class)).run();
			// An empty task run with invokeAndWait returns only after everything queued on the
			// event thread before it, so a notice queued there by the second check would be
			// counted.
			javax.swing.SwingUtilities.invokeAndWait(() -> { });
			assertEquals(1, notices.getUnreadNotificationCount());
			final PreferencesService preferences = (PreferencesService) context.getService(
					context.getServiceReference(PreferencesService.class.getName()));
			// After the notice, the current user's preferences hold "true" under this key.
			assertEquals("true", preferences.getCurrentUserPreferences().get("com.callavo.startuplogger.slowStart", null));
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
