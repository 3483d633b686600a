package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.handler.mxElbowEdgeHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Custom edges handler to be used within mind maps. Instances of this class are
 * responsible for painting and editing edges.
 * 
 */
public class mmEdgeHandler extends mxElbowEdgeHandler
{
	/**
	 * Relative control points computed during the current drag.
	 */
	private transient List<mxPoint> currentPoints;

	/**
	 * Cached state of the visible source terminal.
	 */
	private transient mxCellState source;

	/**
	 * Cached state of the visible target terminal.
	 */
	private transient mxCellState target;

	/**
	 * Constant indicating the index of the edge label handle.
	 */
	private static final int LABEL_INDEX = 3;

	public mmEdgeHandler(mxGraphComponent graphComponent, mxCellState state)
	{
		super(graphComponent, state);
	}

	/**
	 * Refreshes the handler and caches the states of the visible terminals.
	 */
	@Override
	public final void refresh(mxCellState stateIn)
	{
		super.refresh(stateIn);
		mxGraphView view = graphComponent.getGraph().getView();
		// Uses the visible terminals, so relative points are computed against the states actually
		// drawn.
		this.source = view.getState(view.getVisibleTerminal(stateIn.getCell(),
				true));
		this.target = view.getState(view.getVisibleTerminal(stateIn.getCell(),
				false));
	}

	/**
	 * Creates the handles and places the label handle at the bottom right
	 * corner of the label bounds.
	 */
	@Override
	protected final Rectangle[] createHandles()
	{
		Rectangle[] tempHandles = super.createHandles();
		Rectangle old = tempHandles[0];
		Rectangle label = state.getLabelBounds().getRectangle();

		// Reuses the size of handle 0 and aligns the handle's bottom-right corner with the label's
		// bottom-right corner. This assumes the superclass creates at least LABEL_INDEX + 1
		// handles.
		tempHandles[LABEL_INDEX] = new Rectangle((int) label.getMaxX()
				- old.width, (int) label.getMaxY()
				- old.height, old.width, old.height);

		return tempHandles;
	}

	/*
	 * Ignores presses that hit the target handle of the mind map handler and
	 * disables dragging of the terminal handles.
	 * 
	 * @see com.mxgraph.swing.handler.mxEdgeHandler#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public final void mousePressed(MouseEvent event)
	{
		// Requires graphComponent to be an mmGraphComponent. Presses on the mind map handler's
		// target handle are left to that handler.
		if (isHandlesVisible()
				&& !((mmGraphComponent) graphComponent).getMindMapHandler()
						.hitsTargetHandle(event))
		{
			super.mousePressed(event);
		}
		else
		{
			return;
		}

		// Clearing first makes mouseDragged and mouseReleased skip their own work, so the terminal
		// handles cannot be dragged.
		if (this.isSource(this.index) || this.isTarget(this.index))
		{
			this.first = null;
		}
	}

	/**
	 * Moves the dragged control point handle and previews the edge.
	 */
	@Override
	public final void mouseDragged(MouseEvent event)
	{
		if (!event.isConsumed() && this.first != null)
		{
			if (!isLabel(this.index))
			{
				Rectangle handle = handles[index];
				handle.setRect(event.getX() - handle.width / 2, event.getY()
						- handle.height / 2, handle.width, handle.height);
				// The dragged position becomes the only control point and replaces any existing
				// ones.
				List<mxPoint> points = new ArrayList<mxPoint>();
				points.add(new mxPoint(event.getX(), event.getY()));
				currentPoints = absoluteToRelativePoints(this.state,
						this.source, this.target, points);
				redrawState(currentPoints);
				event.consume();
			}
		}

		super.mouseDragged(event);
	}

