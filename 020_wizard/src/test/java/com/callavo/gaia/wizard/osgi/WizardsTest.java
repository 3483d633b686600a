/*
 * Starts an embedded Equinox framework in a temporary directory and registers three services: a
 * proxy licence service that counts changeLicense calls, an action manager, and an editor manager
 * holding a proxy editor. It then runs the wizard bundle's activator directly. Next it registers a
 * two-step wizard, opens the chooser on the event thread, picks the wizard and steps to Finish,
 * checking that finish received the proxy editor. Last it runs the upgrade-wizard action by id and
 * expects exactly one licence change. The helpers poll for shown dialogs and search component
 * trees by type and text.
 */
package com.callavo.gaia.wizard.osgi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.wizard.AbstractStep;
import com.callavo.gaia.wizard.AbstractWizard;
import com.callavo.gaia.wizard.ButtonType;
import com.callavo.gaia.wizard.IStep;
import com.callavo.gaia.wizard.WizardGUIManager;
import com.callavo.gaia.wizard.WizardManager;
import com.callavo.gaia.wizard.actions.ShowUpgradeWizardAction;
import com.callavo.phoenix.licensing.PluginLicenseService;
import com.zalbevio.chaos.action.ActionManager;

/** The wizard list shows a registered wizard, which is stepped through to Finish; the licence-change action. */
class WizardsTest {

	/**
	 * Collects the editors passed to TwoStepWizard.finish, which is an inner class so it can reach
	 * this list.
	 */
	private final List<IEditorComponent> finished = new ArrayList<IEditorComponent>();

	@Test
	void chooseStepAndFinishWizard(@TempDir File dir) throws Exception {
		final Map<String, String> properties = new HashMap<String, String>();
		// Both areas point into the temporary directory, so the framework writes nothing outside
		// it.
		properties.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
		properties.put("osgi.instance.area", new File(dir, "instance").toURI().toString());
		EclipseStarter.setInitialProperties(properties);
		final BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			final int[] licenceChanges = new int[1];
			context.registerService(PluginLicenseService.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { PluginLicenseService.class }, (proxy, method, args) -> {
						// Counts only changeLicense; every other call does nothing and returns
						// null.
						licenceChanges[0] += method.getName().equals("changeLicense") ? 1 : 0;
						return null;
					}), null);
			final ActionManager actions = new ActionManager();
			context.registerService(ActionManager.class.getName(), actions, null);
			final EditorManager editors = new EditorManager();
			final IEditorComponent editor = (IEditorComponent) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IEditorComponent.class }, (proxy, method, args) -> null);
			editors.addEditorComponent(editor);
			context.registerService(EditorManager.class.getName(), editors, null);
			// start is called directly with the system bundle's context, so the activator sees the
			// services registered above.
			new Activator().start(context);

			((WizardManager) context.getService(context.getServiceReference(WizardManager.class.getName()))).register(new TwoStepWizard());
			final WizardGUIManager gui = (WizardGUIManager) context.getService(
					context.getServiceReference(WizardGUIManager.class.getName()));
			// invokeLater rather than invokeAndWait, because the chooser is modal and blocks until
			// closed; the test thread polls for it instead.
			SwingUtilities.invokeLater(gui::showWizardsDialog);
			final JDialog chooser = waitForDialog(null);
			final JList<?> list = find(chooser, JList.class, null);
			assertEquals("Two steps", list.getModel().getElementAt(0));
			SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
			// The OK button is found by the look and feel's option-pane text, so the match follows
			// the current locale's label.
			click(chooser, javax.swing.UIManager.getString("OptionPane.okButtonText"));

			final JDialog wizard = waitForDialog("Two steps");
			// On the first step Finish is off, because that step enabled only Next.
			assertFalse(find(wizard, AbstractButton.class, "Finish").isEnabled());
			click(wizard, "Next >");
			// Finding the second step's label, or failing with AssertionError, confirms Next moved
			// the dialog on.
			find(wizard, JLabel.class, "Second step");
			// The click runs through invokeAndWait, so by the next line finish has run and the
			// dialog is disposed.
			click(wizard, "Finish");
			assertEquals(1, finished.size());
			assertSame(editor, finished.get(0));

			// The upgrade action is looked up by its class name, which serves as its id.
			assertTrue(actions.runAction(ShowUpgradeWizardAction.class.getName()));
			assertEquals(1, licenceChanges[0]);
		} finally {
			EclipseStarter.shutdown();
		}
	}

	/**
	 * Polls the shown windows every 100 ms, up to 100 times, about ten seconds, and returns the
	 * first showing JDialog whose title matches; a null title accepts any dialog.
	 */
	private static JDialog waitForDialog(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && (title == null || title.equals(((JDialog) window).getTitle()))) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	private static void click(Container root, String text) throws Exception {
		final AbstractButton button = find(root, AbstractButton.class, text);
		SwingUtilities.invokeAndWait(button::doClick);
	}

	/**
	 * Depth-first search matching the type and, when text is given, a label's or button's text;
	 * other component kinds match only when text is null. A miss in a subtree throws
	 * AssertionError, which is caught so the search goes on to the next sibling; only the
	 * outermost miss reaches the caller.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(child instanceof JLabel ? ((JLabel) child).getText()
					: child instanceof AbstractButton ? ((AbstractButton) child).getText() : null))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				try {
					return find((Container) child, type, text);
				} catch (AssertionError notThere) {
					// look on
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " " + text);
	}

	/**
	 * The steps are built in initWizard, so isInitialised stays false until the dialog calls it.
	 */
	private final class TwoStepWizard extends AbstractWizard {
		private List<IStep> steps;

		public List<IStep> getSteps() {
			return steps;
		}

		public String getText() {
			return "Two steps";
		}

		public Image getAuthorBannerImage() {
			return null;
		}

		public void finish(IEditorComponent mapComponent) {
			finished.add(mapComponent);
		}

		public void reset() {
		}

		public void initWizard() {
			// The first step enables only Next; the second enables Back and Finish. The dialog
			// still turns Next off on the last step and Back on the first.
			steps = Arrays.<IStep>asList(new Step("First step", ButtonType.NEXT), new Step("Second step", ButtonType.BACK, ButtonType.FINISH));
		}

		public boolean isInitialised() {
			return steps != null;
		}
	}

	/**
	 * Each button type named at construction is enabled through AbstractStep; the others are left
	 * as the base class sets them.
	 */
	private static final class Step extends AbstractStep {
		private final String text;

		Step(String textIn, ButtonType... enabled) {
			text = textIn;
			for (ButtonType type : enabled) {
				setButtonEnabled(type, true);
			}
		}

		/**
		 * A new label on each call; the dialog asks for it once per showStep.
		 */
		public JComponent getComponent() {
			return new JLabel(text + " content");
		}

		public String getDescription() {
			return text + " description";
		}

		public String getText() {
			return text;
		}
	}
}
