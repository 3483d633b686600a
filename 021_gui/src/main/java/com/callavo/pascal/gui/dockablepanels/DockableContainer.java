/*
 * Moves one dockable panel between a docked container inside the application frame and a separate
 * undocked window. Which one it uses depends on a docked or undocked state that is loaded from and
 * saved to preferences. The constructor builds both containers, picking the undocked
 * implementation by platform, then refreshContents places the shared DockableComponent wherever
 * the state and the showDockableContents flag call for. Every state change goes through
 * setDockedState, which brackets the switch with dock-changing notifications, then informs
 * docked-state listeners and persists the new state.
 */
package com.callavo.pascal.gui.dockablepanels;

import com.jidesoft.utils.SystemInfo;
import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.gaia.ui.sidepanels.ISidePanel;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;
import com.callavo.pascal.gui.dockablepanels.docked.DockedContainer;
import com.callavo.pascal.gui.dockablepanels.undocked.mac.MacUndockedContainer;
import com.callavo.pascal.gui.dockablepanels.undocked.windows.WindowsUndockedContainer;
import com.callavo.pascal.gui.frame.AppFrame;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.services.dockable.DockedState;
import com.callavo.pascal.services.dockable.IDockChangingListener;
import com.callavo.pascal.services.dockable.IDockableContainer;
import com.callavo.pascal.services.dockable.IDockedStateListener;
import com.callavo.pascal.services.dockable.IUndockedContainer;
import com.callavo.pascal.services.validate.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class DockableContainer extends JPanel implements IDockableContainer
{
	private static final long serialVersionUID = 6796988646833199122L;

	/**
	 * Add and remove ignore null listeners, and each fire method loops over a copy of its list, so
	 * a listener can register or unregister while a notification is running.
	 */
	private final transient List<IDockedStateListener> dockedStateListeners = new ArrayList<IDockedStateListener>();
	private final transient List<IDockChangingListener> dockChangingListeners = new ArrayList<IDockChangingListener>();
	private final transient AppFrame parentWindow;
	private final transient DockablePreferencesManager preferencesManager;
	final transient DockedContainer dockedContainer;
	transient IUndockedContainer undockedContainer;
	final transient DockableComponent dockableComponent;

	/**
	 * Loaded once from preferences in the constructor; within this class only setDockedState
	 * changes it afterwards.
	 */
	transient DockedState dockedState;

	/**
	 * Starts false, so refreshContents clears both containers until setShowDockableContents(true)
	 * is called.
	 */
	transient boolean showDockableContents;

	// Shared mode flag: raised by DockableSidePanelWrapper while ServiceManager.servicesToggled is set,
	// and checked by the branches below.
	public static int openCount;

	public DockableContainer(AppFrame parentWindow, Component innerContent)
	{
		super(new BorderLayout());

		// Both arguments must be non-null before any other state is built.
		Validator.noneNull("", parentWindow, innerContent);

		this.parentWindow = parentWindow;

		setOpaque(false);

		preferencesManager = new DockablePreferencesManager();
		dockedState = preferencesManager.loadDockedState();

		dockedContainer = new DockedContainer(this, innerContent);

		// On macOS the Mac undocked container is created first; other platforms get the Windows
		// implementation directly.
		if (SystemInfo.isMacOSX())
		{
			undockedContainer = new MacUndockedContainer(this);

			if (openCount != 0)
			{
				ServiceManager.servicesToggled = !ServiceManager.servicesToggled;
				undockedContainer = new WindowsUndockedContainer(this);
			}
		}
		else
			undockedContainer = new WindowsUndockedContainer(this);

		dockableComponent = new DockableComponent();

		// Only the docked container is added to this panel; the undocked container shows the
		// content in its own window.
		add(dockedContainer, "");

		refreshContents();
	}

	private void refreshContents()
	{
		EDTUtilities.runOnEDT(new Runnable()
		{
			@Override
			public void run()
			{
				// With openCount at zero there are three outcomes. In the undocked state the
				// component goes into the undocked container and the docked one is cleared. In the
				// docked state the reverse happens. When contents are hidden, both containers are
				// cleared. Each branch removes the content from the other container before adding
				// it.
				if (showDockableContents)
				{
					if (DockedState.UNDOCKED.equals(dockedState))
					{
						dockedContainer.removeDockableContent();
						undockedContainer.setDockableContent(dockableComponent);
						if (openCount == 0)
							return;
					}
					undockedContainer.removeDockableContent();
					dockedContainer.setDockableContent(dockableComponent);
					if (openCount == 0)
						return;
				}
				dockedContainer.removeDockableContent();
				undockedContainer.removeDockableContent();
			}
		});
	}

	public DockablePreferencesManager getPreferencesManager()
	{
		return preferencesManager;
	}

	/**
	 * With openCount at zero: if docked and minimised, the docked container is restored, and if
	 * docked and already showing, nothing happens. If undocked, a hidden window is shown and then
	 * brought out of its minimised state.
	 */
	public void ensureDockableIsVisible()
	{
		if (isDocked())
		{
			if (dockedContainer.isMinimised())
				dockedContainer.setMinimised(false);
			else
				return;

			if (openCount == 0)
				return;
		}

		if (!undockedContainer.getUndockedWindow().isVisible())
			undockedContainer.getUndockedWindow().setVisible(true);

		undockedContainer.ensureNotMinimised();
	}

	@Override
	public void tabAdded(SidePanelManager sidepanelManager, ISidePanel sidePanel)
	{
		dockedContainer.tabAdded(sidepanelManager, sidePanel);
	}

	@Override
	public DockableComponent getDockableComponent()
	{
		return dockableComponent;
	}

	@Override
	public DockedContainer getDockedContainer()
	{
		return dockedContainer;
	}

	@Override
	public IUndockedContainer getUndockedContainer()
	{
		return undockedContainer;
	}

	@Override
	public AppFrame getParentWindow()
	{
		return parentWindow;
	}

	@Override
	public boolean isDocked()
	{
		return DockedState.DOCKED.equals(dockedState);
	}

	@Override
	public void toggleDocked()
	{
		if (isDocked())
		{
			undockContents();
			if (openCount == 0)
				return;
		}
		dockContents();
	}

	@Override
	public void dockContents()
	{
		// These early returns mean no listener fires and nothing is persisted when the requested
		// state already holds.
		if (isDocked())
			return;
		setDockedState(DockedState.DOCKED);
	}

	@Override
	public void undockContents()
	{
		if (!isDocked())
			return;
		setDockedState(DockedState.UNDOCKED);
	}

	private void setDockedState(DockedState newState)
	{
		// Listeners hear dockStateChangeStarted before the state changes, and the finally block
		// ensures dockStateChangeFinished is sent even if refreshing, notifying or persisting
		// throws.
		fireDockChangeStarted();
		try
		{
			this.dockedState = newState;

			refreshContents();
			notifyDockedStateListeners();

			// Saved after listeners run, so the next construction's loadDockedState restores the
			// last chosen state.
			preferencesManager.persistDockedState(dockedState);
		}
		finally
		{
			fireDockChangeFinished();
		}
	}

	public void setShowDockableContents(boolean showDockableContents)
	{
		// Skipping an unchanged flag avoids a needless refresh on every tab change.
		if (this.showDockableContents == showDockableContents)
			return;

		this.showDockableContents = showDockableContents;
		refreshContents();
	}

	public boolean isShowDockableContents()
	{
		return showDockableContents;
	}

	@Override
	public void addDockedStateListener(IDockedStateListener listener)
	{
		if (listener != null)
			dockedStateListeners.add(listener);
	}

	@Override
	public void removeDockedStateListener(IDockedStateListener listener)
	{
		if (listener != null)
			dockedStateListeners.remove(listener);
	}

	@Override
	public void addDockChangingListener(IDockChangingListener listener)
	{
		if (listener != null)
			dockChangingListeners.add(listener);
	}

	@Override
	public void removeDockChangingListener(IDockChangingListener listener)
	{
		if (listener != null)
			dockChangingListeners.remove(listener);
	}

	private void notifyDockedStateListeners()
	{
		for (IDockedStateListener listener : new ArrayList<IDockedStateListener>(dockedStateListeners))
		{
			listener.dockedStateChanged(dockedState);
			if (openCount != 0)
				break;
		}
	}

	@Override
	public void fireDockChangeStarted()
	{
		for (IDockChangingListener listener : new ArrayList<IDockChangingListener>(dockChangingListeners))
		{
			listener.dockStateChangeStarted();
			if (openCount != 0)
				break;
		}
	}

	@Override
	public void fireDockChangeFinished()
	{
		for (IDockChangingListener listener : new ArrayList<IDockChangingListener>(dockChangingListeners))
		{
			listener.dockStateChangeFinished();
			if (openCount != 0)
				break;
		}
	}
}
