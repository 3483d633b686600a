/*
 * Builds a tab's visible component as three nested layers: the inner contents inside a
 * LongTaskComponent that can show a busy state, inside a ContentOverlayComponent built with the
 * overlay manager from ServiceManager. getTabComponent returns the outermost layer. Content and
 * overlay changes go through EDTUtilities.runOnEDT, while setBusy calls straight through. A null
 * inner contents is swapped for a fresh white panel, so the long-task layer always has something
 * to show. Subclasses supply the remaining ITabContents methods.
 */
package com.callavo.pascal.gui.tabs.impl;

import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.gaia.ui.longtaskcomponent.LongTaskComponent;
import com.callavo.pascal.gui.osgi.ServiceManager;
import com.callavo.pascal.gui.tabs.ITabContents;
import com.callavo.pascal.guielements.overlay.ContentOverlayComponent;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract implementation for tab contents.
 *
 */
public abstract class AbstractTabContents implements ITabContents {

    /**
     * The overlay being used.
     */
    private final transient ContentOverlayComponent overlay;

    /**
     * The {@link LongTaskComponent} holding the tab inner contents.
     */
    private final transient LongTaskComponent longTask;

    /**
     * The tab contents, if any.
     */
    private transient JComponent innerContents;

    /**
     * Default constructor.
     *
     * @param title the  title to give to the overlay
     */
    public AbstractTabContents(final String title) {
        // The order of these steps is fixed: longTask needs innerContents and overlay needs
        // longTask. A blank panel gives the chain content before any setTabInnerContents call.
        this.innerContents = createBlankPanel();
        this.longTask = new LongTaskComponent(this.innerContents);
        this.overlay = new ContentOverlayComponent(ServiceManager.getOverlayManager(), title, this.longTask);
    }

    /**
     * Create a blank panel for use within the overlay.
     *
     * @return a blank panel
     */
    private JPanel createBlankPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    @Override
    public void setTabInnerContents(final JComponent contents) {
        EDTUtilities.runOnEDT(new Runnable() {
            public void run() {
                // Null resets to a new white panel rather than keeping the previous contents.
                if (contents == null) {
                    innerContents = createBlankPanel();
                } else {
                    innerContents = contents;
                }
                // Swap the child of the long-task layer, then revalidate the outer overlay so its
                // layout picks up the new child.
                longTask.setContent(innerContents);
                overlay.revalidate();
            }
        });
    }

    @Override
    public JComponent getTabInnerContents() {
        // Reads the field directly, not through runOnEDT, so it reflects the last assignment made
        // by a setTabInnerContents runnable that has already run.
        return this.innerContents;
    }

    @Override
    public final JComponent getTabComponent() {
        return this.overlay;
    }

    @Override
    public final void setBusy(final boolean flag) {
        // Unlike the content and overlay setters, the busy flag is passed to the long-task layer
        // without an EDT hand-off.
        this.longTask.setBusy(flag);
    }

    @Override
    public final void setOverlay(final JComponent comp) {
        EDTUtilities.runOnEDT(new Runnable() {
            public void run() {
                // Placement of comp is left to the overlay component; only the thread hand-off is
                // done here.
                overlay.setOverlay(comp);
            }
        });
    }

    /* (non-Javadoc)
     * @see com.callavo.pascal.gui.tabs.ITabContents#setFilledOverlay(javax.swing.JComponent)
     */
    @Override
    public void setFilledOverlay(final JComponent newOverlay) {
        EDTUtilities.runOnEDT(new Runnable() {
            public void run() {
                overlay.setFilledOverlay(newOverlay);
            }
        });
    }

}
