/*
 * Starts an Equinox framework in a temporary folder with the splash switched on, then starts the
 * platform and splash activators. No splash may show until a javax.swing.Action service is
 * registered. After that the test waits for a showing, undecorated frame, paints its content into
 * an image and reads the progress bar's colour. The framework is shut down in the finally block
 * even when an assertion fails.
 */
package com.callavo.chaos.splash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;

import com.callavo.chaos.splash.impl.SplashScreen;
import com.callavo.chaos.splash.osgi.Activator;

/** With the splash switched on, it shows with its progress bar once the launcher's action asks for the start. */
class SplashTest {

	@Test
	void showsWithProgressBarOnStartRequest(@TempDir File dir) throws Exception {
		System.setProperty("com.callavo.chaos.splash.show", "true");
		System.setProperty("osgi.instance.area", new File(dir, "instance").getPath());
		final Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
		EclipseStarter.setInitialProperties(properties);
		final BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			new com.callavo.chaos.platform.osgi.Activator().start(context);
			new Activator().start(context);
			// Checked before any action is registered, so a splash that the activator's start
			// shows on its own fails here.
			assertNull(showingSplash());
			context.registerService(javax.swing.Action.class.getName(), new AbstractAction() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				}
			}, null);
			JFrame splash = null;
			// Up to 100 polls 100 ms apart give the splash about 10 seconds to appear.
			for (int i = 0; i < 100 && splash == null; i++) {
				Thread.sleep(100);
				splash = showingSplash();
			}
			assertNotNull(splash);
			final BufferedImage image = new BufferedImage(500, 246, BufferedImage.TYPE_INT_RGB);
			final JFrame shown = splash;
			// invokeAndWait blocks until the event thread has painted, so the pixels read below
			// are complete.
			SwingUtilities.invokeAndWait(() -> shown.getContentPane().paint(image.getGraphics()));
			// the bar (x 4 %, y 92 % of 500 x 246) is filled: every bundle has started
			assertEquals(SplashScreen.PROGRESSBAR_COLOR, new Color(image.getRGB(21, 227)));
			// Only a bar filled to near its right end has this colour at x 478.
			assertEquals(SplashScreen.PROGRESSBAR_COLOR, new Color(image.getRGB(478, 227)));
		} finally {
			EclipseStarter.shutdown();
		}
	}

	private static JFrame showingSplash() {
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && frame.isUndecorated()) {
				return (JFrame) frame;
			}
		}
		return null;
	}
}
