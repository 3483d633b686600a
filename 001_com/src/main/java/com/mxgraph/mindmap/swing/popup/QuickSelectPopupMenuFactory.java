package com.mxgraph.mindmap.swing.popup;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.apollo.ui.core.RetinaIcon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Each create method returns null when state is null or its cell is not the expected type, so
 * callers must check the result.
 */
public final class QuickSelectPopupMenuFactory
{
	private static final int REMOVE_COLOUR_ROWS = 1;
	private static final int COLOUR_ROWS = 3;
	private static final int FLOW_SHAPE_ROWS = COLOUR_ROWS;
	private static final int FLOW_BORDER = 3;
	/**
	 * Box menus have an extra first row that holds the "none" button above the three colour rows.
	 */
	private static final int BOX_SHAPE_ROWS = COLOUR_ROWS + REMOVE_COLOUR_ROWS;
	private static final int BOX_SHAPE_BORDER = 20;
	/**
	 * Font size for normal shape button labels
	 */
	private static final float FONT_SIZE = 16f;
	/**
	 * Scaling applied to the dimensions of the button icons.
	 */
	private static final double MENU_SCALE = 0.85d;

	/**
	 * Class cannot be instantiated
	 */
	private QuickSelectPopupMenuFactory()
	{
	}

	/**
	 * Creates a quick select colour palette pop-up menu for flow cells
	 * 
	 * @param graphComp the source component to retrieve the definitive supported cell styles from
	 * @param state the cell to change styles on
	 * @return the new menu
	 */
	public static JPopupMenu createFlowCellColourPopup(final mmGraphComponent graphComp, final mxCellState state)
	{
		GridPopupMenu menu;

		if (state != null && state.getCell() instanceof mmFlowCell)
		{
			int row = 0;

			// Three rows of three colours. Every button previews the cell's current shape with a
			// new fill and stroke.
			menu = new GridPopupMenu(FLOW_SHAPE_ROWS);

			addFlowColourGridButton(graphComp, state, menu, "#e99b9b", "#d07979", row);
			addFlowColourGridButton(graphComp, state, menu, "#f0ba94", "#d89c71", row);
			addFlowColourGridButton(graphComp, state, menu, "#9be2e9", "#79c8cf", row);

			row++;
			addFlowColourGridButton(graphComp, state, menu, "#edd593", "#bda568", row);
			addFlowColourGridButton(graphComp, state, menu, "#9bcfe9", "#79b2d0", row);
			addFlowColourGridButton(graphComp, state, menu, "#e99bcf", "#d079b2", row);

			row++;
			addFlowColourGridButton(graphComp, state, menu, "#d59be9", "#ba79d0", row);
			addFlowColourGridButton(graphComp, state, menu, "#9be9c1", "#79d0a4", row);
			addFlowColourGridButton(graphComp, state, menu, "#b5e99b", "#9ad37c", row);
		}
		else
		{
			menu = null;
		}

		return menu;
	}

	/**
	 * Adds a quick select colour button to the colour popup menu
	 * 
	 * @param graphComp the source component to retrieve metrics from
	 * @param state the cell to change style on
	 * @param menu the pop-up menu to add the button to
	 * @param fillColour the fill colour for this button
	 * @param strokeColour the stroke colour for this button
	 * @param row the row of the grid to add this button to
	 */
	private static void addFlowColourGridButton(final mmGraphComponent graphComp, final mxCellState state,
	        final GridPopupMenu menu, final String fillColour, final String strokeColour, int row)
	{
		// Size follows the cell's current shape. Round shapes are 56x56 and others 106x56, which
		// scale to 47x47 and 90x47.
		final int height = 56;
		int width;
		if (isRoundFlowShape(state.getStyle()))
		{
			width = 56;
		}
		else
		{
			width = 106;
		}

		Map<String, Object> styleChanges = new HashMap<String, Object>();
		styleChanges.put(mxConstants.STYLE_FILLCOLOR, fillColour);
		styleChanges.put(mxConstants.STYLE_STROKECOLOR, strokeColour);
		// Fill opacity is forced to 1 so the swatch shows the colour fully, whatever the cell's
		// own opacity.
		styleChanges.put("fillOpacity", 1f);

		BufferedImage img = new BufferedImage(scaleDimension(width), scaleDimension(height), BufferedImage.TYPE_4BYTE_ABGR);
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, img, FLOW_BORDER);

