/*
 * Drives the EULA dialog of a first start from the test thread. validateInThread runs
 * validateVersion on its own thread, because that call waits on the dialog, and gives it proxies
 * for the bundle context and the system bundle. showing, find and click locate windows and buttons
 * by class name and text, and waitFor polls conditions. The first run saves the text to a file and
 * agrees. A second run with the same user shows nothing. A third run for another user declines and
 * must stop the framework.
 */
package com.callavo.gaia.eula.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

/** The EULA at a first start: save, agree (not asked again), decline (the framework stops). */
class EULAImplTest {

	@TempDir
	Path dir;

	private final AtomicBoolean stopped = new AtomicBoolean();

	@Test
	void agreeSaveAndDecline() throws Exception {
		System.setProperty("osgi.instance.area", dir.toString());
		PreferencesService prefs = new PreferencesService(new FileAccessService());
		Thread first = validateInThread(prefs);
		Window eula = showing("EULADialog");
		click(eula, "Save");
		Window saving = showing("JDialog");
		JFileChooser chooser = find(saving, JFileChooser.class, null);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(dir.resolve("licence").toFile());
			chooser.approveSelection();
		});
		File saved = dir.resolve("licence.html").toFile();
		waitFor(saved::isFile);
		assertTrue(Files.readString(saved.toPath()).contains("End User Licence Agreement"));
		click(eula, "Agree");
		first.join(5000);
		assertFalse(first.isAlive());
		// The hidden preferences hold no version until the agreement is recorded, so the sentinel
		// default disappears once that write has happened.
		waitFor(() -> !"VERSION_NOT_FOUND".equals(hidden(prefs).get("version", "VERSION_NOT_FOUND")));
		assertEquals("true", System.getProperty("start.delayed"));

		Thread again = validateInThread(prefs);
		again.join(5000);
		assertFalse(again.isAlive(), "an agreed EULA is not asked again");

		// Hidden preferences are keyed by user name, so a new user name makes the EULA show again.
		prefs.getSystemPreferences().put("user.name", "another");
		validateInThread(prefs);
		click(showing("EULADialog"), "Decline");
		click(showing("ModalOptionDialog"), "Decline");
		waitFor(stopped::get);
		// A declined EULA stores version 0.
		assertEquals("0", hidden(prefs).get("version", ""));
	}

	private static com.zalbevio.chaos.preferences.Preferences hidden(PreferencesService prefs) {
		return prefs.getHiddenUserPreferences(prefs.getSystemPreferences().get("user.name", System.getProperty("user.name")));
	}

	private Thread validateInThread(PreferencesService prefs) {
		Bundle system = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
				(p, m, a) -> {
					// Each call on the bundle overwrites the flag, so it shows only whether the
					// latest call was stop.
					stopped.set(m.getName().equals("stop"));
					return null;
				});
		BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BundleContext.class }, (p, m, a) -> system);
		EULAImpl eula = new EULAImpl(context, prefs, new JFrame());
		Thread thread = new Thread(eula::validateVersion);
		thread.start();
		return thread;
	}

	private static Window showing(String className) throws InterruptedException {
		// Polls up to 100 times at 100 ms intervals, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w.getClass().getSimpleName().equals(className)) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + className + " shows");
	}

	private static void click(Window window, String text) throws Exception {
		AbstractButton button = find(window, AbstractButton.class, text);
		// invokeLater keeps the test thread free, since a click can open a modal dialog that would
		// block invokeAndWait.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static <T> T find(Container parent, Class<T> type, String text) {
		for (Component c : parent.getComponents()) {
			// Searches depth-first; the text is compared only when one is given, and the matching
			// component is then treated as a button.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
