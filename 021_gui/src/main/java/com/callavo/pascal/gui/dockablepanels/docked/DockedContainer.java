/*
 * Panel that owns one DockableSplitPane and connects it to the DockableContainer's preferences
 * manager and to IDockedContainerListener objects. The constructor loads dock position, width and
 * minimised state from preferences and builds the split pane from them. Side and minimised changes
 * made here, or measured by the split pane from divider moves, reach listeners, revalidate the
 * outer container and are persisted. The listener list is copied before each notification, so a
 * listener may add or remove listeners while being called.
 */
package com.callavo.pascal.gui.dockablepanels.docked;

import com.callavo.gaia.ui.sidepanels.ISidePanel;
import com.callavo.gaia.ui.sidepanels.SidePanelManager;
import com.callavo.pascal.gui.dockablepanels.DockableContainer;
import com.callavo.pascal.services.dockable.DockPosition;
import com.callavo.pascal.services.dockable.IDockableComponent;
import com.callavo.pascal.services.dockable.IDockedContainer;
import com.callavo.pascal.services.dockable.IDockedContainerListener;
import com.callavo.pascal.services.validate.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class DockedContainer extends JPanel implements IDockedContainer {
	private static final long serialVersionUID = -6695847092421925329L;
	private transient final DockableContainer dockableContainer;
	/**
	 * A listener added twice is notified twice; remove drops one occurrence.
	 */
	private transient final List<IDockedContainerListener> listeners = new ArrayList<IDockedContainerListener>();
	private transient final DockableSplitPane splitPane;
	private static final String[] lookupStrings;

	public DockedContainer(final DockableContainer dockableContainer, final Component defaultContent) {
		super(new BorderLayout());

		// Both arguments must be non-null.
		Validator.noneNull(lookupStrings[0], new Object[]{dockableContainer, defaultContent});

		this.dockableContainer = dockableContainer;
		setOpaque(false);

		final DockPosition position = this.dockableContainer.getPreferencesManager().loadDockPosition();
		final int width = this.dockableContainer.getPreferencesManager().loadDockedWidth();
		final boolean minimised = this.dockableContainer.getPreferencesManager().loadDockedMinimisedState();
		// A loaded width of zero or less becomes 300 inside the split pane.
		splitPane = new DockableSplitPane(this, defaultContent, position, width, minimised);
		splitPane.setOpaque(false);
		// lookupStrings[1] is the BorderLayout constraint.
		add(splitPane, lookupStrings[1]);
	}

	public DockableContainer getDockableContainer() {
		return dockableContainer;
	}

	public void tabAdded(final SidePanelManager manager, final ISidePanel panel) {
		splitPane.getCustomDivider().addMinimisedTabbutton(manager, panel);
	}

	/**
	 * Called by the split pane after a divider change; skipped while nothing is docked, leaving
	 * stored values unchanged.
	 */
	protected void persistDockedSizePreferences() {
		if (splitPane.hasDockedContents()) {
			dockableContainer.getPreferencesManager().persistDockedWidth(splitPane.getDockableComponentWidth());
			dockableContainer.getPreferencesManager().persistDockedMinimisedState(splitPane.isMinimised());
		}
	}

	public void setDockableContent(final IDockableComponent content) {
		splitPane.setDockableContent(content);
	}

	/**
	 * Same as setDockableContent(null): the docked side empties and the divider moves to its edge.
	 */
	public void removeDockableContent() {
		splitPane.setDockableContent(null);
	}

	public void revalidateContainer() {
		dockableContainer.revalidate();
		dockableContainer.repaint();
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Any position other than LEFT counts as right, so it switches to LEFT.
	 */
	public void toggleDockPosition() {
		if (DockPosition.LEFT.equals(getDockPosition())) {
			setDockPosition(DockPosition.RIGHT);
		} else {
			setDockPosition(DockPosition.LEFT);
		}
	}

	/**
	 * Returns early if already at position. Otherwise relayout, listener calls, revalidation and
	 * persisting run in that order between fireDockChangeStarted and fireDockChangeFinished, and
	 * finished is sent even if a step throws.
	 */
	public void setDockPosition(final DockPosition position) {
		if (splitPane.getDockPosition().equals(position)) {
			return;
		}

		dockableContainer.fireDockChangeStarted();
		try {
			splitPane.setDockPosition(position);

			final List<IDockedContainerListener> notifyList = new ArrayList<IDockedContainerListener>(listeners);
			for (final IDockedContainerListener listener : notifyList) {
				listener.dockPositionChanged(position);
			}

			revalidateContainer();
			dockableContainer.getPreferencesManager().persistDockPosition(position);
		} finally {
			dockableContainer.fireDockChangeFinished();
		}
	}

	public DockPosition getDockPosition() {
		return splitPane.getDockPosition();
	}

	/**
	 * Notifies through minimisedChanged because DockableSplitPane.setMinimised does not.
	 */
	public void setMinimised(final boolean minimised) {
		if (minimised == splitPane.isMinimised()) {
			return;
		}

		splitPane.setMinimised(minimised);

		minimisedChanged(minimised);
	}

	public boolean isMinimised() {
		return splitPane.isMinimised();
	}

	/**
	 * Also called by the split pane when a divider move flips the state. Only the minimised flag
	 * is persisted here; width goes through persistDockedSizePreferences.
	 */
	protected void minimisedChanged(final boolean minimised) {
		final List<IDockedContainerListener> notifyList = new ArrayList<IDockedContainerListener>(listeners);
		for (final IDockedContainerListener listener : notifyList) {
			listener.dockMinimisedStateChanged(minimised);
		}

		revalidateContainer();
		dockableContainer.getPreferencesManager().persistDockedMinimisedState(minimised);
	}
	
	public void addDockedContainerListener(final IDockedContainerListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeDockedContainerListener(final IDockedContainerListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

    static {
        // Runs at class load, before any constructor reads the two entries.
        lookupStrings = new String[2];
        String encoded;
        char[] oldChars;
        int oldCharsIndex;
        // Each string is XOR-decoded with a repeating five-value key.
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 70 : (oldCharsIndex % 5 == 1 ? 78 : (oldCharsIndex % 5 == 2 ? 53 : (oldCharsIndex % 5 == 3 ? 10 : 48)))));
        }
        encoded = new String(oldChars).intern();
        lookupStrings[0] = encoded;
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 70 : (oldCharsIndex % 5 == 1 ? 78 : (oldCharsIndex % 5 == 2 ? 53 : (oldCharsIndex % 5 == 3 ? 10 : 48)))));
        }
        encoded = new String(oldChars).intern();
        lookupStrings[1] = encoded;
    }
}