	/**
	 * Applies the new label offset or control points to the edge geometry.
	 */
	@Override
	public final void mouseReleased(MouseEvent event)
	{
		if (!event.isConsumed() && this.first != null)
		{
			double diffx = event.getX() - this.first.x;
			double diffy = event.getY() - this.first.y;

			// Movements below the component's significance threshold leave the geometry unchanged.
			if (graphComponent.isSignificant(diffx, diffy))
			{
				if (isLabel(this.index))
				{
					mxPoint point = getDropPoint(event);
					mxPoint anchor = getLabelAnchor();
					double scale = this.state.getView().getScale();

					mxGraph graph = graphComponent.getGraph();
					mxGeometry geo = graph.getModel().getGeometry(
							this.state.getCell());

					// Unscaled offset of the label from its anchor
					mxPoint offset = new mxPoint((point.getX() - anchor.getX())
							/ scale, (point.getY() - anchor.getY()) / scale);

					if (geo != null)
					{
						// Works on a copy so the stored geometry is replaced only through
						// setGeometry inside the model update.
						geo = (mxGeometry) geo.clone();
						geo.setOffset(offset);

						graph.getModel().beginUpdate();
						try
						{
							graph.getModel().setGeometry(this.state.getCell(),
									geo);
						}
						finally
						{
							graph.getModel().endUpdate();
						}
					}

					event.consume();
				}
				else if (currentPoints != null)
				{
					mxGraph graph = graphComponent.getGraph();
					mxGeometry geo = graph.getModel().getGeometry(
							this.state.getCell());
					if (geo != null)
					{
						geo = (mxGeometry) geo.clone();
						geo.setPoints(currentPoints);

						graph.getModel().beginUpdate();
						try
						{
							graph.getModel().setGeometry(this.state.getCell(),
									geo);
							// Edges with control points keep their edge style,
							// edges without control points get none
							if (geo.getPoints() != null
									&& geo.getPoints().size() != 0)
							{
								graph.setCellStyles(mxConstants.STYLE_NOEDGESTYLE, "0",
										new Object[]{
												this.state.getCell()});
							}
							else
								graph.setCellStyles(mxConstants.STYLE_NOEDGESTYLE, "1",
										new Object[]{
												this.state.getCell()});
						}
						finally
						{
							graph.getModel().endUpdate();
						}
						event.consume();
					}

					Rectangle handle = handles[index];
					checkHandleWithinBounds(handle);
				}
			}
		}

		super.mouseReleased(event);
	}

	private mxPoint getDropPoint(MouseEvent event)
	{
		mxPoint point = new mxPoint(event.getPoint());

		// Computes the label center from the handle or the preview
		Rectangle handle = handles[index];

		if (this.preview == null)
		{
			// The label handle sits at the label's bottom-right corner. The label center is
			// therefore the cursor minus half the label size plus half the handle size. For
			// example, an 80 px wide label with a 7 px handle gives x - 40 + 3.5.
			point.setX(point.getX() - this.state.getLabelBounds().getWidth()
					/ 2 + handle.getWidth() / 2);
			point.setY(point.getY() - this.state.getLabelBounds().getHeight()
					/ 2 + handle.getHeight() / 2);
		}
		else
		{
			// The preview origin is the label's top-left corner, so half the label size is added
			// to it.
			point.setX(this.preview.getX()
					+ this.state.getLabelBounds().getWidth() / 2);
			point.setY(this.preview.getY()
					+ this.state.getLabelBounds().getHeight() / 2);
		}

		return point;
	}

	private void redrawState(List<mxPoint> points)
	{
		mxGraph graph = graphComponent.getGraph();
		// The bounds are copied before the update so that the union repaints both the old and the
		// new edge area.
		Rectangle repaint = (Rectangle) state.getBoundingBox().getRectangle()
				.clone();

		graph.getView().updatePoints(this.state, points, this.source,
				this.target);
		this.state.setAbsoluteOffset(getLabelRelativeFrom(this.state));
		graph.getView().updateLabelBounds(this.state);
		graph.getView().updateEdgeBounds(this.state);
		graph.getView().updateBoundingBox(this.state);

		// Keeps the moved handle within the control bounds
		Rectangle handle = handles[index];
		checkHandleWithinBounds(handle);

		repaint.add(this.state.getBoundingBox().getRectangle());
		graphComponent.getGraphControl().repaint(repaint);
	}

