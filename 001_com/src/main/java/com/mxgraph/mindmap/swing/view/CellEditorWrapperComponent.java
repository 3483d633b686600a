package com.mxgraph.mindmap.swing.view;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraphView;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Wraps the JEditorPane of the cell editor and, unless the legacy style is
 * used, adds an options panel above and an info panel below it
 */
public final class CellEditorWrapperComponent extends JComponent
{

	private static final long serialVersionUID = 4578864220911725368L;
	// ----------------------------------------------------------------
	// Statics
	// ----------------------------------------------------------------

	/** User preferences key for using old styled cell editor */
	private static final transient String LEGACY_CELL_EDITOR_KEY = "com.callavo.pascal.editor.legacycelleditor";
	/** The colour to use for the border */
	private static final Color BORDER_COLOUR = Color.decode( "#b8b8b8");
	private static final int ARC_SIZE = 0;
	/** The background alpha to use */
	private static final float BG_ALPHA = 1.0f;
	/** The background alpha to use in legacy style */
	private static final float BG_ALPHA_LEGACY = 0.75f;

	// ----------------------------------------------------------------
	// Members
	// ----------------------------------------------------------------

	/** If the background should be painted */
	private transient boolean paintBackground = true;
	/** Use legacy style - used by the legacy cell editor mode */
	private final transient boolean legacyStyle;
	/** The options component to display */
	private transient JComponent optionsComponent;
	/** The info component to display */
	private transient JComponent infoComponent;
	/** The encapsulated text component */
	private final transient JEditorPane editorPane;
	/** The options wrapper panel */
	private final transient JComponent optionsWrapper;
	/** The info wrapper panel */
	private final transient JComponent infoWrapper;
	/** The current background colour to use - can be null */
	private transient Color backgroundColor;
	/** The current container cell */
	private transient Object activeCell;

