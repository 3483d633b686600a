package com.mxgraph.mindmap.swing.popup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Provides the grid popup menu pane used by the quick style buttons in the diagram canvas.
 * <p>
 * Most methods have to be called on the event dispatch thread for thread-safety.
 */
public class GridPopupMenu extends JPopupMenu
{
	/**
	 * Only the lists and the flag are transient; the buttons live in the row panels and are not
	 * rebuilt from these lists after deserialisation.
	 */
	private static final long serialVersionUID = 5441846753386106070L;

	private static final Color HIGHLIGHT = Color.decode("#dddddd");
	private final transient List<GridButton> buttons = new ArrayList<GridButton>();
	private final transient JPanel[] rows;

	/**
	 * Instantiates a new grid popup menu
	 * 
	 * @param numberOfRows non-zero number of rows to accommodate in the grid
	 */
	public GridPopupMenu(int numberOfRows)
	{
		// addButton checks rows against rows.length, so at least one row panel must exist.
		if (numberOfRows <= 0)
		{
			throw new IllegalArgumentException("Cannot create a GridPopupMenu with less than 1 row! numberOfRows="
			        + numberOfRows);
		}

		setOpaque(false);
		setLayout(new BorderLayout());
		JPanel grid = new JPanel(new GridBagLayout());
		grid.setBackground(Color.WHITE);
		// NORTH keeps the grid at its preferred height instead of stretching it to fill the popup.
		add(grid, BorderLayout.NORTH);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Every row sits in column 0 on its own gridy. BOTH stretches each row to the widest row,
		// so FlowLayout.CENTER centres the shorter rows.
		constraints.fill = GridBagConstraints.BOTH;

		rows = new JPanel[numberOfRows];
		for (int row = 0; row < numberOfRows; row++)
		{
			rows[row] = createRowPanel();
			grid.add(rows[row], constraints);
			constraints.gridy++;
		}

		setBorder(BorderFactory.createLineBorder(HIGHLIGHT, 1));
		// Swing then shows the popup in a heavyweight window rather than painting it into the
		// owner's layered pane.
		setLightWeightPopupEnabled(false);
	}

	/**
	 * Creates a panel to hold a row of buttons
	 */
	private JPanel createRowPanel()
	{
		// Zero gaps let buttons touch; their spacing comes only from the sizes set in
		// updateButtonSizes.
		JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		row.setOpaque(false);
		return row;
	}

	/**
	 * Adds a new button to the grid popup on the given row number with the given icon
	 * 
	 * @param icon the icon of the button
	 * @param row the zero indexed row to add the button to
	 * @return the new button
	 */
	public final JButton addButton(ImageIcon icon, int row)
	{
		return addButton("", icon, row);
	}

	/**
	 * Adds a new button with the given text to the grid popup on the given row number
	 * 
	 * @param text the text of the button
	 * @param row the zero indexed row to add the button to
	 * @return the new button
	 */
	public final JButton addButton(String text, int row)
	{
		return addButton(text, null, row);
	}

	/**
	 * Adds a new button with the given text and icon to the grid popup on the given row number
	 * 
	 * @param text the text of the button
	 * @param icon the icon of the button
	 * @param row the zero indexed row to add the button to
	 * @return the new button
	 */
	public final JButton addButton(String text, ImageIcon icon, int row)
	{
		if (row < 0 || row >= rows.length)
		{
			throw new IllegalArgumentException("Cannot addButton to [zero indexed] row " + row + ". There are "
			        + rows.length + " rows");
		}

		GridButton button = new GridButton(text, icon);
		rows[row].add(button);
		buttons.add(button);

		// This runs after every add, so all buttons are resized again each time.
		updateButtonSizes();

		return button;
	}

	/**
	 * Makes all buttons with icons the same size as well as any text-only buttons
	 */
	private void updateButtonSizes()
	{
		// only thing to resize if more than 1 item
		if (buttons.size() > 1)
		{
			// Preferred sizes set in earlier calls feed back into these maxima, so the common size
			// can only grow.
			int maxWidth = 0;
			int maxHeight = 0;

			// determine the maximum dimensions needed
			for (JButton btn : buttons)
			{
				if (btn.getIcon() != null)
				{
					maxWidth = Math.max(maxWidth, btn.getPreferredSize().width);
					maxHeight = Math.max(maxHeight, btn.getPreferredSize().height);
				}
			}
			// With no icon buttons, maxWidth stays 0 and nothing is resized. Text buttons become
			// at least as wide as the icon buttons but keep their own height.
			if (maxWidth > 0)
			{
				Dimension size = new Dimension(maxWidth, maxHeight);
				// apply the dimensions to the buttons
				for (JButton btn : buttons)
				{
					if (btn.getIcon() == null)
					{
						int width = Math.max(maxWidth, btn.getPreferredSize().width);
						btn.setPreferredSize(new Dimension(width, btn.getPreferredSize().height));
					}
					else
					{
						btn.setPreferredSize(size);
					}
				}
			}

			// The preferred sizes changed, so the layout must be recomputed.
			revalidate();
		}
	}

	/**
	 * JButton implementation to paint a highlight on mouse-over
	 */
	private class GridButton extends JButton
	{
		private static final long serialVersionUID = -3301724174360723811L;
		private transient boolean mousedOver = false;

		public GridButton(String text, ImageIcon icon)
		{
			super(text, icon);

			addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseEntered(MouseEvent evt)
				{
					mousedOver = true;
					// paint reads mousedOver, so a repaint is needed for the highlight to appear
					// or clear.
					GridPopupMenu.this.repaint();
				}

				@Override
				public void mouseExited(MouseEvent evt)
				{
					mousedOver = false;
					GridPopupMenu.this.repaint();
				}

			});

			// Without content fill or border, only the hover highlight, icon and text are drawn.
			setContentAreaFilled(false);
			setBorder(BorderFactory.createEmptyBorder());
		}

		@Override
		public final void paint(Graphics graphics)
		{
			// The highlight is drawn on a copy so that its colour does not leak into super.paint.
			// It is drawn first, so the icon paints over it.
			Graphics2D g2d = (Graphics2D) graphics.create();
			if (mousedOver)
			{
				g2d.setColor(HIGHLIGHT);
				g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 0, 0);
			}
			g2d.dispose();
			super.paint(graphics);
		}
	}

}