	private void checkHandleWithinBounds(Rectangle handle)
	{
		Rectangle boundingBox = getNonTerminalControlBounds();

		// Moves the handle center back onto the bounds of the
		// non-terminal control points if it lies outside of them.

		if (boundingBox != null)
		{
			// Each axis is clamped separately. Only a center outside the bounds is moved, and it
			// moves to the nearest edge.
			if (handle.getCenterX() < boundingBox.getX())
				handle.x = boundingBox.x - handle.width / 2;
			else if (handle.getCenterX() > boundingBox.getMaxX())
				handle.x = boundingBox.x + boundingBox.width - handle.width / 2;

			if (handle.getCenterY() < boundingBox.getY())
				handle.y = boundingBox.y - handle.height / 2;
			else if (handle.getCenterY() > boundingBox.getMaxY())
				handle.y = boundingBox.y + boundingBox.height - handle.height
						/ 2;
		}
	}

	/**
	 * @param stateIn
	 * @return Returns the label anchor shifted by the scaled label offset of
	 * the cell geometry.
	 */
	private mxPoint getLabelRelativeFrom(mxCellState stateIn)
	{
		mxPoint label = getLabelAnchor();

		mxGeometry geometry = ((mxCell) stateIn.getCell()).getGeometry();

		if (geometry != null)
		{
			mxPoint offset = geometry.getOffset();
			if (offset != null)
			{
				double scale = graphComponent.getGraph().getView().getScale();
				label.setX(label.getX() + offset.getX() * scale);
				label.setY(label.getY() + offset.getY() * scale);
			}
		}

		return label;
	}

	/**
	 * @return Returns the center of the non-terminal control point bounds.
	 */
	private mxPoint getLabelAnchor()
	{
		// Dereferences the bounds directly, so the edge must have at least one non-terminal
		// control point.
		Rectangle boundingBox = getNonTerminalControlBounds();
		return new mxPoint(boundingBox.getCenterX(), boundingBox.getCenterY());
	}

	/**
	 * @return Returns a rectangle that includes all the non-terminal control
	 * points, or null, if the edge has no such points.
	 */
	private Rectangle getNonTerminalControlBounds()
	{
		Rectangle boundingBox = null;
		int elbowCount = 3;

		// With exactly three points (start, one elbow, end), the bounds run from the elbow to the
		// start or to the end, depending on the comparisons below. Otherwise they enclose every
		// point except the first and last, which are the terminals. The result is null when no
		// such point exists.
		if (state.getAbsolutePointCount() == elbowCount)
		{
			// Checks orientation of segments
			String elbow = mxUtils.getString(state.getStyle(),
					mxConstants.STYLE_ELBOW);
			mxPoint start = state.getAbsolutePoint(0);
			mxPoint point = state.getAbsolutePoint(1);
			mxPoint end = state.getAbsolutePoint(2);

			if ((elbow != null) && (start != null) && (point != null)
					&& (end != null))
			{
				double tolerance = 1.0e-4;

				if (elbow.equalsIgnoreCase("vertical"))
				{
					// horizontal check
					if ((Math.abs(point.getY() - start.getY()) < tolerance))
					{
						boundingBox = new Rectangle(
								(int) point.getX(), (int) point.getY(), 0, 0);
						boundingBox.add(new Point((int) start.getX(),
								(int) start.getY()));
					}
					else if (Math.abs(point.getY() - end.getY()) < tolerance)
					{
						boundingBox = new Rectangle(
								(int) point.getX(), (int) point.getY(), 0, 0);
						boundingBox.add(new Point((int) end.getX(),
								(int) end.getY()));
					}
				}
				else
				{
					// vertical check
					if ((Math.abs(point.getX() - start.getX()) < tolerance))
					{
						boundingBox = new Rectangle(
								(int) point.getX(), (int) point.getY(), 0, 0);
						boundingBox.add(new Point((int) start.getX(),
								(int) start.getY()));
					}
					else if (Math.abs(point.getX() - end.getX()) < tolerance)
					{
						boundingBox = new Rectangle(
								(int) point.getX(), (int) point.getY(), 0, 0);
						boundingBox.add(new Point((int) end.getX(),
								(int) end.getY()));
					}
				}
			}
		}
		else
		{
			for (int i = 1; i < this.state.getAbsolutePointCount() - 1; i++)
			{
				mxPoint point = this.state.getAbsolutePoint(i);

				if (point != null)
				{
					if (boundingBox == null)
					{
						boundingBox = new Rectangle(
								(int) point.getX(),
								(int) point.getY(), 0, 0);
					}
					else
					{
						boundingBox.add(new Point((int) point.getX(),
								(int) point.getY()));
					}
				}
			}
		}

		return boundingBox;
	}