	/**
	 * The editor must not be null. Legacy style is read from the preferences once here and never
	 * changes for this instance.
	 */
	public CellEditorWrapperComponent( final JEditorPane editor)
	{
		super();

		if (editor == null)
		{
			throw new IllegalArgumentException( "editor cannot be null!");
		}

		editorPane = editor;
		setLayout(new BorderLayout());
		add(editorPane, BorderLayout.CENTER);
		// The editor's own border is removed so that only the wrapper's border and the painted
		// outline show.
		editorPane.setBorder(null);

		legacyStyle = shouldUseLegacyCellEditor();
		setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

		if (legacyStyle)
		{
			// In legacy style there are no wrappers, so the options and info setters do nothing
			// and both size getters return 0x0.
			optionsWrapper = null;
			infoWrapper = null;
		}
		else
		{
			optionsWrapper = new JPanel(new BorderLayout());
			infoWrapper = new JPanel(new BorderLayout());
			optionsWrapper.setBackground(Color.decode( "#fafafa"));
			infoWrapper.setBackground(Color.decode( "#fafafa"));
			add(optionsWrapper, BorderLayout.NORTH);
			add(infoWrapper, BorderLayout.SOUTH);

			// make sure the default cursor always appears over the
			// CellEditorWrapperComponent over options wrapper and Info wrapper

			// set the entire component to use default cursor since the
			// mxGraphComponent listeners set the cursor to the HAND_CURSOR
			setCursor(Cursor.getDefaultCursor());

			// overriding mxGraphComponent mouse listeners
			final MouseAdapter consumer = new MouseAdapter()
			{

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseClicked( final MouseEvent evt)
				{
					super.mouseClicked(evt);
					evt.consume();
				}

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
				 */
				@Override
				public void mousePressed( final MouseEvent evt)
				{
					super.mousePressed(evt);
					evt.consume();
				}

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseReleased( final MouseEvent evt)
				{
					super.mouseReleased(evt);
					evt.consume();
				}

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseEntered( final MouseEvent evt)
				{
					super.mouseEntered(evt);
					evt.consume();
				}

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseExited( final MouseEvent evt)
				{
					super.mouseExited(evt);
					evt.consume();
				}

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mouseDragged(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseDragged( final MouseEvent evt)
				{
					super.mouseDragged(evt);
					evt.consume();
				}

				/*
				 * (non-Javadoc)
				 * @see
				 * java.awt.event.MouseAdapter#mouseMoved(java.awt.event.MouseEvent)
				 */
				@Override
				public void mouseMoved( final MouseEvent evt)
				{
					super.mouseMoved(evt);
					evt.consume();
				}
			};
			addMouseListener(consumer);
			// Moves and drags reach only a motion listener, so the same adapter is registered both
			// ways.
			addMouseMotionListener(consumer);
		}

	}
	
	/**
	 * Determine if the legacy style of cell editor has been set within the
	 * users preferences.
	 *
	 * @return false if it doesn't exist
	 */
	private boolean shouldUseLegacyCellEditor()
	{
		// Stays false when there is no preferences service or it throws IllegalStateException;
		// other exceptions propagate.
		boolean legacy = false;

		try
		{
			if (ServiceManager.getPreferencesService() != null)
			{
				legacy = ServiceManager.getPreferencesService().getCurrentUserPreferences().getBoolean(LEGACY_CELL_EDITOR_KEY,
						false);
			}
		}
		catch (final IllegalStateException exc)
		{
			Logger.getLogger(CellEditorWrapperComponent.class).warn(
					"Could not init legacy cell editor key - pref service not set");
		}

		return legacy;
	}

	/**
	 * @return the editorPane
	 */
	public JEditorPane getEditorPane()
	{
		return editorPane;
	}

	/**
	 * @return the legacyStyle
	 */
	public boolean isUseLegacyStyle()
	{
		return legacyStyle;
	}

	/**
	 * @return the preferred size of the options wrapper including its border,
	 *         or an empty size if there is no options wrapper
	 */
	public Dimension getOptionsComponentSize()
	{
		final Dimension size = new Dimension(0, 0);

		if (optionsWrapper != null)
		{
			// The wrapper exists only outside legacy style, so 2 is always added. For example, a
			// 200x30 preferred size gives 202x32.
			final int border = legacyStyle ? 0 : 2;
			final Dimension optionsSize = optionsWrapper.getPreferredSize();
			size.width += optionsSize.width + border;
			size.height += optionsSize.height + border;
		}

		return size;
	}

	/**
	 * @return the preferred size of the info wrapper, or an empty size if there
	 *         is no visible info wrapper
	 */
	public Dimension getInfoComponentSize()
	{
		final Dimension size = new Dimension(0, 0);

		if (infoWrapper != null)
		{
			// A hidden info panel takes no space.
			if (infoWrapper.isVisible())
			{
				final int border = legacyStyle ? 0 : 0;
				final Dimension infoSize = infoWrapper.getPreferredSize();
				size.width += infoSize.width + border;
				size.height += infoSize.height + border;
			}
		}

		return size;
	}

	/**
	 * Sets the internal options component to the one specified
	 *
	 * @param optionsCompIn
	 *            the options component to set
	 */
	public void setOptionsComponent( final JComponent optionsCompIn)
	{
		if (optionsWrapper == null)
		{
			return;
		}

		// The old component is removed first so the wrapper's CENTER never holds two children.
		if (optionsComponent != null)
		{
			optionsWrapper.remove(optionsComponent);
		}

		optionsComponent = optionsCompIn;

		if (optionsComponent == null)
		{
			// With no child and no border, the BorderLayout wrapper's preferred size drops to 0x0.
			optionsWrapper.setBorder(null);
		}
		else
		{
			optionsWrapper.add(optionsComponent, BorderLayout.CENTER);
			// A 1px light grey line under the options separates them from the editor. There is 1px
			// of padding on the top, left and right.
			final Border inner = BorderFactory.createEmptyBorder(1, 1, 0, 1);

			final Border outer = BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY);
			optionsWrapper.setBorder(BorderFactory.createCompoundBorder(outer, inner));
		}

		// The layout must be redone, or the new component keeps a zero size until the next layout
		// pass.
		revalidate();
	}

