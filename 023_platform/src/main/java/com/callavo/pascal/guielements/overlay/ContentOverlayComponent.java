/*
 * A layered pane with the content on the default layer and at most one overlay on the palette
 * layer above it. doLayout sizes the content to the whole pane and places the overlay either over
 * the full area or at its preferred size, clamped to the pane and centred horizontally at the top.
 * The pane's preferred size comes from the content alone.
 */
package com.callavo.pascal.guielements.overlay;

import com.callavo.gaia.ui.longtaskcomponent.LongTaskComponent;
import com.callavo.pascal.services.overlay.IOverlayManager;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * Holds a tab's contents and can lay an overlay over them: a plain overlay keeps its preferred size, centred at the
 * top; a filled overlay covers the whole area.
 */
public class ContentOverlayComponent extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private final LongTaskComponent content;
	private final transient IOverlayManager overlayManager;
	private final String title;
	private JComponent overlay;
	private boolean filled;

	public ContentOverlayComponent(IOverlayManager overlayManager, String title, LongTaskComponent content) {
		this.overlayManager = overlayManager;
		this.title = title;
		this.content = content;
		add(content, JLayeredPane.DEFAULT_LAYER);
	}

	public void setOverlay(JComponent newOverlay) {
		setOverlay(newOverlay, false);
	}

	public void setFilledOverlay(JComponent newOverlay) {
		setOverlay(newOverlay, true);
	}

	/**
	 * The previous overlay is removed first so only one is shown; null just clears it.
	 */
	private void setOverlay(JComponent newOverlay, boolean fill) {
		if (overlay != null)
			remove(overlay);
		overlay = newOverlay;
		filled = fill;
		if (overlay != null)
			add(overlay, JLayeredPane.PALETTE_LAYER);
		revalidate();
		repaint();
	}

	@Override
	public void doLayout() {
		content.setBounds(0, 0, getWidth(), getHeight());
		if (overlay != null) {
			// In a 400x300 pane an overlay preferring 500x100 is clamped to 400 wide at x=0; one
			// preferring 200x100 goes at x=100.
			Dimension size = overlay.getPreferredSize();
			if (filled)
				overlay.setBounds(0, 0, getWidth(), getHeight());
			else
				overlay.setBounds((getWidth() - Math.min(size.width, getWidth())) / 2, 0, Math.min(size.width, getWidth()), Math.min(size.height, getHeight()));
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return content.getPreferredSize();
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		// False while an overlay exists tells Swing the children overlap, so both layers are
		// painted together.
		return overlay == null;
	}
}
