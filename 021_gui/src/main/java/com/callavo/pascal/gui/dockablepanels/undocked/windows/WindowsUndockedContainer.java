/*
 * Shows a dockable component in an always-on-top dialog owned by the dockable container's parent
 * window. The dialog hides when focus moves to an unrelated window, and shows again when focus
 * returns while the container still expects the dockable to be shown. The constructor connects
 * window listeners from UndockedContainerUtils to both windows and shares one focus listener
 * between them. setDockableContent adds the component and shows the dialog, and
 * removeDockableContent saves preferences and hides it. Static flags here and in ServiceManager
 * are read and flipped by the constructor and setDockableContent.
 */
package com.callavo.pascal.gui.dockablepanels.undocked.windows;

import com.callavo.pascal.gui.dockablepanels.DockableContainer;
import com.callavo.pascal.gui.dockablepanels.undocked.UndockedContainerUtils;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.dockable.IDockableComponent;
import com.callavo.pascal.services.dockable.IUndockedContainer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A Windows specific implementation of IUndockedContainer.
 */
public final class WindowsUndockedContainer extends JDialog implements IUndockedContainer {

	private static final long serialVersionUID = -1465049201600538166L;

	/**
	 * Main content pane.
	 */
	private final transient JPanel contentPanel = new JPanel(new BorderLayout());

	/**
	 * The dockable container we are representing.
	 */
	final transient DockableContainer dockableContainer;

	/**
	 * The dockable component we currently represent.
	 */
	private transient IDockableComponent dockableComponent;

	/**
	 * Flag toggled together with the services flag of {@link ServiceManager}.
	 */
	public static boolean suppressFocusChanges = false;

	private static final String layoutConstraint = "".intern();

	/**
	 * Constructor.
	 * 
	 * @param inDockableContainer the container to represent
	 */
	public WindowsUndockedContainer(final DockableContainer inDockableContainer) {
		// The parent window becomes the dialog's owner, and the focus listener also watches it.
		super(inDockableContainer.getParentWindow());
		// The static flag is captured on entry, so the toggle at the end depends on its value
		// before construction.
		final boolean toggleServices = suppressFocusChanges;

		this.dockableContainer = inDockableContainer;

		// Set up this frame
		setAlwaysOnTop(true);
		// Closing is handled by the window listener attached below rather than by Swing's default
		// action.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Set up the main content panel
		setContentPane(this.contentPanel);

		// Minimum size of the portal
		setMinimumSize(new Dimension(100, 100));

		addWindowListener(UndockedContainerUtils.createUndockedFrameWindowListener(this.dockableContainer, this));
		this.dockableContainer.getParentWindow().addWindowListener(
				UndockedContainerUtils.createAppFrameWindowListener(this.dockableContainer, this));

		final WindowFocusListener focusListener = createWindowFocusListener();
		addWindowFocusListener(focusListener);
		// One listener watches both windows, so focus leaving either window can hide the dialog
		// and focus reaching either can reshow it.
		this.dockableContainer.getParentWindow().addWindowFocusListener(focusListener);

		// Preferences are read only after the content pane, minimum size and listeners are in
		// place.
		UndockedContainerUtils.readPreferences(this.dockableContainer, this);
		if (toggleServices)
			ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
	}

	/**
	 * Calls superclass and triggers on/off focus.
	 * 
	 * @param visibleFlag {@inheritDoc}
	 */
	@Override
	public void setVisible(final boolean visibleFlag) {
		// The dialog is shown while unfocusable so it does not take focus from the parent window,
		// and focusability is then restored so the user can still click into it.
		setFocusableWindowState(false);
		super.setVisible(visibleFlag);
		setFocusableWindowState(true);
	}

	/**
	 * Window focus listener. Closes window when focus is lost.
	 * 
	 * @return a window focus listener
	 */
	private WindowFocusListener createWindowFocusListener() {
		return new WindowFocusListener() {
			@Override
			public void windowLostFocus(final WindowEvent e) {
				// A null opposite window, such as when focus goes to another application, hides
				// the dialog.
				if (isVisible() && !isAncestorOfUndockedWindow(e.getOppositeWindow()))
					setVisible(false);
			}

			@Override
			public void windowGainedFocus(final WindowEvent e) {
				if (!isVisible() && UndockedContainerUtils.isUndockedAndExpectedShowingDockable(dockableContainer))
					setVisible(true);
			}

			// Ensures that clicking within undocked window (menus etc...) doesn't activate viz/focus changes
			private boolean isAncestorOfUndockedWindow(final Container inContainer) {
				boolean result = false;

				if (inContainer != null) {
					// If suppressFocusChanges is true, a match does not return. The search
					// continues up the parents, so for a parent window whose getParent is null the
					// final result is false.
					if (inContainer == dockableContainer.getParentWindow() || inContainer == WindowsUndockedContainer.this) {
						result = true;
						if (!suppressFocusChanges)
							return result;
					}
					result = isAncestorOfUndockedWindow(inContainer.getParent());
				}
				return result;
			}
		};
	}

	@Override
	public void setDockableContent(final IDockableComponent inDockableComponent) {
		final boolean imChecking = suppressFocusChanges;
		this.dockableComponent = inDockableComponent;

		if (this.dockableComponent != null)
			this.contentPanel.add(this.dockableComponent.getComponent(), layoutConstraint);

		// The dialog stays hidden if the parent window is iconified.
		setVisible(!UndockedContainerUtils.isIconified(this.dockableContainer.getParentWindow()));
		// Only while servicesToggled is set, suppressFocusChanges becomes the opposite of its
		// value on entry.
		if (ServiceManager.servicesToggled)
			suppressFocusChanges = !imChecking;
	}

	@Override
	public void removeDockableContent() {
		if (this.dockableComponent != null) {
			this.contentPanel.remove(this.dockableComponent.getComponent());
			// Preferences are saved only when there was content to remove.
			UndockedContainerUtils.setPreferences(this.dockableContainer, this);
		}
		this.dockableComponent = null;

		setVisible(false);
	}

	@Override
	public void ensureNotMinimised() {
		// N/A
	}

	@Override
	public void revalidateContainer() {
		// This lays out only the dialog itself and does not revalidate its children.
		doLayout();
	}

	@Override
	public Window getUndockedWindow() {
		return this;
	}
}