	/**
	 * Sets the internal info component to the one specified
	 *
	 * @param infoCompIn
	 *            the info component to set
	 */
	public void setInfoComponent( final JComponent infoCompIn)
	{
		if (infoWrapper == null)
		{
			return;
		}

		if (infoComponent != null)
		{
			infoWrapper.remove(infoComponent);
		}

		infoComponent = infoCompIn;

		if (infoComponent == null)
		{
			infoWrapper.setBorder(null);
		}
		else
		{
			infoWrapper.add(infoComponent, BorderLayout.CENTER);
		}

		revalidate();
	}

	/**
	 * Sets the internal info component visible or not
	 *
	 */
	public void setInfoComponentVisible( final boolean visible)
	{
		if (infoWrapper == null)
		{
			return;
		}

		infoWrapper.setVisible(visible);
		revalidate();
	}

	/**
	 * @param backgroundColorIn
	 *            the backgroundColor to set
	 */
	public void setBackgroundColor( final Color backgroundColorIn)
	{
		// Null means white when painted. This does not repaint.
		backgroundColor = backgroundColorIn;
	}

	/**
	 * @param painted
	 *            if the background should be painted
	 */
	public void setBackgroundPainted( final boolean painted)
	{
		paintBackground = painted;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent( final Graphics g)
	{
		// The background is filled before the component and its children paint, so they sit on top
		// of it.
		if (paintBackground)
		{
			paintBackground(g);
		}
		super.paintComponent(g);
	}

	/**
	 * Paints the background and, unless in legacy style, the border
	 */
	private void paintBackground( final Graphics g)
	{
		// Works on a copy of the graphics so the composite and hints don't carry into child
		// painting. The copy is disposed at the end.
		final Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (backgroundColor == null)
		{
			g2d.setColor(Color.WHITE);
		}
		else
		{
			g2d.setColor(backgroundColor);
		}

		if (legacyStyle)
		{
			// Legacy style lets what lies beneath show through at 0.75 alpha. Otherwise the fill
			// is opaque.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, BG_ALPHA_LEGACY));
		}
		else
		{
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, BG_ALPHA));
		}
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// ARC_SIZE is 0, so this fills a plain rectangle.
		g2d.fillRoundRect(0, 0, getWidth(), getHeight(), ARC_SIZE, ARC_SIZE);

