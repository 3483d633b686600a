/*
 * Tests the first-run language chooser that ApplicationTextManager shows while Preload starts.
 * Each test registers preferences, licence, I18n and Preload services on one shared framework,
 * then starts the manager. It finds the chooser window by polling, reads its named labels as the
 * offered language codes, and clicks Select. It then checks the stored preferences and the
 * registered texts. Services registered by a test are unregistered after it, so the next test's
 * registrations are the only ones left.
 */
package com.callavo.gaia.gaiaapplicationtext.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.chaos.preload.Preload;
import com.callavo.phoenix.licensing.License;
import com.callavo.phoenix.licensing.PluginLicense;
import com.callavo.phoenix.licensing.PluginLicenseService;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.Preferences;
import com.zalbevio.chaos.preferences.PreferencesService;

/** The first-run language chooser offers the licensed languages; the choice is stored and the texts registered. */
class ApplicationTextManagerTest {

	/**
	 * New for each test, and used as the osgi.instance.area before the manager starts.
	 */
	@TempDir
	Path dir;

	private static Framework framework;

	/**
	 * Starts in en_GB and is registered as the I18n service, so the test can read back the locale
	 * and texts the manager sets on it.
	 */
	private final I18nService i18n = new I18nService("en_GB");

	/**
	 * Filled by start and emptied of services by unregister after each test.
	 */
	private final List<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();

	@BeforeAll
	static void startFramework(@TempDir Path osgi) throws Exception {
		// One framework for the class: this framework version can be started once in a JVM.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of("org.osgi.framework.storage", osgi.toString()));
		framework.start();
	}

	@AfterAll
	static void stopFramework() throws Exception {
		framework.stop();
		// Waits at most ten seconds for the framework to finish stopping.
		framework.waitForStop(10000);
	}

	@AfterEach
	void unregister() {
		for (ServiceRegistration registration : registrations) {
			registration.unregister();
		}
	}

	@Test
	void licensedLanguagesAreOfferedAndTheChoiceIsStored() throws Exception {
		// A licensed state built in the test only: German and French are licensed.
		Preferences system = start(license(true, "com.callavo.license.language.de", "com.callavo.license.language.fr"));
		Window chooser = showing();
		List<String> offered = new ArrayList<String>();
		// Each named label is one offered language, and its name is the language code.
		for (JLabel label : labels(chooser, new ArrayList<JLabel>())) {
			offered.add(label.getName());
		}
		assertEquals(List.of("de", "fr"), offered);
		JLabel german = labels(chooser, new ArrayList<JLabel>()).get(0);
		// A single MOUSE_CLICKED event, dispatched on the Swing thread, picks German.
		SwingUtilities.invokeAndWait(() -> german.dispatchEvent(
				new MouseEvent(german, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		select(chooser);
		// After Select, the choice is stored as user.locale, the language-set flag is stored as
		// false, and the I18n service's user locale is set.
		assertEquals("de", system.get("user.locale", null));
		assertFalse(system.getBoolean("com.callavo.gaia.languageset", true));
		assertEquals("de", i18n.getUserLocale().getLanguage());
		assertEquals("Yes", UIManager.get("OptionPane.yesButtonText"));
	}

	@Test
	void unlicensedChooserStoresNoLocaleAndStillRegistersTheTexts() throws Exception {
		// An invalid licence with no keys: getPluginLicense returns null for every id, so no
		// language is offered.
		Preferences system = start(license(false));
		Window chooser = showing();
		assertEquals(0, labels(chooser, new ArrayList<JLabel>()).size());
		select(chooser);
		assertNull(system.get("user.locale", null));
		// The common texts are registered even though no locale was stored.
		assertEquals("Cancel", i18n.getLocalizedText("com.callavo.i18n.common.cancel"));
	}

	/**
	 * Every service is registered before the manager starts. Preload is started on its own thread,
	 * so this method returns and the test thread can look for the chooser. The returned system
	 * preferences come from the same service the manager uses.
	 */
	private Preferences start(PluginLicenseService licence) throws Exception {
		System.setProperty("osgi.instance.area", dir.toString());
		BundleContext context = framework.getBundleContext();
		PreferencesService prefs = new PreferencesService(new FileAccessService());
		registrations.add(context.registerService(PreferencesService.class.getName(), prefs, null));
		registrations.add(context.registerService(PluginLicenseService.class.getName(), licence, null));
		registrations.add(context.registerService(I18n.class.getName(), i18n, null));
		final Preload preload = new Preload(context);
		registrations.add(context.registerService(Preload.class.getName(), preload, null));
		new ApplicationTextManager().start(context);
		new Thread(preload::requestStart).start();
		return prefs.getSystemPreferences();
	}

	/**
	 * Builds a licence service in which valid alone decides isLicenseValid and getLicense is
	 * always null. A PluginLicense is returned only for ids among keys. With keys "...de" and
	 * "...fr", asking for "...de" gives a licence and asking for "...es" gives null.
	 */
	private static PluginLicenseService license(final boolean valid, final String... keys) {
		return new PluginLicenseService() {
			public License getLicense(boolean refresh) {
				return null;
			}

			public boolean isLicenseValid(boolean refresh) {
				return valid;
			}

			public void changeLicense() {
			}

			public PluginLicense getPluginLicense(String id) {
				// The lambda implements PluginLicense's single method, returning null.
				return List.of(keys).contains(id) ? (PluginLicense) () -> null : null;
			}
		};
	}

	/**
	 * Clicks every button labelled "Select" on the Swing thread. It then polls up to 50 × 100 ms =
	 * 5 s for the chooser to close, and waits a further 300 ms before the caller reads the stored
	 * state.
	 */
	private void select(Window chooser) throws Exception {
		for (AbstractButton button : find(chooser, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if ("Select".equals(button.getText())) {
				SwingUtilities.invokeLater(button::doClick);
			}
		}
		for (int i = 0; i < 50 && chooser.isShowing(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
	}

	/**
	 * Only labels with a name are kept; found is appended to and returned.
	 */
	private static List<JLabel> labels(Container parent, List<JLabel> found) {
		for (JLabel label : find(parent, JLabel.class, new ArrayList<JLabel>())) {
			if (label.getName() != null) {
				found.add(label);
			}
		}
		return found;
	}

	/**
	 * Depth-first search through nested containers. A component that both matches and is a
	 * container is added and then searched as well.
	 */
	private static <T> List<T> find(Container parent, Class<T> type, List<T> found) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}

	/**
	 * Polls up to 100 × 100 ms = 10 s for a showing window whose simple class name is
	 * WindowsMessageDialog. It fails with an AssertionError if none appears.
	 */
	private static Window showing() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w.getClass().getSimpleName().equals("WindowsMessageDialog")) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the language chooser does not show");
	}
}
