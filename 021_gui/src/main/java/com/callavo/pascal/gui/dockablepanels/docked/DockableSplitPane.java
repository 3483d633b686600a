/*
 * Lays out a horizontal split with default content on one side and an optional docked component on
 * the other, and tracks the docked side's width and minimised state. LEFT puts the docked panel at
 * the left with the divider at dockedWidth; any other position puts it at the right, dockedWidth
 * in from the right edge. updateLayout and setDockableContent set the updating flag while they
 * move things, so the listener added in the constructor makes saveSizePreferences ignore those
 * moves. Other divider changes are measured back into dockedWidth and minimised and passed to the
 * DockedContainer to persist.
 */
package com.callavo.pascal.gui.dockablepanels.docked;

import com.callavo.pascal.gui.dockablepanels.DockableContainer;
import com.callavo.pascal.services.dockable.DockPosition;
import com.callavo.pascal.services.dockable.IDockableComponent;
import com.callavo.pascal.services.validate.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class DockableSplitPane extends JSplitPane {
	/**
	 * Built once in the static block: entry 0 is the property the constructor listens to, entry 1
	 * the BorderLayout constraint for the default content, and entry 2 the first argument to
	 * Validator.noneNull.
	 */
	private final static String[] lookupStrings;
	private static final long serialVersionUID = -1712580697035830215L;

	/**
	 * True while this class moves components or the divider itself, and also the lock for those
	 * moves.
	 */
	private final transient AtomicBoolean updating = new AtomicBoolean(false);
	private final transient JPanel componentPanel = new ZeroMinimumPanel();
	private final transient JPanel contentPanel = new PreferredWidthPanel();
	private final transient DockedContainer container;

	private transient DockPosition dockPosition;
	/**
	 * Width in pixels of the docked side when not minimised; a width of zero or less from the
	 * caller becomes 300.
	 */
	private transient int dockedWidth;
	private transient boolean minimised;
	private transient IDockableComponent dockableContent;
	private transient DockableSplitPaneDivider divider;

	public DockableSplitPane(final DockedContainer container, final Component defaultContent, final DockPosition position, final int width, final boolean minimise) {
		super(JSplitPane.HORIZONTAL_SPLIT, false);
		
		Validator.noneNull(lookupStrings[2], new Object[]{container, defaultContent, position});

		this.container = container;
		dockPosition = position;
		minimised = minimise;
		dockedWidth = width;
		if (dockedWidth <= 0) {
			dockedWidth = 300;
		}

		// BasicSplitPaneUI builds its divider through DockableSplitPaneUI.createDefaultDivider
		// while being installed, so the cast below needs setUI to run first.
		final DockableSplitPaneUI ui = new DockableSplitPaneUI(this);
		setUI(ui);
		divider = (DockableSplitPaneDivider)ui.getDivider();
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);

		contentPanel.setOpaque(false);

		componentPanel.setOpaque(false);
		componentPanel.setPreferredSize(new Dimension(0, 0));
		componentPanel.add(defaultContent, lookupStrings[1]);

		// Nothing is docked yet, so only componentPanel is placed, and false leaves the divider
		// alone unless minimised.
		updateLayout(false);

		divider.updateDividerSize();

		addPropertyChangeListener(lookupStrings[0], new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                saveSizePreferences();
            }
        });
	}

	/**
	 * LEFT: minimised when location is 0 or less, else dockedWidth = location. Right: width 1000,
	 * divider 8 and location 692 give 1000 - 8 - 692 = 300, and a location of 992 or more counts
	 * as minimised. While minimised the last width is kept for restoring.
	 */
	private void saveSizePreferences() {
		if (!hasDockedContents() || updating.get()) {
			return;
		}

		final int currentLocation = getDividerLocation(), currentDividerSize = getDividerSize(), currentSplitPaneWidth = getWidth(), currentDockedWidth = dockedWidth;
		final boolean previousMinimisedState = minimised;

		if (DockPosition.LEFT.equals(dockPosition)) {
			minimised = currentLocation <= 0;
			if (!minimised) {
				dockedWidth = currentLocation;
			}
		} else {
			minimised = (currentLocation + currentDividerSize) >= currentSplitPaneWidth;
			if (!minimised) {
				dockedWidth = currentSplitPaneWidth - currentDividerSize - currentLocation;
			}
		}

		// The container hears of a minimised change first, then width and state are persisted if
		// either differs.
		if (previousMinimisedState != minimised) {
			container.minimisedChanged(minimised);
		}
		if (previousMinimisedState != minimised || currentDockedWidth != dockedWidth) {
			container.persistDockedSizePreferences();
		}
	}

	/**
	 * Both sides are emptied before refilling because the same two panels trade sides. Resize
	 * weight 0 on LEFT and 1 otherwise gives extra width to the default content, so the docked
	 * side keeps its width.
	 */
	private void updateLayout(final boolean maintainDividerPlacement) {
		synchronized (updating) {
			updating.set(true);
			try {
				// Read before the swap so the placement can be mirrored after it.
				final int currentDividerLocation = getDividerLocation();
				setLeftComponent(null);
				setRightComponent(null);

				if (DockPosition.LEFT.equals(dockPosition)) {
					setLeftComponent(getContentIfAny());
					setRightComponent(componentPanel);
					setResizeWeight(0);
				} else {
					setLeftComponent(componentPanel);
					setRightComponent(getContentIfAny());
					setResizeWeight(1);
				}

				divider.updateDividerSize();
				if (minimised) {
					if (DockPosition.LEFT.equals(dockPosition)) {
						setDividerLocation(0);
					} else {
						setDividerLocation(getWidth() - getDividerSize());
					}
				} else if (maintainDividerPlacement) {
					// Mirrors the old placement when the side flips: width 1000, divider 8 and
					// location 300 become 1000 - 300 - 8 = 692, so the docked side stays 300 wide.
					setDividerLocation(getWidth() - currentDividerLocation - getDividerSize());
				}
			} finally {
				updating.set(false);
			}
		}

		revalidate();
	}

	/**
	 * Null while contentPanel is empty, which leaves that side of the split empty.
	 */
	private JPanel getContentIfAny() {
		JPanel content = null;
		if (contentPanel.getComponentCount() > 0) {
			content = contentPanel;
		}
		return content;
	}

	public DockableSplitPaneDivider getCustomDivider() {
		return divider;
	}

	public DockableContainer getDockableContainer() {
		return container.getDockableContainer();
	}

	public DockedContainer getDockedContainer() {
		return container;
	}

	/**
	 * True once any IDockableComponent is set, even if its getComponent() is null and contentPanel
	 * stays empty.
	 */
	public boolean hasDockedContents() {
		return dockableContent != null;
	}

	/**
	 * Null removes the docked content. The divider goes to the docked edge when minimised or
	 * empty, otherwise dockedWidth from that edge, e.g. right side, width 1000, divider 8,
	 * dockedWidth 300 gives 692.
	 */
	public void setDockableContent(final IDockableComponent content) {
		contentPanel.removeAll();
		dockableContent = content;
		if (dockableContent != null && dockableContent.getComponent() != null) {
			contentPanel.add(dockableContent.getComponent());
		}

		synchronized (updating) {
			updating.set(true);
			try {
				divider.updateDividerSize();
				if (DockPosition.LEFT.equals(dockPosition)) {
					setLeftComponent(getContentIfAny());
				} else {
					setRightComponent(getContentIfAny());
				}
				if (minimised || contentPanel.getComponentCount() == 0) {
					if (DockPosition.LEFT.equals(dockPosition)) {
						setDividerLocation(0);
					} else {
						setDividerLocation(getWidth() - getDividerSize());
					}
				} else {
					if (DockPosition.LEFT.equals(dockPosition)) {
						setDividerLocation(dockedWidth);
					} else {
						setDividerLocation(getWidth() - getDividerSize() - dockedWidth);
					}
				}
			} finally {
				updating.set(false);
			}
		}

		revalidate();
	}

	public void setDockPosition(final DockPosition position) {
		if (dockPosition.equals(position)) {
			return;
		}

		dockPosition = position;
		updateLayout(true);
	}

	public DockPosition getDockPosition() {
		return dockPosition;
	}

	public int getDockableComponentWidth() {
		return dockedWidth;
	}

	/**
	 * Moves the divider only when content is docked. Restoring raises dockedWidth to at least 150,
	 * so 100 becomes 150. The container is not notified here.
	 */
	public void setMinimised(final boolean min) {
		if (minimised == min) {
			return;
		}
		minimised = min;

		if (hasDockedContents()) {
			if (!minimised) {
				dockedWidth = Math.max(150, dockedWidth);
			}
			if (DockPosition.LEFT.equals(dockPosition)) {
				if (minimised) {
					setDividerLocation(0);
				} else {
					setDividerLocation(dockedWidth);
				}
			} else if (minimised) {
				setDividerLocation(getWidth() - getDividerSize());
			} else {
				setDividerLocation(getWidth() - getDividerSize() - dockedWidth);
			}
		}
	}

	public boolean isMinimised() {
		return minimised;
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	/**
	 * BorderLayout panel with zero minimum size, which lets the divider reach either edge.
	 */
	private class ZeroMinimumPanel extends JPanel {
		private static final long serialVersionUID = 2963059089403475214L;

		public ZeroMinimumPanel() {
			super(new BorderLayout());
		}

		@Override
		public final Dimension getMinimumSize() {
			return new Dimension(0, 0);
		}
	}

	private class PreferredWidthPanel extends ZeroMinimumPanel {
        private static final long serialVersionUID = -8178615557095574148L;

		/**
		 * dockedWidth only while not minimised and holding a component, otherwise 0; height is
		 * always 0.
		 */
		@Override
		public final Dimension getPreferredSize() {
			Dimension size = new Dimension(0, 0);
			if (!minimised) {
				if (getComponentCount() > 0) {
					size.width = dockedWidth;
				}
			}
			return size;
		}
	}

    static {
        // Runs once at class load, so the constructor can read all three entries.
        String[] decryptedStrings = new String[3];
        String encoded;
        char[] oldChars;
        int oldCharsIndex;
        String decoded;
        // Each string is XOR-decoded with a repeating five-value key.
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 60 : (oldCharsIndex % 5 == 1 ? 61 : (oldCharsIndex % 5 == 2 ? 101 : (oldCharsIndex % 5 == 3 ? 38 : 54)))));
        }
        decoded = new String(oldChars).intern();
        decryptedStrings[0] = decoded;
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 60 : (oldCharsIndex % 5 == 1 ? 61 : (oldCharsIndex % 5 == 2 ? 101 : (oldCharsIndex % 5 == 3 ? 38 : 54)))));
        }
        decoded = new String(oldChars).intern();
        decryptedStrings[1] = decoded;
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 60 : (oldCharsIndex % 5 == 1 ? 61 : (oldCharsIndex % 5 == 2 ? 101 : (oldCharsIndex % 5 == 3 ? 38 : 54)))));
        }
        decoded = new String(oldChars).intern();
        decryptedStrings[2] = decoded;
        lookupStrings = decryptedStrings;
    }
}
