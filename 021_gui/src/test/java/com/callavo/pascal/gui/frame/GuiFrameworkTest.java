/*
 * Checks three parts of the GUI in one test. Tabs a, b and c go into a top-level tab manager and
 * its contents panel, and selection and removal are checked on the tab bar and the panel. Insert
 * and Cleanup sections come from the toolbar factory under a refused licence, and clicking the
 * branch button runs the registered action. An animated content pane in full-screen mode then
 * slides its 40-pixel top bar up to one pixel, and the bar is back in place once full screen is
 * left. All Swing work runs on the event thread through invokeAndWait.
 */
package com.callavo.pascal.gui.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callavo.pascal.gui.components.animated.AnimatedContentPane;
import com.callavo.pascal.gui.factory.ToolbarSectionFactory;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITab;
import com.callavo.pascal.gui.tabs.ITabSelector;
import com.callavo.pascal.gui.tabs.components.TabContentsPanel;
import com.callavo.pascal.gui.tabs.impl.BasicTabContents;
import com.callavo.pascal.gui.tabs.impl.Tab;
import com.callavo.pascal.gui.tabs.manager.impl.TopLevelTabManager;
import com.callavo.pascal.guielements.toolbar.ToolbarSectionConstants;
import com.callavo.pascal.guielements.toolbar.section.AbstractToolbarSection;
import com.callavo.pascal.guielements.toolbar.section.CleanupSection;
import com.callavo.pascal.services.skins.impl.SkinManager;
import com.callavo.phoenix.fullscreen.FullScreenState;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.systemstate.ISystemState;

import java.awt.Dimension;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The editor-less tab bar and its contents, a toolbar section's buttons, full-screen auto-hide. */
class GuiFrameworkTest {
	/**
	 * Action id under which the counting action is registered and the branch button is looked up.
	 */
	private static final String BRANCH = "com.callavo.gaia.actions.InsertNewBranchAction";

	/**
	 * Builds a tab with real contents and a proxy selector: getComponent returns one fixed panel,
	 * boolean methods return false, int methods return 0, and every other method returns null.
	 */
	private static ITab tab(String id) {
		final JPanel selector = new JPanel();
		Tab tab = new Tab(id);
		tab.setTabSelector((ITabSelector) Proxy.newProxyInstance(ITabSelector.class.getClassLoader(), new Class<?>[] { ITabSelector.class },
				(p, m, a) -> m.getName().equals("getComponent") ? selector : m.getReturnType() == boolean.class ? false
						: m.getReturnType() == int.class ? 0 : null));
		tab.setTabContents(new BasicTabContents(id));
		return tab;
	}

	@Test
	void tabsSectionsAndFullScreen() throws Exception {
		// The services go in before the first Swing part is built.
		ServiceManager.setSkinManager(new SkinManager());
		ActionManager actions = new ActionManager();
		ServiceManager.setActionManager(actions);
		// Every plugin licence is refused, which the Cleanup section's check further down depends
		// on.
		ServiceManager.setPluginLicenseService(new stubs.licensing.RefusingLicenseService());
		final AtomicInteger runs = new AtomicInteger();
		// Counts its runs, so the button click can be checked once the event-thread block has
		// ended.
		actions.addAction(new AbstractAction() {
			public String getId() { return BRANCH; }
			public void runAction(Object... parameters) { runs.incrementAndGet(); }
			public void systemStateChanged(ISystemState state) { }
		});
		final JPanel top = new JPanel();
		// The 40-pixel height is what the hide check uses: -39 leaves one pixel showing.
		top.setPreferredSize(new Dimension(400, 40));
		// A one-element array lets the lambda pass the pane out to the polling loop below.
		final AnimatedContentPane[] pane = new AnimatedContentPane[1];
		SwingUtilities.invokeAndWait(() -> {
			TopLevelTabManager tabs = new TopLevelTabManager();
			TabContentsPanel contents = new TabContentsPanel(tabs);
			ITab a = tab("a"), b = tab("b"), c = tab("c");
			tabs.addTab(a);
			tabs.addTab(b);
			tabs.addTab(c);
			// One selector component on the bar for each added tab.
			assertEquals(3, tabs.getTabBar().getComponent().getComponentCount());
			tabs.selectTab(b);
			tabs.selectTab(c);
			tabs.removeTab(c); // the most recently selected tab is selected again
			assertSame(b, tabs.getCurrentTab());
			assertEquals(2, tabs.getTabBar().getComponent().getComponentCount());
			// The remaining selected tab's component sits in the contents panel and is visible,
			// while the removed tab's component has left it.
			assertSame(contents, b.getTabContents().getTabComponent().getParent());
			assertTrue(b.getTabContents().getTabComponent().isVisible());
			assertFalse(c.getTabContents().getTabComponent().getParent() == contents);

			AbstractToolbarSection insert = new ToolbarSectionFactory().createSection(ToolbarSectionConstants.INSERT);
			assertTrue(insert.getButtons().get(BRANCH).isVisible());
			assertFalse(insert.getButtons().get("com.callavo.gaia.actions.InsertNewBoxBranchAction").isVisible());
			// doClick runs the action listener at once, so runs is 1 after this block.
			insert.getButtons().get(BRANCH).doClick();
			assertTrue(((CleanupSection) new ToolbarSectionFactory().createSection(ToolbarSectionConstants.CLEANUP)).isLayoutUnlicensed());

			pane[0] = new AnimatedContentPane(tabs, top, new JPanel());
			pane[0].setSize(400, 300);
			pane[0].doLayout();
			pane[0].setFullScreenState(FullScreenState.ENTERED);
		});
		assertEquals(1, runs.get());
		assertEquals(0, top.getY());
		// Polls for at most 60 × 50 ms = 3 s, laying the pane out on the event thread after each
		// pause, until the bar reaches -39.
		for (int i = 0; i < 60 && top.getY() > -39; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(pane[0]::doLayout);
		}
		assertEquals(-39, top.getY()); // collapsed to one pixel
		SwingUtilities.invokeAndWait(() -> {
			// Leaving full screen restores the bar to y = 0 on the next layout.
			pane[0].setFullScreenState(FullScreenState.EXITED);
			pane[0].doLayout();
		});
		assertEquals(0, top.getY());
	}
}