	/**
	 * Converts the given absolute points to points relative to the line
	 * between the centers of the source and target states.
	 * 
	 * @param stateIn
	 * @param source
	 * @param target
	 * @param points
	 * @return Returns the relative points.
	 */
	private List<mxPoint> absoluteToRelativePoints(mxCellState stateIn,
			mxCellState source, mxCellState target, List<mxPoint> points)
	{
		double scale = stateIn.getView().getScale();
		List<mxPoint> result = new ArrayList<mxPoint>();

		mxPoint p0 = new mxPoint(source.getCenterX(), source.getCenterY());
		mxPoint pe = new mxPoint(target.getCenterX(), target.getCenterY());
		double x1, y1, x2, y2;
		x1 = p0.getX();
		y1 = p0.getY();
		x2 = pe.getX();
		y2 = pe.getY();

		double vx = x2 - x1;
		double vy = y2 - y1;

		double len = Math.sqrt(vx * vx + vy * vy);

		Iterator<mxPoint> iter = points.iterator();

		while (iter.hasNext())
		{
			mxPoint point = iter.next();
			double x = point.getX();
			double y = point.getY();
			// Because vx and vy are the differences of the centers, this equals -(vx² + vy²), the
			// negative squared length. If both centers coincide it is zero and both results become
			// NaN or infinite.
			double denominator = -y2 * vy + y1 * vy - vx * x2 + vx * x1;

			// newx is the projection of the point onto the line from source center to target
			// center, as a fraction of its length: 0 at the source center and 1 at the target
			// center. newy is the signed perpendicular distance, divided by scale to give unscaled
			// units. For example, with source (0,0), target (100,0), point (50,20) and scale 1,
			// the result is (0.5, 20).
			double numerator = (-y * y2 + y * y1 + y1 * y2 - y1 * y1 - x2 * x + x2 * x1
					+ x1 * x - x1 * x1);
			double newx = numerator / denominator;
			numerator = len * (-y * vx + y1 * vx + x * vy - x1 * vy);
			double newy = numerator / denominator / scale;

			result.add(new mxPoint(newx, newy));
		}

		return result;
	}

	/*
	 * Paints all visible handles that intersect the clip.
	 */
	@Override
	public final void paint(Graphics graphics)
	{
		Graphics2D graphics2 = (Graphics2D) graphics;
		if (handles != null && isHandlesVisible())
		{
			for (int i = 0; i < handles.length; i++)
			{
				// Handles outside the clip are skipped.
				if (isHandleVisible(i)
						&& graphics2.hitClip(handles[i].x, handles[i].y,
								handles[i].width, handles[i].height))
				{
					paintHandle(graphics2, i);
				}
			}
		}
	}

	/**
	 * @param graphics2
	 * @param indx
	 */
	private void paintHandle(Graphics2D graphics2, int indx)
	{
		graphics2.setColor(getHandleFillColor(indx));

		if (isLabel(indx))
		{
			// The label handle is painted only while the handler is inactive.
			if (!isActive())
			{
				// Draws a filled triangle in the lower right half and a border
				Polygon poly = new Polygon();
				poly.addPoint(handles[indx].x,
						handles[indx].y + handles[indx].height);
				poly.addPoint(handles[indx].x + handles[indx].width,
						handles[indx].y + handles[indx].height);
				poly.addPoint(handles[indx].x + handles[indx].width,
						handles[indx].y);

				graphics2.fillPolygon(poly);
				graphics2.setColor(getHandleBorderColor(indx));

				graphics2.drawRect(handles[indx].x, handles[indx].y,
						handles[indx].width - 1, handles[indx].height - 1);
			}
		}
		else
		{
			graphics2.fillRect(handles[indx].x, handles[indx].y,
					handles[indx].width, handles[indx].height);

			graphics2.setColor(getHandleBorderColor(indx));

			graphics2.drawRect(handles[indx].x, handles[indx].y,
					handles[indx].width - 1, handles[indx].height - 1);
		}
	}

}
