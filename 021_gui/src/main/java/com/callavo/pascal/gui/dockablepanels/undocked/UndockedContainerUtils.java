package com.callavo.pascal.gui.dockablepanels.undocked;

import com.callavo.pascal.gui.dockablepanels.DockableContainer;
import com.callavo.pascal.gui.frame.AppFrame;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** What the floating side panel windows share. */
public final class UndockedContainerUtils {
	private UndockedContainerUtils() {
	}

	/** Closing the floating window docks the side panels again. */
	public static WindowListener createUndockedFrameWindowListener(final DockableContainer container, final Window undocked) {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				container.dockContents();
			}
		};
	}

	/** The floating window hides while the main window is iconified and goes with it when it closes. */
	public static WindowListener createAppFrameWindowListener(final DockableContainer container, final Window undocked) {
		return new WindowAdapter() {
			@Override
			public void windowIconified(WindowEvent e) {
				undocked.setVisible(false);
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				if (isUndockedAndExpectedShowingDockable(container))
					undocked.setVisible(true);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				undocked.dispose();
			}
		};
	}

	/** Puts the window where it was last, or beside the main window's right edge. */
	public static void readPreferences(DockableContainer container, Window undocked) {
		Rectangle bounds = container.getPreferencesManager().loadUndockedBounds();
		if (bounds == null) {
			Rectangle parent = container.getParentWindow().getBounds();
			bounds = new Rectangle(parent.x + parent.width - 320, parent.y + 80, 300, Math.max(300, parent.height - 160));
		}
		undocked.setBounds(bounds);
	}

	public static void setPreferences(DockableContainer container, Window undocked) {
		container.getPreferencesManager().persistUndockedBounds(undocked.getBounds());
	}

	public static boolean isUndockedAndExpectedShowingDockable(DockableContainer container) {
		return !container.isDocked() && container.isShowDockableContents();
	}

	public static boolean isIconified(AppFrame frame) {
		return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
	}
}