		if (!legacyStyle)
		{
			g2d.setColor(BORDER_COLOUR);
			g2d.setStroke(new BasicStroke(1.0f));
			// Minus one keeps the 1px outline inside the bounds, or the right and bottom edges
			// would be clipped.
			g2d.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC_SIZE, ARC_SIZE);
		}
		g2d.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#repaint(int, int, int, int)
	 */
	@Override
	public void repaint( final int x, final int y, final int width, final int height)
	{
		// Any partial repaint is widened to the whole component, so background and outline are
		// always redrawn together.
		super.repaint(0, 0, getWidth(), getHeight());
	}

	/**
	 * Show the bubble at the location of the specified cell and for the given
	 * component
	 *
	 * @param cell
	 *            the cell to show the editor for
	 * @param tdViewController
	 *            the td view controller to use for adding the editor - if null
	 *            will be added to the graph control of the graphComponent
	 * @param graphComponent
	 *            the graph component
	 */
	public void showPopup( final Object cell, final mmGenericCellEditor.I3dViewController tdViewController,
			final mmGraphComponent graphComponent)
	{
		// A null cell, or a cell with no view state, hides the popup instead. The graph component
		// must be non-null whenever a cell is given.
		if (cell != null)
		{
			final mxCellState state = graphComponent.getGraph().getView().getState(cell);
			if (state != null)
			{
				// For a box branch, the active cell becomes the branch's target and not the branch
				// itself.
				if (cell instanceof mmBranchCell && ((mmBranchCell) cell).getBoxBranch() != null)
				{
					// place the editor on the target box state
					activeCell = ((mmBranchCell) cell).getTarget();
				}
				else
				{
					activeCell = cell;
				}

				if (optionsComponent != null)
				{
					optionsComponent.setEnabled(true);
				}

				// calculate location
				setBounds(calculateBounds(state));

				// The editor pane stays hidden while the popup shows; hidePopup makes it visible
				// again.
				setEditorVisible(false);
				// make visible
				setVisible(true);

				if (tdViewController == null)
				{
					if (getParent() == null)
					{
						// Added only once. Index 0 puts it above its siblings in Swing's paint
						// order.
						graphComponent.getGraphControl().add(this, 0);
					}
				}
				else
				{
					// The controller gets the active cell, possibly the box target, and the size
					// just set.
					tdViewController.showCellEditor(this, activeCell, getBounds().width, getBounds().height, true);
				}

				revalidate();
			}
			else
			{
				hidePopup();
			}
		}
		else
		{
			hidePopup();
		}
	}

	/**
	 * Calculate the bounds for the component to have the location, add 2 for
	 * borders/shadows
	 */
	public Rectangle calculateBounds( final mxCellState state)
	{
		// The bounds are derived from the options size, at least 150 wide and 20 high, and sit
		// 20px above their anchor.
		final mxGraphView view = state.getView();
		final Dimension options = getOptionsComponentSize();

		mxCellState target = null;
		if (state.getCell() instanceof mmBranchCell && ((mmBranchCell) state.getCell()).getBoxBranch() != null)
		{
			// place the editor on the target box state
			target = view.getState(((mmBranchCell) state.getCell()).getTarget());
		}
		else
		{
			target = state;
		}

		int offset = 20;

		int width = Math.max(options.width, 150);
		int height = Math.max(options.height, 20);

		Rectangle bounds;
		if (state.getCell() instanceof mmRelationshipCell)
		{
			// The anchor is the middle absolute point, and at least one point is assumed. With 5
			// points that is index 2. For a midpoint (300,200) and size 202x32, the bounds are x
			// 199, y 148.
			final int halfway = state.getAbsolutePointCount() / 2;
			final mxPoint halfPoint = state.getAbsolutePoint(halfway);

			bounds = new Rectangle((int) halfPoint.getX() - (width / 2), (int) halfPoint.getY() - height - offset, width,
					height);
		}
		else if (target.getCell() instanceof mmBranchCell)
		{
			// Both the source and target states of the branch must exist in the view.
			final mxCellState start = view.getState(((mmBranchCell) target.getCell()).getSource());
			final mxCellState end = view.getState(((mmBranchCell) target.getCell()).getTarget());

			int x;
			if (start.getCenterX() < end.getCenterX())
			{
				// When the branch runs left to right, the box ends at the end's centre; otherwise
				// it starts there.
				x = (int) end.getCenterX() - width;
			}
			else
			{
				x = (int) end.getCenterX();
			}

			int y;
			if (start.getCenterY() < end.getCenterY())
			{
				// A downward branch doubles the gap to 40px.
				y = (int) end.getCenterY() - height - offset * 2;
			}
			else
			{
				y = (int) end.getCenterY() - height - offset;
			}

			bounds = new Rectangle(x, y, width, height);
		}
		else
		{
			// The box is centred over the target, with its bottom edge 20px above the target's
			// top.
			bounds = new Rectangle((int) target.getCenterX() - (width / 2), (int) target.getY() - height - offset, width,
					height);
		}
		return bounds;
	}

	/**
	 * Hide the cell editor popup
	 */
	public void hidePopup()
	{
		// Hides the popup, disables the options, shows the editor pane again and forgets the
		// active cell.
		setVisible(false);

		if (optionsComponent != null)
		{
			optionsComponent.setEnabled(false);
		}

		setEditorVisible(true);

		activeCell = null;
	}

	/**
	 * Returns the current active cell
	 *
	 * @return the activeCell
	 */
	public Object getActiveCell()
	{
		return activeCell;
	}

	/**
	 * Sets the editor visible
	 *
	 * @param visibleIn
	 *            true if the editor is visible
	 */
	public void setEditorVisible( final boolean visibleIn)
	{
		// Showing the editor disables the options. Hiding it leaves them as they are.
		if (visibleIn && optionsComponent != null)
		{
			optionsComponent.setEnabled(false);
		}
		getEditorPane().setVisible(visibleIn);
	}
}
