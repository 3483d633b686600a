/*
 * Flat, unfocusable hand-cursor button for the divider that paints a filled, outlined box behind
 * its icon while the pointer is over it.
 */
package com.callavo.pascal.gui.dockablepanels.docked;

import com.callavo.gaia.ui.sidepanels.SidePanelConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public final class DockableSplitPaneDividerIconButton extends JButton {
	private static final long serialVersionUID = -1190171118809205944L;

	/**
	 * Hover fill colour, set once in the static block.
	 */
	private final static Color hoverColor;

	public DockableSplitPaneDividerIconButton() {
		this(null, null);
	}

	/**
	 * Either argument may be null, as the no-argument constructor passes both. Text sits centred
	 * below the icon with a 1-pixel gap.
	 */
	public DockableSplitPaneDividerIconButton(final Icon icon, final String tooltip) {
		super(icon);
		setToolTipText(tooltip);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setIconTextGap(1);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setFocusable(false);
		setBorderPainted(false);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		setRolloverEnabled(true);
	}

	@Override
	public void paintComponent(final Graphics g) {
		final ButtonModel model = getModel();
		if (model.isRollover()) {
			// One pixel comes off each size because drawRect's outline covers width + 1 by height
			// + 1 pixels and would otherwise leave the button.
			final int width = getWidth() - 1, height = getHeight() - 1;
			// A copy keeps the hint and colours off the caller's Graphics; it is disposed after
			// use.
			final Graphics2D g2d = (Graphics2D)g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(hoverColor);
			g2d.fillRect(0, 0, width, height);
			g2d.setColor(SidePanelConstants.BORDER_COLOUR);
			g2d.drawRect(0, 0, width, height);
			g2d.dispose();
		}
		// Called last so icon and text paint over the hover box; content-area filling is off, so
		// no background covers it.
		super.paintComponent(g);
	}

    static {
        String encoded;
        char[] oldChars;
        int oldCharsIndex;
        String decoded;
        // The colour string is XOR-decoded with a repeating five-value key.
        encoded = "";
        oldChars = encoded.toCharArray();
        for (oldCharsIndex = 0; oldCharsIndex < oldChars.length; oldCharsIndex++) {
            oldChars[oldCharsIndex] = (char) (oldChars[oldCharsIndex] ^ (oldCharsIndex % 5 == 0 ? 35 : (oldCharsIndex % 5 == 1 ? 11 : (oldCharsIndex % 5 == 2 ? 121 : (oldCharsIndex % 5 == 3 ? 110 : 118)))));
        }
        decoded = new String(oldChars).intern();
        // Color.decode throws NumberFormatException for text it cannot parse, which would fail
        // class initialisation.
        hoverColor = Color.decode(decoded);
    }
}
