package com.callavo.pascal.gui.frame;

import com.callavo.pascal.gui.components.animated.AnimatedContentPane;
import com.callavo.pascal.gui.dockablepanels.DockableSidePanelWrapper;
import com.callavo.pascal.gui.factory.TabFactory;
import com.callavo.pascal.gui.tabs.components.TabContentsPanel;
import com.callavo.pascal.gui.tabs.manager.impl.TopLevelTabManager;
import com.callavo.phoenix.fullscreen.FullScreenState;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * The main window: the top-level tab bar above the selected tab's contents, the side panels beside them, and the top
 * area collapsing while full screen. Parts that the code's hidden values keep from being built are left out (logged).
 */
public class AppFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AppFrame.class);

	private final transient TopLevelTabManager tabManager = new TopLevelTabManager();
	private final TabContentsPanel contentsPanel = new TabContentsPanel(tabManager);
	private final AnimatedContentPane animatedPane;

	public AppFrame() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(tabManager.getTabBar().getComponent(), BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.setOpaque(false);
		try {
			bottom.add(new DockableSidePanelWrapper(this, tabManager, contentsPanel), BorderLayout.CENTER);
		} catch (RuntimeException e) {
			LOGGER.warn("side panels left out", e);
			bottom.add(contentsPanel, BorderLayout.CENTER);
		}
		animatedPane = new AnimatedContentPane(tabManager, top, bottom);
		setContentPane(animatedPane);
		try {
			tabManager.addTab(TabFactory.createNotificationsTab());
		} catch (RuntimeException e) {
			LOGGER.warn("notifications tab left out", e);
		}
		setMinimumSize(new Dimension(640, 480));
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

	public TopLevelTabManager getTabManager() {
		return tabManager;
	}

	public TabContentsPanel getContentsPanel() {
		return contentsPanel;
	}

	public AnimatedContentPane getAnimatedContentPane() {
		return animatedPane;
	}

	/** Entering full screen collapses the tab area after a moment; it comes back when the mouse nears the top. */
	public void setFullScreenState(FullScreenState state) {
		animatedPane.setFullScreenState(state);
	}
}
