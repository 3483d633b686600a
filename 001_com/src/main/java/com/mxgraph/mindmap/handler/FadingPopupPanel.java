/*
 * A floating Swing toolbar that appears above a graph cell in the 2D view, or is handed to an
 * I3DViewController in the 3D view, and fades out as the mouse moves away from it. showPanel picks
 * the path with is3D. In 2D it finds the cell under the mouse, works out a position in graph-model
 * space, converts it to view pixels and adds itself to the graph control. In 3D it offsets the
 * position from the mouse and passes it to the controller. After that, update turns the mouse
 * distance into an alpha through getTransparency, which hides the panel once the distance reaches
 * MAX_DISTANCE, and paint draws a cached rounded, shadowed background and the child components at
 * that alpha. Because set3dViewController decides the path, the shadow and the size, it has to be
 * called before showPanel.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FadingPopupPanel extends JPanel {

	/**
	 * Host component; in 2D this panel is added to and removed from its graph control.
	 */
	private final transient mmGraphComponent graphComponent;

	/**
	 * Used only in 3D: x is added to the mouse x and y is subtracted from the mouse y, so the
	 * popup starts 10 px left of and 110 px above the pointer before corrections.
	 */
	private static final Point POPUP_OFFSET = new Point(-10, 110);

	private static final String WINDOWS_GRADIENT_START_COLOUR = "#fdfefe";

	private static final String WINDOWS_GRADIENT_END_COLOUR = "#e6eaee";

	private static final String MAC_GRADIENT_START_COLOUR = "#cecece";

	private static final String MAC_GRADIENT_END_COLOUR = "#a9a9a9";

	/**
	 * Distance in pixels at or beyond which getTransparency returns 0 and hides the panel; fading
	 * happens between 0 and this value.
	 */
	private static final int MAX_DISTANCE = 50;

	private static final int WINDOWS_POPUP_WIDTH = 280;

	private static final int WINDOWS_POPUP_HEIGHT = 69;

	private static final int MAC_POPUP_WIDTH = 300;

	private static final int MAC_POPUP_HEIGHT = 72;

	private static final int ROUND_SIZE = 12;

	private static final int SHADOW_SIZE = 6;

	private static final int SHADOW_DY = 1;

	private static final int SHADOW_DX = 1;

	/**
	 * Used two ways: as a multiplier of shadowSize for the body inset in paintBackground (6 * 2 =
	 * 12), and as an addition to the border inset in enableShadow (6 * 2 + 2 = 14).
	 */
	private static final int ROUND_OFFSET = 2;

	/**
	 * The rounded body is shadowSize * FOUR smaller than the panel in each dimension, which leaves
	 * 2 * shadowSize on each side for the shadow, e.g. 24 px in total with a shadow size of 6.
	 */
	private static final int FOUR = 4;

	private static final float HIDE_MODIFIER = 1.0f;

	/**
	 * Divisor that turns the blur radius into the Gaussian sigma, so a radius of 6 gives a sigma
	 * of 2.
	 */
	private static final float BLUR_AMOUNT = 3.0f;

	/**
	 * setTransparency turns any alpha below this into 0, so a fading panel disappears instead of
	 * staying faintly visible.
	 */
	private static final float MIN_ALPHA = 0.2f;

	/**
	 * Indicates the opacity of the this dialog.
	 */
	private transient float transparency = HIDE_MODIFIER;

	/**
	 * Indicates if the Popup is showing or not.
	 */
	private transient boolean isPanelShowing = false;

	/**
	 * Set from outside through setSubPopupShowing; while true, isPopupDisplayed reports true and
	 * getTransparency keeps the panel fully opaque and never hides it.
	 */
	private transient boolean isSubPopupShowing = false;

	/**
	 * Multiplier of the popup height used to place the popup above a target
	 * or connector end.
	 */
	private static final double HEIGHT_OFFSET = 1.5;

	/**
	 * Gap between the top of the screen and the top border of the popup.
	 */
	private static final int GAP_FROM_TOP = 5;

	/**
	 * Grey level used for all three channels of the drop shadow on non-Mac systems.
	 */
	private static final int WIN_SHADOW_COLOUR = 168;

	private static final int MAC_SHADOW_COLOUR = 60;

	private static final long serialVersionUID = 1L;

	/**
	 * The shadow fields below are all reset together by enableShadow and disableShadow.
	 */
	private transient Color shadowColour;

	private final transient boolean isMac;

	private transient int roundSize;

	private transient int shadowSize;

	private transient int shadowDY = SHADOW_DY;

	private transient int shadowDX = SHADOW_DX;

	private transient boolean shadowPainted = true;

	/**
	 * The cached background image including the shadow.
	 */
	private transient BufferedImage backgroundImage;

	/**
	 * Null means the 2D path; it is set only through set3dViewController.
	 */
	private transient I3DViewController tdViewController;

	/**
	 * The location for this popup panel.
	 */
	private final transient Point location;

	/**
	 * Size of an overlay centred at the top of the visible area; calculateLocation2D moves the
	 * popup below it when they overlap, and a zero size turns that check off.
	 */
	private transient Dimension upperBorder = new Dimension();

	/**
	 * The chosen cell for this popup panel.
	 */
	private mxCell chosenCell;

	/**
	 * Constructs a popup panel for the given mmGraphComponent.
	 * 
	 * @param graphComponent The graph component object.
	 */
	public FadingPopupPanel(mmGraphComponent graphComponent)
	{
		// Any os.name containing "mac" in any letter case selects the Mac sizes, gaps, colours and
		// shadow grey.
		isMac = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
		if (isMac)
		{
			shadowColour = new Color(MAC_SHADOW_COLOUR, MAC_SHADOW_COLOUR, MAC_SHADOW_COLOUR);
			setPreferredSize(new Dimension(MAC_POPUP_WIDTH, MAC_POPUP_HEIGHT));
			((FlowLayout) super.getLayout()).setHgap(2);
			((FlowLayout) super.getLayout()).setVgap(1);
		} else
		{
			shadowColour = new Color(WIN_SHADOW_COLOUR, WIN_SHADOW_COLOUR, WIN_SHADOW_COLOUR);
			setPreferredSize(new Dimension(WINDOWS_POPUP_WIDTH, WINDOWS_POPUP_HEIGHT));
			((FlowLayout) super.getLayout()).setHgap(0);
			((FlowLayout) super.getLayout()).setVgap(0);
		}
		location = new Point();
		// Placed at the origin until showPanel positions it.
		setBounds(0, 0, getPreferredSize().width, getPreferredSize().height);
		setOpaque(false);
		setVisible(true);
		// Adds the 14 px empty border on every side and sets the preferred size again.
		enableShadow();

		this.graphComponent = graphComponent;

		// Added to prevent the model from being deselected when the user
		// clicks on the popup... event.consume prevents the event from bubbling up
		// to the parent and cell.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e)
			{
				// Consuming the press keeps the graph component from treating a click on the popup
				// as a click on the canvas.
				e.consume();
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				// Remove the cursor being set by parent graph component
				FadingPopupPanel.this.graphComponent.getGraphControl().setCursor(null);
			}
		});
	}

	/**
	 * Shows this popup for the given mouse position.
	 * 
	 * @param mouse A Point object defining the mouse position.
	 */
	public final void showPanel(Point mouse)
	{
		if (is3D()) {
			showPanel3D(mouse);
		} else {
			showPanel2D(mouse);
		}
	}

	private void showPanel3D(Point mouse)
	{
		// The flag must be set before update3D, because update3D and setTransparency do nothing
		// while it is false.
		isPanelShowing = true;
		location.setLocation(calculateLocation3D(mouse));
		tdViewController.show(location);
		update3D(mouse);
	}

	private void showPanel2D(Point mouse)
	{
		if (graphComponent != null)
		{
			// If nothing, or something that is not an mxCell, is under the mouse, nothing happens
			// and the panel stays hidden.
			final Object cell = graphComponent.getCellAt((int) mouse.getX(), (int) mouse.getY());

			if (cell instanceof mxCell)
			{
				chosenCell = (mxCell) cell;

				final double scale = graphComponent.getGraph().getView().getScale();
				final mxPoint translate = graphComponent.getGraph().getView().getTranslate();

				// Set before update2D runs, for the same reason as in the 3D path.
				isPanelShowing = true;
				location.setLocation(calculateLocation2D(chosenCell));
				// calculateLocation2D works in graph-model units, so the result has to be
				// converted to view pixels before it is used for setBounds.
				translateMapPointToView(scale, translate);

				setBounds(new Rectangle(location.x, location.y, getPreferredSize().width,
						getPreferredSize().height));
				// Adding the panel as a child of the graph control makes it draw over the graph;
				// hidePanel removes it again.
				graphComponent.getGraphControl().add(this);
				graphComponent.getGraphControl().revalidate();
				graphComponent.getGraphControl().repaint();
				update2D(mouse, chosenCell);
			}
		}
	}

	/**
	 * Converts a model point to view pixels as (model + translate) * scale, truncating after each
	 * step; e.g. model (100, 40) with translate (20, 10) and scale 2 gives (240, 100).
	 */
	private void translateMapPointToView(double scale, mxPoint translate)
	{
		location.x = (int) (location.x + translate.getX());
		location.y = (int) (location.y + translate.getY());
		location.x = (int) (location.x * scale);
		location.y = (int) (location.y * scale);
	}

	/**
	 * This method calculates the location of the popup panel.
	 * 
	 * @param cell The underlying cell.
	 * @return A Point object containing the coordinates of the popup.
	 */
	private Point calculateLocation2D(mxCell cell)
	{
		// All placement here is in unscaled model units, so the popup size is divided by the scale
		// first; e.g. 280x69 at scale 2 becomes 140x34.
		final double scale = graphComponent.getGraph().getView().getScale();
		Point topLeft;
		Dimension dim = getPreferredSize();
		dim.height = (int) (dim.height / scale);
		dim.width = (int) (dim.width / scale);

		// A branch whose target lies below its source and is not a branch box; here the popup is
		// placed above the cell editor bounds rather than the target geometry.
		if ((cell instanceof mmBranchCell && !(((mmBranchCell) cell).getTarget() instanceof mmBranchBoxCell)
			&& ((mmBranchCell) cell).getTarget().getGeometry().getCenterY() > ((mmBranchCell) cell).getSource().getGeometry().getCenterY())) {
			mxCellState state = graphComponent.getGraph().getView().getState(cell);
			mxPoint trnaslate = graphComponent.getGraph().getView().getTranslate();
			if (state != null && graphComponent.getCellEditor() instanceof mmGenericCellEditor) {
				Rectangle rect = ((mmGenericCellEditor)graphComponent.getCellEditor()).getEditorBounds(state, scale);
				// Converts the editor rectangle from view pixels back to model units by dividing
				// by the scale and removing the translate, the reverse of translateMapPointToView.
				rect.x = (int) (rect.x / scale);
				rect.y = (int) (rect.y / scale);
				rect.width = (int) (rect.width / scale);
				rect.height = (int) (rect.height / scale);
				rect.x -= trnaslate.getX();
				rect.y -= trnaslate.getY();
				// Centred on the target horizontally, with the popup's bottom edge on the editor's
				// top edge.
				topLeft = new Point(
					(int) cell.getTarget().getGeometry().getCenterX() - dim.width / 2,
					(int) rect.getY() - dim.height);
			} else {
				// With no state or no mmGenericCellEditor, the popup's top is placed 1.5 popup
				// heights above the target's top.
				topLeft = new Point(
					(int) cell.getTarget().getGeometry().getCenterX() - dim.width / 2,
					(int) cell.getTarget().getGeometry().getY() - (int) (HEIGHT_OFFSET * dim.height));
			}
		} else if (cell instanceof mmBranchCell) {
			// All other branches, including those whose target is a branch box or lies at or above
			// the source.
			topLeft = new Point(
				(int) cell.getTarget().getGeometry().getCenterX() - dim.width / 2,
				(int) cell.getTarget().getGeometry().getY() - (int) (HEIGHT_OFFSET * dim.height));
		} else if (cell instanceof mmRelationshipCell || cell instanceof mmFlowConnectorCell) {
			// For relationships and flow connectors, the popup goes above whichever end is higher
			// on screen: a larger source centre y means the target is higher, so the target is
			// used.
			if (cell.getSource().getGeometry().getCenterY() > cell.getTarget().getGeometry().getCenterY()) {
				topLeft = new Point(
					(int) cell.getTarget().getGeometry().getCenterX() - dim.width / 2,
					(int) cell.getTarget().getGeometry().getCenterY() - (int) (HEIGHT_OFFSET * dim.height));
			} else {
				topLeft = new Point(
					(int) cell.getSource().getGeometry().getCenterX() - dim.width / 2,
					(int) cell.getSource().getGeometry().getCenterY() - (int) (HEIGHT_OFFSET * dim.height));
			}
		} else {
			// Any other cell gets the popup centred above it, with the popup's bottom touching the
			// cell's top.
			topLeft = new Point(
				(int) cell.getGeometry().getCenterX() - dim.width / 2,
				(int) cell.getGeometry().getY() - dim.height);
		}
		if (graphComponent != null) {
			// The visible viewport is converted into model units (divided by the scale, then
			// shifted by minus the translate) so it can be compared with topLeft.
			Rectangle view = graphComponent.getViewport().getViewRect();
			mxPoint translate = graphComponent.getGraph().getView().getTranslate();
			// calculate the zoom adjusted position of view within graph
			view.x /= scale;
			view.y /= scale;
			view.width /= scale;
			view.height /= scale;
			view.translate((int) -translate.getX(), (int) -translate.getY());
			Rectangle bounds = new Rectangle(topLeft.x, topLeft.y, dim.width, dim.height);
			// Each edge is clamped with min and then max, so when the popup is larger than the
			// view, the left and top edges win.
			topLeft.x = (int) Math.min(topLeft.x, view.getMaxX() - bounds.width);
			topLeft.x = (int) Math.max(topLeft.x, view.getMinX());
			topLeft.y = (int) Math.min(topLeft.y, view.getMaxY() - bounds.height);
			topLeft.y = (int) Math.max(topLeft.y, view.getMinY());
			// If clamping moved a branch popup vertically, it is shifted sideways by half the
			// unscaled preferred width, in the direction the target lies from the source.
			if (cell instanceof mmBranchCell && bounds.getY() != topLeft.y) {
				if (((mmBranchCell) cell).getTarget().getGeometry().getCenterX() > ((mmBranchCell) cell).getSource()
						.getGeometry().getCenterX()) {
					// mxCell is to the right of the source
					topLeft.x += getPreferredSize().width / 2;
				} else {
					// mxCell is to the left of the source
					topLeft.x -= getPreferredSize().width / 2;
				}
			}
			if (upperBorder.width > 0 && upperBorder.height > 0) {
				// The overlay rectangle is centred horizontally at the top of the view; a popup
				// that intersects it is pushed down to just below it.
				final Rectangle dndRect = new Rectangle(
					view.x + view.width / 2 - upperBorder.width / 2, view.y,
					upperBorder.width, upperBorder.height);
				final Rectangle panelRect = new Rectangle(topLeft.x, topLeft.y, dim.width, dim.height);
				if (dndRect.intersects(panelRect)) {
					topLeft.y = view.y + upperBorder.height;
				}
			}
		}
		return topLeft;
	}

	private Point calculateLocation3D(Point mouse)
	{
		// E.g. a mouse at (500, 300) gives (490, 190).
		Point popupLocation = new Point(mouse.x + POPUP_OFFSET.x, mouse.y - POPUP_OFFSET.y);
		if (tdViewController.shouldDisableBorder()) {
			// Without a border the shift is 28 / 2 = 14 px right and 28 px down, since
			// calculateShadowBorderSize always uses the default shadow size.
			int shadowBorderSize = calculateShadowBorderSize();
			popupLocation.x += shadowBorderSize / 2;
			popupLocation.y += shadowBorderSize;
		}
		// shadowSize is 6 with the shadow on and 0 with it off, so this adds 12 px or nothing.
		popupLocation.y += (2 * shadowSize);

		// Correct positon to ensure popup remains completely on screen
		Dimension popupSize = getPreferredSize();
		Dimension viewportSize = tdViewController.get3DCanvasSize();
		Point topLeftOfScreen = new Point(0, 0);

		// The adjustment works out to x + width - canvasWidth, which puts the right edge exactly
		// on the canvas edge; e.g. canvas 800, width 300, x 600 gives x 500.
		if (popupLocation.x + popupSize.width > topLeftOfScreen.x + viewportSize.width) {
			int offScreenAmount = (topLeftOfScreen.x + viewportSize.width) - popupLocation.x;
			int adjustment = getPreferredSize().width - offScreenAmount;
			popupLocation.x -= adjustment;
		}
		// Of the four edges, only the right edge and the top edge are corrected here.
		if (popupLocation.y < topLeftOfScreen.y + GAP_FROM_TOP) {
			// Popup placed such that top would be off screen.
			// If the mouse is near the top, the popup is shown below the mouse,
			// otherwise it is pinned to the top of the screen.
			if (mouse.y < topLeftOfScreen.y + getHeight()) {
				popupLocation.y = mouse.y + GAP_FROM_TOP;
			} else {
				// We subtract twice shadow size as that is the inset of the shadow. We want it pinned to
				// the top and not partially hidden.
				popupLocation.y = topLeftOfScreen.y - (2 * shadowSize) + GAP_FROM_TOP;
			}
		}
		return popupLocation;
	}

	/**
	 * This method updates the visibility of the graph tool box.
	 * 
	 * @param position A point object that specifies the cursor location
	 */
	private void update3D(Point position)
	{
		if (graphComponent != null && isPanelShowing) {
			// In 3D only the distance to the popup's own bounds counts, because there is no cell
			// to measure against.
			Rectangle bounds = calculateBounds();
			double distance = calculateDistanceFromBounds(position, bounds);
			float trans = getTransparency(distance);
			setTransparency(trans);
		}
	}

	private void update2D(Point position, mxCell cell)
	{
		if (graphComponent != null && isPanelShowing) {
			final double distance = getCellDistanceFromMouse(cell, position);
			float trans = getTransparency(distance);
			setTransparency(trans);
		}
	}

	/**
	 * This method updates the visibility of the graph tool box.
	 * 
	 * @param position A point object that specifies the cursor location
	 */
	public final void update(Point position)
	{
		if (is3D()) {
			update3D(position);
		} else {
			if(graphComponent != null && isPanelShowing)
			{
				// Measures against the current selection cell rather than the cell chosen in
				// showPanel; if the selection is not an mxCell, the transparency is left
				// unchanged.
				final Object cell = graphComponent.getGraph().getSelectionCell();
	
				if(cell instanceof mxCell)
				{
					update2D(position, (mxCell) cell);
				}
			}
		}
	}

	/**
	 * Hides this popup.
	 */
	public final void hidePanel()
	{
		// Cleared first, so setTransparency calls made after hiding no longer repaint or reach the
		// controller.
		isPanelShowing = false;
		if (tdViewController == null) {
			graphComponent.getGraphControl().remove(this);
			graphComponent.getGraphControl().revalidate();
			graphComponent.getGraphControl().repaint();
		} else {
			tdViewController.hide();
		}
	}

	/**
	 * @param alpha The alpha to set.
	 */
	public final void setTransparency(float alpha)
	{
		// Clamps into {0} and [MIN_ALPHA, 1]; e.g. 0.15 becomes 0 and 1.3 becomes 1.
		float clampedAlpha = alpha;

		if(clampedAlpha < MIN_ALPHA)
		{
			clampedAlpha = 0.0f;
		}
		if (clampedAlpha > 1) {
			clampedAlpha = 1.0f;
		}

		transparency = clampedAlpha;

		// While hidden only the field is updated; in 3D the value goes to the controller instead
		// of triggering a Swing repaint.
		if (isPanelShowing) {
			if (tdViewController == null) {
				repaint();
			} else {
				tdViewController.setTransparency(transparency);
			}
		}
	}

	/**
	 * Calculates amount of transparency, based on the distance from the
	 * cursor. Hides the panel when the distance reaches the maximum.
	 * 
	 * @param distance The distance of the cursor
	 * @return float A float representing the transparency.
	 */
	public final float getTransparency(double distance)
	{
		float returnValue;
		// An open combo box list or sub-popup keeps the panel fully opaque and stops it from being
		// hidden.
		if (isPopupDisplayed()) {
			returnValue = 1.0f;
		// No distance fading when the view controller disables transparency
		} else if (tdViewController != null && tdViewController.shouldDisableTransparency()) {
			if (distance >= MAX_DISTANCE) {
				hidePanel();
				returnValue = 0.0f;
			} else {
				returnValue = 1.0f;
			}
		} else if (distance <= 0) {
			returnValue = 1.0f;
		} else if (distance >= MAX_DISTANCE) {
			returnValue = 0.0f;
			if (distance >= MAX_DISTANCE) {
				hidePanel();
			}
		} else {
			// Quadratic fade: alpha = 0.2 + ((50 - d) / 50)^2 / 0.8. Examples: d = 25 gives 0.2 +
			// 0.25 / 0.8 = 0.5125; d = 40 gives 0.25; d = 10 gives 1.0. setTransparency clamps
			// anything above 1.
			double scale = ((MAX_DISTANCE - distance) / MAX_DISTANCE);
			scale = Math.pow(scale, 2);
			scale = Math.min(scale, 1.0);
			float absoluteAlpha = (float) scale;
			returnValue = MIN_ALPHA + (absoluteAlpha / (1 - MIN_ALPHA));
		}
		return returnValue;
	}

	/**
	 * Blends the background, then paints the foreground (the buttons) on top.
	 * @param g The graphics context to paint onto.
	 */
	@Override
	public final void paint(Graphics g)
	{
		// Nothing at all is drawn while the panel is hidden.
		if(isPanelShowing)
		{
			Graphics2D gr = (Graphics2D) g;

			if (tdViewController != null) {
				// In 3D the panel area is cleared before drawing.
				gr.clearRect(0, 0, this.getWidth(), this.getHeight());
			}
			// An alpha of 0 skips painting entirely, children included.
			if(transparency > 0)
			{
				final Composite old = gr.getComposite();
				// super.paint uses the same graphics object, so this composite fades the
				// background and the child buttons alike.
				gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
						transparency));
				gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				paintBackground(g);
				super.paint(g);
				gr.setComposite(old);
			}
		}
	}

	private double getCellDistanceFromMouse(mxCell cell, Point2D point)
	{
		// Stays at this large value, which means "far away", unless a case below finds a
		// measurable distance.
		double distance = Integer.MAX_VALUE;

		if (cell instanceof mmBranchCell
			|| cell instanceof mmRelationshipCell
			|| cell instanceof mmFlowConnectorCell) {
			// For an edge ending in a branch box, only a pointer inside the box's rectangle
			// counts, as 0.
			if (cell.getTarget() instanceof mmBranchBoxCell) {
				mxCellState state = graphComponent.getGraph().getView().getState(cell.getTarget());
				if (state != null && state.getRectangle() != null && state.getRectangle().contains(point)) {
					distance = 0;
				}
			} else {
				mxCellState state = graphComponent.getGraph().getView().getState(cell);
				// Otherwise this is the shortest distance from the pointer to any segment of the
				// edge's drawn polyline; it needs at least two points.
				if (state != null && state.getAbsolutePointCount() > 1) {
					List<mxPoint> points = state.getAbsolutePoints();
					mxPoint test = new mxPoint(point);
					for (int pointIndex = 1; pointIndex < points.size(); pointIndex++) {
						mxLine line = new mxLine(points.get(pointIndex - 1), points.get(pointIndex));
						double dist = Math.sqrt(line.ptSegDistSq(test));
						if (dist < distance) {
							distance = dist;
						}
					}
				}
			}
		} else {
			final mxCellState state = graphComponent.getGraph().getView().getState(cell);
			if (state != null && state.getRectangle() != null) {
				final Rectangle bounds = state.getRectangle();
				distance = calculateDistanceFromBounds(point, bounds);
			}
		}
		// If the distances to the cell and to the popup add up to less than 50, the pointer is
		// treated as touching; e.g. 20 + 25 gives 0, so crossing the gap between the cell and the
		// popup keeps it opaque. Otherwise the nearer of the two is used.
		final double boundsDistance = calculateDistanceFromBounds(point, calculateBounds());
		if (distance + boundsDistance < MAX_DISTANCE) {
			distance = 0;
		} else {
			distance = Math.min(distance, boundsDistance);
		}
		return distance;
	}

	private Rectangle calculateBounds()
	{
		return new Rectangle(location, getPreferredSize());
	}

	/**
	 * Returns 0 inside the rectangle, the gap to the nearer edge when the point is within its x or
	 * y span, and otherwise the distance to the nearest corner; e.g. bounds (0, 0, 100, 50) and
	 * point (130, 90) give sqrt(30² + 40²) = 50.
	 */
	private double calculateDistanceFromBounds(Point2D point, Rectangle bounds)
	{
		double distance;
		if (bounds.contains(point)) {
			distance = 0;
		// The point lies across the minx, maxx range
		} else if (point.getX() > bounds.getMinX() && point.getX() < bounds.getMaxX()) {
			final double distanceMin = Math.abs(bounds.getMinY() - point.getY());
			final double distanceMax = Math.abs(point.getY() - bounds.getMaxY());
			distance = Math.min(distanceMin, distanceMax);
		// The point lies across the miny, maxy range
		} else if (point.getY() > bounds.getMinY() && point.getY() < bounds.getMaxY()) {
			final double distanceMin = Math.abs(bounds.getMinX() - point.getX());
			final double distanceMax = Math.abs(point.getX() - bounds.getMaxX());
			distance = Math.min(distanceMin, distanceMax);
		} else {
			double dist = point.distance(bounds.getMinX(), bounds.getMinY());
			double test = point.distance(bounds.getMinX(), bounds.getMaxY());
			if (test < dist) {
				dist = test;
			}
			test = point.distance(bounds.getMaxX(), bounds.getMinY());
			if (test < dist) {
				dist = test;
			}
			test = point.distance(bounds.getMaxX(), bounds.getMaxY());
			if (test < dist) {
				dist = test;
			}
			distance = dist;
		}
		return distance;
	}

	/**
	 * Places a Shadow on the Background of this Panel.
	 * @param g The background graphics context
	 */
	public final void paintBackground(Graphics g)
	{
		// The shadowed background is created once and then reused
		if (shadowPainted) {
			// The shadowed background is built on the first paint and reused afterwards.
			if (backgroundImage == null) {
				final int width = getWidth();
				final int height = getHeight();
				// Body size is the panel minus 4 * shadowSize; e.g. the Windows size of 280x69
				// gives 256x45.
				final BufferedImage image = new BufferedImage(width - shadowSize * FOUR, height
						- shadowSize * FOUR, BufferedImage.TYPE_4BYTE_ABGR);
				Graphics2D g2d = image.createGraphics();
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setColor(getBackground());
				g2d.fillRoundRect(0, 0, width - shadowSize * FOUR, height - shadowSize * FOUR, 
					roundSize, roundSize);
				g2d.dispose();
				// The shadow image is the body plus 4 * shadowSize, which brings it back to the
				// full panel size, with the body centred inside it.
				final BufferedImage shadow  = createDropShadow(shadowColour, image, shadowSize);
				final BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
				g2d = result.createGraphics();
				// Drawing the shadow 1 px right and 1 px down makes it heavier at the bottom
				// right.
				g2d.drawImage(shadow, shadowDX, shadowDY, null);
				g2d.setColor(getBackground());
				g2d.setPaint(getBackgroundGradient(height));
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// The gradient body is inset by 2 * shadowSize, the same offset the body has
				// inside the shadow image, so the shadow shows evenly around it.
				g2d.fillRoundRect(shadowSize * ROUND_OFFSET, shadowSize * ROUND_OFFSET, 
						width - shadowSize * FOUR, height - shadowSize * FOUR, roundSize, roundSize);
				g2d.dispose();
				backgroundImage = result;
			}
			if (backgroundImage != null) {
				g.drawImage(backgroundImage, 0, 0, null);
				return;
			}
		}
		// Shadow disabled: shadowSize and roundSize are 0, so this fills the whole panel as a
		// plain rectangle with the gradient.
		final Graphics2D graphics =  (Graphics2D) g;
		graphics.setColor(getBackground());
		graphics.setPaint(getBackgroundGradient(getHeight()));
		graphics.fillRoundRect(shadowSize * ROUND_OFFSET, shadowSize * ROUND_OFFSET, 
				getWidth() - shadowSize * FOUR, getHeight() - shadowSize * FOUR, roundSize, roundSize);
	}
	
	private GradientPaint getBackgroundGradient(int height)
	{
		String start;
		String end;
		if (isMac)
		{ 
			start = MAC_GRADIENT_START_COLOUR;
			end = MAC_GRADIENT_END_COLOUR;
		} else {
			start = WINDOWS_GRADIENT_START_COLOUR;
			end = WINDOWS_GRADIENT_END_COLOUR;
		}
		// A vertical gradient ending at the body's bottom edge; GradientPaint is acyclic by
		// default, so anything beyond that keeps the end colour.
		return new GradientPaint(0, 0, Color.decode(start), 0, height 
				- shadowSize * FOUR, Color.decode(end));
	}

	/**
	 * Restores the default shadow, a 14 px border on each side inside which the FlowLayout places
	 * the children, and the full platform size.
	 */
	private void enableShadow()
	{
		shadowDX = SHADOW_DX;
		shadowDY = SHADOW_DY;
		roundSize = ROUND_SIZE;
		shadowSize = SHADOW_SIZE;
		shadowPainted = true;
		setBorder(BorderFactory.createEmptyBorder(shadowSize * 2 + ROUND_OFFSET,
				shadowSize * 2 + ROUND_OFFSET, shadowSize * 2 + ROUND_OFFSET,
				shadowSize * 2 + ROUND_OFFSET));
		if (isMac)
		{
			setPreferredSize(new Dimension(MAC_POPUP_WIDTH, MAC_POPUP_HEIGHT));
		} else {
			setPreferredSize(new Dimension(WINDOWS_POPUP_WIDTH, WINDOWS_POPUP_HEIGHT));
		}
		validate();
	}

	/**
	 * Removes the shadow, the rounding and the border, and shrinks the preferred size by 28 px,
	 * giving 252x41 on Windows and 272x44 on Mac.
	 */
	private void disableShadow()
	{
		shadowDX = 0;
		shadowDY = 0;
		roundSize = 0;
		shadowSize = 0;
		shadowPainted = false;
		setBorder(null);
		setPreferredSize(calculatePreferredSizeWithoutShadow());
		validate();
	}

	private Dimension calculatePreferredSizeWithoutShadow()
	{
		final int shadowBorderSize = calculateShadowBorderSize();
		Dimension dimension;
		if (isMac) {
			dimension = new Dimension(
					MAC_POPUP_WIDTH- shadowBorderSize,
					MAC_POPUP_HEIGHT - shadowBorderSize);
		} else {
			dimension = new Dimension(
					WINDOWS_POPUP_WIDTH - shadowBorderSize,
					WINDOWS_POPUP_HEIGHT - shadowBorderSize);
		}
		return dimension;
	}

	/**
	 * Always (6 * 2 + 2) * 2 = 28: the 14 px border on both sides.
	 */
	private int calculateShadowBorderSize()
	{
		// Based on the default shadow size, regardless of whether the shadow is enabled
		return (SHADOW_SIZE * 2 + ROUND_OFFSET) * 2;
	}

	/**
	 * Draws the body into a canvas padded by 2 * asize on each side, uses SrcIn to recolour only
	 * the pixels the body covered with the shadow colour while keeping their alpha, then blurs
	 * horizontally and vertically.
	 */
	private static BufferedImage createDropShadow(
		Color shadowColor,
		BufferedImage image,
		int asize)
	{
		BufferedImage shadow = new BufferedImage(
				image.getWidth() + 4 * asize,
				image.getHeight() + 4 * asize,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = shadow.createGraphics();
		g2.drawImage(image, asize * 2, asize * 2, null);
		g2.setComposite(AlphaComposite.SrcIn);
		g2.setColor(shadowColor);
		g2.fillRect(0, 0, shadow.getWidth(), shadow.getHeight());
		g2.dispose();
		// The blur radius equals asize and the padding is 2 * asize, so the blurred shape never
		// reaches the untouched edge pixels that EDGE_NO_OP leaves behind.
		shadow = getGaussianBlurFilter(asize, true).filter(shadow, null);
		shadow = getGaussianBlurFilter(asize, false).filter(shadow, null);
		return shadow;
	}

	/**
	 * Builds one axis of a separable Gaussian blur: 2 * radius + 1 taps with sigma = radius / 3,
	 * e.g. radius 6 gives 13 taps with sigma 2. paintBackground calls this only while
	 * shadowPainted is true, when shadowSize is 6, so a radius of 0 never arrives that way.
	 */
	private static ConvolveOp getGaussianBlurFilter(int radius, boolean horizontal)
	{
		if (radius < 1) {
			throw new IllegalArgumentException("Radius must be >= 1");
		}

		final int size = radius * 2 + 1;
		final float[] data = new float[size];

		final float sigma = radius / BLUR_AMOUNT;
		final float twoSigmaSquare = 2.0f * sigma * sigma;
		final float sigmaRoot = (float) Math.sqrt(twoSigmaSquare * Math.PI);
		float total = 0.0f;

		for (int i = -radius; i <= radius; i++) {
			final float distance = i * i;
			final int index = i + radius;
			data[index] = (float) Math.exp(-distance / twoSigmaSquare) / sigmaRoot;
			total += data[index];
		}

		// Normalising so the taps sum to 1 keeps the blur from lightening or darkening the shadow;
		// it also cancels the sigmaRoot factor.
		for (int i = 0; i < data.length; i++) {
			data[i] /= total;
		}

		Kernel kernel = null;
		if (horizontal) {
			kernel = new Kernel(size, 1, data);
		} else {
			kernel = new Kernel(1, size, data);
		}
		return new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
	}
	
	public final void setSubPopupShowing(boolean flag) {
		isSubPopupShowing = flag;
	}

	/**
	 * Walks this panel and every nested component depth-first with an explicit stack, and returns
	 * true as soon as any JComboBox has its list open; otherwise it falls back to the sub-popup
	 * flag.
	 */
	public final boolean isPopupDisplayed()
	{
		final Stack<Component> componentStack = new Stack<Component>();
		componentStack.add(this);
		while (!componentStack.isEmpty()) {
			final Component component = componentStack.pop();
			if (component instanceof Container) {
				final Container container = (Container) component;
				componentStack.addAll(Arrays.asList(container.getComponents()));
			}
			if (component instanceof JComboBox) {
				final JComboBox comboBox = (JComboBox) component;
				if (comboBox.isPopupVisible()) {
					// A combo box inside this panel is displaying a popup.
					return true;
				}
			}
		}
		return isSubPopupShowing;
	}
	
	public final mmGraphComponent getGraphComponent() {
		return graphComponent;
	}

	/**
	 * The contract the 3D path relies on: show receives the computed location, setTransparency
	 * receives the clamped alpha, get3DCanvasSize bounds the right edge, shouldDisableBorder turns
	 * the shadow off and shifts the position, shouldDisableTransparency turns fading off, and
	 * hidePanel calls hide.
	 */
	public interface I3DViewController
	{
		void show(Point location);

		void setTransparency(float alpha);

		Dimension get3DCanvasSize();

		boolean shouldDisableBorder();
		
		boolean shouldDisableTransparency();
		
		void hide();
	}

	/**
	 * Sets the 3D view controller, which decides whether the shadow border is
	 * drawn, receives transparency changes and positions the popup.
	 * @param tdViewControllerIn The controller, or null for the 2D view.
	 */
	public final void set3dViewController(I3DViewController tdViewControllerIn)
	{
		tdViewController = tdViewControllerIn;
		// Switching the shadow changes the preferred size and border straight away, so the size
		// used for later placement follows the controller's setting; passing null restores the 2D
		// shadow.
		if (tdViewController != null && tdViewController.shouldDisableBorder()) {
			disableShadow();
		} else {
			enableShadow();
		}
	}

	public final boolean is3D()
	{
		return tdViewController != null;
	}

	public final void setOverlayDimension(Dimension dndPanelDim)
	{
		// Null resets the size to zero, which turns off the overlay check in calculateLocation2D.
		if (dndPanelDim == null) {
			upperBorder = new Dimension();
		} else {
			upperBorder = dndPanelDim;
		}
	}
}
