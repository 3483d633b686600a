package com.mxgraph.mindmap.swing.view;

import com.mxgraph.util.mxUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Panel for plugins with a close icon in the top right corner and a rounded,
 * translucent background
 */
final class PluginPanel extends JPanel {

	private static final long serialVersionUID = -1247720843239452386L;
	/** arc size of border corners */
	private static final int ARC = 15;
	/** icon to display */
	private final static ImageIcon ICON = new ImageIcon(PluginPanel.class.getResource("close.png"));

	/** Leaves the arrow keys to be handled by the graph component */
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

		// these keys will all be handled by the graph component
		switch (ks.getKeyCode()) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			// Reporting the arrow keys as not handled skips this panel's own bindings for them and
			// lets its ancestors run theirs.
			return false;
		default:
			break;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	/**
	 * Creates a new plugin panel
	 * 
	 * @param closeListener
	 *            to be notified when the panel must be closed
	 */
	public PluginPanel(final ActionListener closeListener) {
		super();
		// The top inset keeps children below the close icon, with 7px on the other sides.
		setBorder(BorderFactory.createEmptyBorder(ICON.getIconHeight() + 2, 7, 7, 7));

		// when the close icon is clicked notify the parent
		MouseAdapter closeAdapter = new MouseAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
			 */
			public void mouseReleased(MouseEvent e) {
				// A release counts only inside the icon-sized square at the top right. The event's
				// source is the adapter, not the panel.
				if ((e.getX() > (getWidth() - ICON.getIconWidth())) && (e.getY() < ICON.getIconHeight())) {
					ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "close icon clicked");
					closeListener.actionPerformed(actionEvent);
				}
			}
		};
		// Not opaque, so whatever lies behind shows through the rounded corners and the
		// translucent fill.
		setOpaque(false);
		addMouseListener(closeAdapter);

		// make sure the default cursor always appears over the
		// PluginPanel

		// set the entire component to use default cursor since the
		// mxGraphComponent listeners set the cursor to the HAND_CURSOR
		setCursor(Cursor.getDefaultCursor());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(final Graphics g) {
		final Graphics2D g2d = (Graphics2D) g.create();
		try {
			// Filled at full opacity in the incoming colour before the composite is set. For a
			// 16px icon on a 200x100 panel, this fills 185x67 at (7,18).
			g2d.fillRect(7, ICON.getIconHeight() + 2, getWidth() - ARC, getHeight() - ARC - ICON.getIconHeight() - 2);
			mxUtils.setAntiAlias(g2d, true, false);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
			g2d.setColor(Color.gray.darker());
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The whole panel is then covered at 0.8 alpha with rounded 15px corners.
			g2d.fillRoundRect(0, 0, getWidth(), getHeight(), ARC, ARC);
		} finally {
			g2d.dispose();
		}
	};

	/**
	 * Paints the close icon in the top right corner after the panel and its
	 * children
	 */
	public void paint(Graphics g) {
		// The icon is drawn after the children and border so nothing covers it.
		super.paint(g);
		g.drawImage(ICON.getImage(), getWidth() - ICON.getIconWidth(), 0, null);
	}

}