		// A second render at double scale gives RetinaIcon its high-DPI image. For example, 106
		// becomes 180 and 56 becomes 95.
		BufferedImage x2img = new BufferedImage(scaleDimension(width, true), scaleDimension(height, true),
		        BufferedImage.TYPE_4BYTE_ABGR);
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, x2img, FLOW_BORDER);

		JButton button = menu.addButton(new RetinaIcon(img, x2img), row);
		// The popup is hidden before the change is applied. state and the colours are the values
		// captured when the menu was built.
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// hide the popup
				menu.setVisible(false);

				// pass the change on to the graph component for processing
				graphComp.setCellColours(state, fillColour, strokeColour, true);
			}
		});
	}

	/**
	 * Scales the given default un-scaled dimension by the class constant.
	 * 
	 * @param dimension the dimension to scale
	 * @param doubleSize true to scale to double the standard size (to cater for 2x high DPI icon rendering)
	 */
	private static int scaleDimension(int dimension, boolean doubleSize)
	{
		if (doubleSize)
		{
			// Scaling happens before truncation, so 56 gives (int)95.2 = 95, not 2 x 47 = 94. The
			// 2x image can differ from an exact double by a pixel.
			return (int) (MENU_SCALE * dimension * 2d);
		}
		return (int) (MENU_SCALE * dimension);
	}

	/**
	 * Scales the given default un-scaled dimension by the class constant.
	 * 
	 * @param dimension the dimension to scale
	 */
	private static int scaleDimension(int dimension)
	{
		return scaleDimension(dimension, false);
	}

	/**
	 * Creates a quick select shape palette pop-up menu for flow cells
	 * 
	 * @param graphComp the source component to retrieve the definitive supported cell styles from
	 * @param state the cell to change styles on
	 * @return the new menu
	 */
	public static JPopupMenu createFlowCellShapePopup(final mmGraphComponent graphComp, final mxCellState state)
	{
		GridPopupMenu menu;

		if (state != null && state.getCell() instanceof mmFlowCell)
		{
			int row = 0;

			// The rows hold 4, 4 and 3 shapes. "rectangle" appears twice, differing only in its
			// rounded value.
			menu = new GridPopupMenu(FLOW_SHAPE_ROWS);

			addFlowShapeGridButton(graphComp, state, menu, "rectangle", "false", null, row);
			addFlowShapeGridButton(graphComp, state, menu, "rectangle", "true", null, row);
			addFlowShapeGridButton(graphComp, state, menu, "flowPreProcess", null, null, row);
			addFlowShapeGridButton(graphComp, state, menu, "flowDecision", null, null, row);

			row++;
			addFlowShapeGridButton(graphComp, state, menu, "flowData", null, null, row);
			addFlowShapeGridButton(graphComp, state, menu, "flowDataStore", null, "north", row);
			addFlowShapeGridButton(graphComp, state, menu, "flowDataStore", null, "east", row);
			addFlowShapeGridButton(graphComp, state, menu, "triangle", null, "south", row);

			row++;
			addFlowShapeGridButton(graphComp, state, menu, "flowOr", null, null, row);
			addFlowShapeGridButton(graphComp, state, menu, "flowConnect", null, null, row);
			addFlowShapeGridButton(graphComp, state, menu, "flowDocument", null, null, row);
		}
		else
		{
			menu = null;
		}

		return menu;
	}

	/**
	 * Adds a quick select shape button to the shape popup menu
	 * 
	 * @param graphComp the source component to retrieve metrics from
	 * @param state the cell to change style on
	 * @param menu the pop-up menu to add the button to
	 * @param shape the shape for this button
	 * @param rounded the rounded style value, null to ignore
	 * @param direction direction to point the shape, null to ignore
	 * @param row the row of the grid to add this button to
	 */
	private static void addFlowShapeGridButton(final mmGraphComponent graphComp, final mxCellState state,
	        final GridPopupMenu menu, final String shape, final String rounded, final String direction, int row)
	{
		final int height = 56;
		int width;
		// Unlike the colour buttons, the width here follows the shape being offered, not the
		// cell's current shape.
		if (isRoundFlowShape(shape))
		{
			width = 56;
		}
		else
		{
			width = 106;
		}

		Map<String, Object> styleChanges = new HashMap<String, Object>(2);
		styleChanges.put(mxConstants.STYLE_SHAPE, shape);
		// Null rounded or direction leaves that key out of the preview, and the same nulls are
		// passed to setFlowCellShape.
		if (rounded != null)
		{
			styleChanges.put(mxConstants.STYLE_ROUNDED, rounded);
		}
		if (direction != null)
		{
			styleChanges.put(mxConstants.STYLE_DIRECTION, direction);
		}

		BufferedImage img = new BufferedImage(scaleDimension(width), scaleDimension(height), BufferedImage.TYPE_4BYTE_ABGR);
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, img, FLOW_BORDER);

		BufferedImage x2img = new BufferedImage(scaleDimension(width, true), scaleDimension(height, true),
		        BufferedImage.TYPE_4BYTE_ABGR);
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, x2img, FLOW_BORDER);

		JButton button = menu.addButton(new RetinaIcon(img, x2img), row);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// hide the popup
				menu.setVisible(false);

				// pass the change on to the graph component for processing
				graphComp.setFlowCellShape(state, shape, rounded, direction, true);
			}
		});
	}

	/**
	 * Checks whether the given style is for a flow shape that use a round dimensions when rendering
	 * 
	 * @return true if a round flow shape, false if not
	 */
	private static boolean isRoundFlowShape(final Map<String, Object> style)
	{
		boolean round = false;

		if (style != null)
		{
			// A null style, or a style with no shape, counts as not round and gets the wide size.
			round = isRoundFlowShape(mxUtils.getString(style, mxConstants.STYLE_SHAPE, null));
		}

		return round;
	}

	/**
	 * Checks whether the given shape is a flow shape that use a round dimensions when rendering
	 * 
	 * @return true if a round flow shape, false if not
	 */
	private static boolean isRoundFlowShape(final Object shape)
	{
		// Calling equals on the literal makes a null shape return false.
		return "flowConnect".equals(shape) || "flowOr".equals(shape);
	}

	/**
	 * Creates a quick select colour palette pop-up menu for floating text cells
	 * 
	 * @param graphComp the source component to retrieve the definitive supported cell styles from
	 * @param state the cell to change styles on
	 * @return the new menu
	 */
	public static JPopupMenu createFloatingTextColourPopup(final mmGraphComponent graphComp, final mxCellState state)
	{
		GridPopupMenu menu;
		if (state != null && state.getCell() instanceof mmFloatingTextCell)
		{
			int row = 0;

			menu = new GridPopupMenu(BOX_SHAPE_ROWS);

			// Floating text passes "0f" for both fill and stroke opacity.
			addNoneColourGridButton(graphComp, state, menu, row, "0f", "0f");

			row++;
			addBoxColourGridButton(graphComp, state, menu, "#AFDB6E", "#99CC00", row);
			addBoxColourGridButton(graphComp, state, menu, "#99CCFF", "#0088CE", row);
			addBoxColourGridButton(graphComp, state, menu, "#FF0000", "#993300", row);

			row++;
			addBoxColourGridButton(graphComp, state, menu, "#99CC00", "#008000", row);
			addBoxColourGridButton(graphComp, state, menu, "#3366FF", "#0000FF", row);
			addBoxColourGridButton(graphComp, state, menu, "#6699FF", "#0099FF", row);

			row++;
			addBoxColourGridButton(graphComp, state, menu, "#FF9900", "#FFCC00", row);
			addBoxColourGridButton(graphComp, state, menu, "#FFFF00", "#FFCC00", row);
			addBoxColourGridButton(graphComp, state, menu, "#6633FF", "#6600CC", row);
		}
		else
		{
			menu = null;
		}

		return menu;
	}

	/**
	 * Creates a quick select colour palette pop-up menu for box cells
	 * 
	 * @param graphComp the source component to retrieve the definitive supported cell styles from
	 * @param state the cell to change styles on
	 * @return the new menu
	 */
	public static JPopupMenu createBoxColourPopup(final mmGraphComponent graphComp, final mxCellState state)
	{
		GridPopupMenu menu;
		if (state != null && state.getCell() instanceof mmBranchBoxCell)
		{
			int row = 0;

			menu = new GridPopupMenu(BOX_SHAPE_ROWS);

			// Box cells pass "0f" fill opacity and a null stroke opacity, unlike floating text.
			addNoneColourGridButton(graphComp, state, menu, row, "0f", null);

			row++;
			addBoxColourGridButton(graphComp, state, menu, "#0088CE", "#005F90", row);
			addBoxColourGridButton(graphComp, state, menu, "#92D400", "#669400", row);
			addBoxColourGridButton(graphComp, state, menu, "#FF6E00", "#B24D00", row);

			row++;
			addBoxColourGridButton(graphComp, state, menu, "#C50084", "#89005C", row);
			addBoxColourGridButton(graphComp, state, menu, "#2526A9", "#191A76", row);
			addBoxColourGridButton(graphComp, state, menu, "#00AF3F", "#007A2C", row);

			row++;
			addBoxColourGridButton(graphComp, state, menu, "#D0103A", "#910B28", row);
			addBoxColourGridButton(graphComp, state, menu, "#6E2585", "#4D195D", row);
			addBoxColourGridButton(graphComp, state, menu, "#AFDB6E", "#7A994D", row);
		}
		else
		{
			menu = null;
		}

		return menu;
	}

	/**
	 * Adds a remove colours button
	 * 
	 * @param graphComp the source component to retrieve metrics from
	 * @param state the cell to change style on
	 * @param menu the pop-up menu to add the button to
	 * @param row the row of the grid to add this button to
	 * @param fillOpacity the fill opacity value for the cell style
	 * @param strokeOpacity the stroke opacity value for the cell style
	 */
	private static void addNoneColourGridButton(final mmGraphComponent graphComp, final mxCellState state,
	        final GridPopupMenu menu, int row, final String fillOpacity, final String strokeOpacity)
	{
		// A text-only button. updateButtonSizes widens it to at least the width of the colour
		// swatches.
		JButton button = menu.addButton(Messages.getLocalizedText("com.callavo.i18n.common.none"), row);
		button.setFont(button.getFont().deriveFont(FONT_SIZE));

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// hide the popup
				menu.setVisible(false);

				// pass the change on to the graph component for processing
				graphComp.setCellOpacity(state, fillOpacity, strokeOpacity, true);
			}
		});
	}

	/**
	 * Adds a quick select colour button to the colour popup menu
	 * 
	 * @param graphComp the source component to retrieve metrics from
	 * @param state the cell to change style on
	 * @param menu the pop-up menu to add the button to
	 * @param fillColour the fill colour for this button, null to ignore
	 * @param strokeColour the stroke colour for this button, null to ignore
	 * @param row the row of the grid to add this button to
	 */
	private static void addBoxColourGridButton(final mmGraphComponent graphComp, final mxCellState state,
	        final GridPopupMenu menu, final String fillColour, final String strokeColour, int row)
	{
		Map<String, Object> styleChanges = new HashMap<String, Object>();
		// A null colour leaves that key out, so the preview keeps the cell's own fill or stroke.
		if (fillColour != null)
		{
			styleChanges.put(mxConstants.STYLE_FILLCOLOR, fillColour);
			styleChanges.put("fillOpacity", 1f);
			styleChanges.put(mxConstants.STYLE_OPACITY, 1f);

			// Both callers pass only box or floating text cells, so every swatch they add carries
			// these preview flags.
			if ((state.getCell() instanceof mmBranchBoxCell || state.getCell() instanceof mmFloatingTextCell))
			{
				styleChanges.put("previewState", true);
				styleChanges.put("userDefinedFillColour", String.valueOf(true));
			}
		}
		if (strokeColour != null)
		{
			styleChanges.put(mxConstants.STYLE_STROKECOLOR, strokeColour);
			if (state.getCell() instanceof mmFloatingTextCell)
			{
				styleChanges.put("strokeOpacity", 1f);
			}
		}

		final int width = 100, height = 80;
		BufferedImage img = new BufferedImage(scaleDimension(width), scaleDimension(height), BufferedImage.TYPE_4BYTE_ABGR);
		// The border is chosen from the cell's current shape, defaulting to "rectangle" when the
		// style has none. 100x80 scales to 85x68, and 170x136 at 2x.
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, img, getBoxShapeBorder(mxUtils.getString(
		        state.getStyle(), mxConstants.STYLE_SHAPE, "rectangle")));

		BufferedImage x2img = new BufferedImage(scaleDimension(width, true), scaleDimension(height, true),
		        BufferedImage.TYPE_4BYTE_ABGR);
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, x2img, getBoxShapeBorder(mxUtils.getString(
		        state.getStyle(), mxConstants.STYLE_SHAPE, "rectangle")));

		JButton button = menu.addButton(new RetinaIcon(img, x2img), row);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// hide the popup
				menu.setVisible(false);

				// pass the change on to the graph component for processing
				graphComp.setCellColours(state, fillColour, strokeColour, true);
			}
		});
	}

	/**
	 * Determines an appropriate border to use with the given shape
	 * 
	 * @param shape the shape to make a border for
	 */
	private static int getBoxShapeBorder(final String shape)
	{
		int border;

		if ("boxCloud".equals(shape) || "boxExplosion".equals(shape) || "boxStar".equals(shape)
		        || "boxFiveStar".equals(shape) || "boxArrowLeft".equals(shape) || "boxArrowRight".equals(shape))
		{
			border = BOX_SHAPE_BORDER;
		}
		else if ("boxBracket".equals(shape) || "boxEllipse".equals(shape) || "boxWaveRectangle".equals(shape)
		        || "boxCurlyBracket".equals(shape) || "boxBulletLeft".equals(shape) || "boxBulletRight".equals(shape)
		        || "boxCurlyBracket".equals(shape))
		{
			border = BOX_SHAPE_BORDER;
		}
		else
		{
			border = BOX_SHAPE_BORDER;
		}

		return border;
	}

	/**
	 * Creates a quick select shape palette pop-up menu for box and floating text cells
	 * 
	 * @param graphComp the source component to retrieve the definitive supported cell styles from
	 * @param state the cell to change styles on
	 * @return the new menu
	 */
	public static JPopupMenu createBoxShapePopup(final mmGraphComponent graphComp, final mxCellState state)
	{
		GridPopupMenu menu;

		if (state != null && (state.getCell() instanceof mmBranchBoxCell || state.getCell() instanceof mmFloatingTextCell))
		{
			int row = 0;

			// Four rows of four shapes fill all BOX_SHAPE_ROWS rows; this menu has no "none"
			// button.
			menu = new GridPopupMenu(BOX_SHAPE_ROWS);

			addBoxShapeGridButton(graphComp, state, menu, "rectangle", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxBracket", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxCallout", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxCloud", row);

			row++;
			addBoxShapeGridButton(graphComp, state, menu, "boxEllipse", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxExplosion", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxFiveStar", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxStar", row);

			row++;
			addBoxShapeGridButton(graphComp, state, menu, "boxWaveRectangle", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxCurlyBracket", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxArrowLeft", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxArrowRight", row);

			row++;
			addBoxShapeGridButton(graphComp, state, menu, "boxPointedLeft", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxPointedRight", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxBulletLeft", row);
			addBoxShapeGridButton(graphComp, state, menu, "boxBulletRight", row);

		}
		else
		{
			menu = null;
		}

		return menu;
	}

	/**
	 * Adds a quick select shape button to the shape popup menu
	 * 
	 * @param graphComp the source component to retrieve metrics from
	 * @param state the cell to change style on
	 * @param menu the pop-up menu to add the button to
	 * @param shape the shape for this button
	 * @param row the row of the grid to add this button to
	 */
	private static void addBoxShapeGridButton(final mmGraphComponent graphComp, final mxCellState state,
	        final GridPopupMenu menu, final String shape, int row)
	{
		Map<String, Object> styleChanges = new HashMap<String, Object>();

		styleChanges.put(mxConstants.STYLE_SHAPE, shape);
		// Floating text previews force stroke and overall opacity to 1 so the shape is visible
		// even when the cell is transparent.
		if (state.getCell() instanceof mmFloatingTextCell)
		{
			styleChanges.put("strokeOpacity", 1f);
			styleChanges.put(mxConstants.STYLE_OPACITY, 1f);
			Color fill = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_FILLCOLOR);
			Color stroke = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_STROKECOLOR);
			// give an all-white shape a visible outline in the preview
			if (fill != null && stroke != null && fill.getRGB() == Color.WHITE.getRGB()
			        && stroke.getRGB() == Color.WHITE.getRGB())
			{
				styleChanges.put(mxConstants.STYLE_STROKECOLOR, "#eee");
			}
		}
		final int width = 100, height = 80;

		BufferedImage img = new BufferedImage(scaleDimension(width), scaleDimension(height), BufferedImage.TYPE_4BYTE_ABGR);
		StateShapePainter.paintCellShape(graphComp, state, styleChanges, img, getBoxShapeBorder(shape));

		// Only a 1x image is rendered here, wrapped in a plain ImageIcon with no 2x version.
		JButton button = menu.addButton(new ImageIcon(img), row);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// hide the popup
				menu.setVisible(false);

				// pass the change on to the graph component for processing
				graphComp.updateCellShape(state, shape, true);
			}
		});
	}
}
