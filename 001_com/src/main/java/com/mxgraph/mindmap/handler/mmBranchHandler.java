/*
 * Handles mouse input and painting for one selected mind-map edge: round handles on its points,
 * inserting and removing inner points, and sliding a branch label along its curve. mousePressed
 * picks the gesture. It may drag a handle, remove or insert a point at once, or arm a label move.
 * mouseDragged previews the change: it redraws the view state from currentPoints, or writes a
 * freeLabelPosition ratio into the state's style. mouseReleased writes that preview into the model
 * in one update. reset puts the model's points back on screen and removes the floating preview
 * handle that start added.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.shape.mmBranchLabelShape;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.util.mmControlKeyHit;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.mindmap.view.mmGraphView;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.handler.mxCellHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.callavo.gaia.graphlayout.utils.BranchCurveUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * The handles array has one entry per absolute point of the edge, so index 0 and the last index
 * are the source and target terminals.
 */
public class mmBranchHandler extends mxCellHandler
{

	/**
	 * Whether the handles are painted highlighted. Default is false.
	 */
	protected boolean highlight = false;

	/**
	 * Stores the list of current points for the current mouse gesture.
	 */
	protected List<mxPoint> currentPoints;

	/**
	 * States of the visible source and target terminals.
	 */
	protected mxCellState source, target;
	
    /**
     * Distance from the press point to the centre of the grabbed handle, so the preview handle
     * keeps its place under the cursor instead of jumping to it; it is set back to (0, 0) in
     * reset.
     */
    protected mxPoint offsetHandle = new mxPoint();
    /**
     * Floating component added to the graph control for the length of a handle gesture; it is
     * non-null only between start and reset.
     */
    protected JComponent previewHandle;
    
    /**
     * Set when a press has already changed the model, so the release that follows is consumed once
     * and then cleared.
     */
    boolean consumeNextMouseReleasedEvent;

	public mmBranchHandler(mxGraphComponent graphComponent, mxCellState state)
	{
		super(graphComponent, state);
	}

	/**
	 * Invoked when this handler is refreshed.
	 */
	public final void refresh(mxCellState state)
	{
		super.refresh(state);
		
		mxGraphView view = graphComponent.getGraph().getView();
		
		// Terminal states are cached here because redrawState passes them to updatePoints when it
		// previews new points.
		source = view.getState(view.getVisibleTerminal(state.getCell(), true));
		target = view.getState(view.getVisibleTerminal(state.getCell(), false));
	}

	/**
	 * Creates and returns a non-cloneable handle collection,
	 * which contains the handles for the given state.
	 */
	protected final Rectangle[] createHandles()
	{
		// Handles include both terminal points; isHandleEnabled later blocks dragging of the first
		// and last.
		Rectangle[] h = new Rectangle[state.getAbsolutePointCount()];

		for (int i = 0; i < h.length; i++)
		{
			mxPoint pt = state.getAbsolutePoint(i);
			h[i] = createHandle(pt, mmConstants.BRANCH_HANDLE_SIZE);
		}

		return h;
	}
	
	/**
	 * Returns <code>highlight</code>.
	 */
	public final boolean getHighlight()
	{
		return highlight;
	}

	/**
	 * Sets <code>highlight</code>.
	 */
	public final void setHighlight(boolean value)
	{
		highlight = value;
	}
	
	/**
	 * Returns true if the handle at the specified index is enabled.
	 */
	protected final boolean isHandleEnabled(int index)
	{
		// Before handles exist, no index counts as enabled.
		if (handles != null)
		{
			// Relationships connected to a flow cell have no movable handles.
			if(state.getCell() instanceof mmRelationshipCell && (((mmRelationshipCell) state.getCell()).getTarget() instanceof mmFlowCell || ((mmRelationshipCell) state.getCell()).getSource() instanceof mmFlowCell))
				return false;
			// The terminal points (first and last handle) cannot be dragged.
			return index > 0 && index < handles.length-1;
		}
		
		return false;
	}

	/**
	 * Creates and returns a non-cloneable handle bounds.
	 */
	protected final Rectangle createHandle(mxPoint center, int size)
	{
		// Coordinates are truncated before half the size is subtracted, e.g. centre (100.7, 50.2)
		// with size 10 gives a rectangle at (95, 45); with an odd size such as 9, the integer half
		// is 4.
		return new Rectangle((int) center.getX() - size / 2, (int) center.getY() - size / 2, size, size);
	}

	/**
	 * Processes a mouse down event.
	 */
	public final void mousePressed(MouseEvent e)
	{
		// Label flags are cleared on each press so that a label gesture from an earlier press
		// cannot carry over.
		labelMove = false;
		labelHit = false;
		// A press on the visible target handle is left to the mind-map handler.
		if (((mmGraphComponent) graphComponent).getMindMapHandler().targetHandle.isVisible() && ((mmGraphComponent) graphComponent).getMindMapHandler().hitsTargetHandle(e))
		{
			return;
		}
		
		// The label can be grabbed only if its bounds contain the press and the cell is a branch
		// whose getBoxBranch() is null.
		labelHit = (state != null && state.getLabelBounds() != null && state.getLabelBounds().contains(e.getX(), e.getY())) && (state.getCell() instanceof mmBranchCell && ((mmBranchCell) state.getCell()).getBoxBranch() == null);
				
		// Nothing to do unless the label was hit or the handles are visible
		if (!labelHit && !isHandlesVisible())
		{
			return;
		}
		
		// A press on the fold icon is left to whatever handles that control.
		mmControlKeyHit controlHit = ((mmGraphComponent) graphComponent).getControlKeyAt(e.getX(), e.getY());
		if (controlHit != null && mmConstants.CONTROL_FOLD_ICON.equals(controlHit.getKey()))
		{
			return;
		}

		// Selects the topmost index that intersects the location
		if (!e.isConsumed())
		{
			int tmp = getIndexAt(e.getX(), e.getY());

			// Ignores ports and labels which are handled in other handlers
			// by reference, instead of using this index.
			if (!isIgnoredEvent(e) && tmp >= 0 && isHandleEnabled(tmp) && !graphComponent.isToggleEvent(e))
			{
				// Any open in-place editor is stopped before the handle drag begins.
				graphComponent.stopEditing(true);
				start(e, tmp);
				e.consume();
				labelHit = false;
			}
		}
		
		mxGraph graph = graphComponent.getGraph();
		mxGeometry geo = graph.getModel().getGeometry(state.getCell());

		if (geo != null)
		{
			// A remove point event removes the point at the handle
			if (e.isConsumed() && first != null)
			{
				// Removal needs an inner handle. getPoints leaves out the source terminal, so
				// handle index maps to list position index - 1. For example, with 4 absolute
				// points, handle 2 removes the second inner point.
				if (canManipulatePoints() && ((mmGraphComponent) graphComponent).isRemovePointEvent(e)
						&& index > 0 && index < state.getAbsolutePointCount())
				{
					List<mxPoint> pts = getPoints(index, 0, 0);
					pts.remove(index - 1);
					geo = (mxGeometry) geo.clone();
					geo.setPoints(pts);

					graph.getModel().beginUpdate();
					try
					{
						graph.getModel().setGeometry(state.getCell(), geo);
						// Edge style routing is turned off ("0") while inner points remain and
						// turned back on ("1") once none are left; the same rule is applied on
						// release.
						graph.setCellStyles(
								mxConstants.STYLE_NOEDGESTYLE,
								(geo.getPoints().size() == 0)
										? "1"
										: "0",
								new Object[] { state.getCell() });
					}
					finally
					{
						graph.getModel().endUpdate();
					}

					// reset redraws from the new geometry and removes the preview handle; the flag
					// makes the matching release do nothing more.
					reset();
					labelHit = false;
					consumeNextMouseReleasedEvent = true;
				}
				else if (highlight && !graphComponent.isToggleEvent(e))
				{
					// Changes the cell selection before delegating the control
					// to the selection cell handler for further processing
					graphComponent.selectCellForEvent(state.getCell(), e);
					// A highlighted handler that is not the selection handler selects the cell,
					// then passes the gesture to the handler registered for the selection, which
					// is cast to this class.
					mmBranchHandler tmp = (mmBranchHandler) graphComponent
							.getSelectionCellsHandler().getHandler(state.getCell());

					// Pass control to the selection cell handler
					tmp.start(e, index);
					labelHit = false;

					reset();
				}
			}
			// An add point event on the edge adds a new point
			else if (canManipulatePoints() && ((mmGraphComponent) graphComponent).isAddPointEvent(e))
			{
				// A zero-size rectangle at the cursor tests whether the press lies on the drawn
				// edge.
				Rectangle hit = new Rectangle(e.getX(), e.getY(), 0, 0);

				if (graphComponent.getCanvas().intersects(graphComponent, hit, state))
				{
					// The nearest segment index is used as the insert position in the inner point
					// list, and idx + 1 is the handle index because handles also count the source
					// terminal. For example, idx 1 inserts between the first and second inner
					// points and starts a gesture on handle 2.
					int idx = mxUtils.findNearestSegment(state, e.getX(),
							e.getY());

					if (idx >= 0)
					{
						mxPoint pt = ((mmGraph) graph).absoluteToRelativePoint(state, e.getX(), e.getY());
						currentPoints = getPoints(0, 0, 0);
						currentPoints.add(idx, pt);
						redrawState(currentPoints, graphComponent.getPreviewAlpha());
						start(e, idx + 1);
						// The event is not yet consumed here, so calling mouseReleased commits the
						// inserted point at once; the real release is then swallowed through the
						// flag.
						mouseReleased(e);
						graphComponent.selectCellForEvent(state.getCell(), e);
						e.consume();
						labelHit = false;
						consumeNextMouseReleasedEvent = true;
					}
				}
			}
			// Starts moving the label
			else if (labelHit)
			{
				// Clearing currentPoints keeps the release from committing stale points during a
				// label move; first only marks that a gesture is active.
				currentPoints = null;
				first = e.getPoint();
			}
		}
	}
	
	/**
	 * Starts handling a gesture at the given handle index and shows the
	 * preview handle.
	 */
	public final void start(MouseEvent e, int index)
	{
		super.start(e, index);
		
		// On a grid event, the press point is replaced by its grid-snapped position, and snap is
		// cleared so the first drag works out a fresh snap offset.
		if (isSnapToGridEvent(e) && (this.state != null || target != null))
		{	
			mxPoint snapIn = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), 0.0, 0.0);
			first = new Point((int) snapIn.getX(), (int) snapIn.getY());
			snap = null;
		}
		
		// Index 0 is the source terminal, which gets no offset. For example, a press at (105, 52)
		// on a handle centred at (100, 50) stores (5, 2), so the preview is centred on the handle
		// and not on the cursor.
		if (index > 0)
        {
            offsetHandle.setX(e.getX() - handles[index].getCenterX());
            offsetHandle.setY(e.getY() - handles[index].getCenterY());
        }
        previewHandle = createPreviewHandle();
        previewHandle.setLocation(e.getX() - (previewHandle.getWidth() / 2) - (int) offsetHandle.getX(), e.getY() - (previewHandle.getHeight() / 2) - (int) offsetHandle.getY());
        // Adding at position 0 puts the preview in front of the graph control's other children.
        graphComponent.getGraphControl().add(previewHandle, 0);
	}
	
	protected final JComponent createPreviewHandle()
	{
		// The preview is drawn in the highlight colours.
		final int s = mmConstants.BRANCH_HANDLE_SIZE;
		final int lw = mmConstants.BRANCH_HANDLE_LINEWIDTH;
		
		JComponent comp = new JComponent()
		{
			private static final long serialVersionUID = 2389927876635270622L;

			public void paint(Graphics g)
			{
				super.paint(g);
				mxUtils.setAntiAlias((Graphics2D) g, true, false);
				g.setColor(mmConstants.BRANCH_HANDLE_HIGHLIGHT_FILLCOLOR);
				// The oval is inset by half the line width so the stroke fits inside the s by s
				// component; for example s 10 and lw 2 give an 8 by 8 oval at (1, 1).
				g.fillOval(lw / 2, lw / 2, s - lw, s - lw);
				((Graphics2D) g).setStroke(new BasicStroke(mmConstants.BRANCH_HANDLE_LINEWIDTH));
				g.setColor(mmConstants.BRANCH_HANDLE_HIGHLIGHT_LINECOLOR);
				g.drawOval(lw / 2, lw / 2, s - lw, s - lw);
			}
		};
		comp.setSize(s, s);
		
		return comp;
	}
	
	protected final boolean isHandleVisible(int index)
	{
		// While a gesture is active, the dragged handle is hidden because the preview handle
		// stands in for it.
		return super.isHandleVisible(index) && (first == null || index != this.index);
	}
	
	/**
	 * Returns the inner points relative to the state, with the point at the
	 * given index moved by the given translation.
	 */
	public final List<mxPoint> getPoints(int index, double tx, double ty)
	{
		// Only inner points are collected, since the first and last absolute points are the
		// terminals. Index 0 therefore replaces nothing and returns the current inner points
		// unchanged.
		List<mxPoint> pts = new ArrayList<mxPoint>();
        for (int i = 1; i < state.getAbsolutePointCount() - 1; i++)
        {
                mxPoint p = state.getAbsolutePoint(i);

                // The moved point is taken from the handle centre plus the translation. For
                // example, centre (100, 50) with tx 7 and ty -3 gives (107, 47) before conversion
                // to relative coordinates.
                if (i == index)
                {
                        p = new mxPoint(handles[index].getCenterX() + tx, handles[index]
                                .getCenterY() + ty);
                }

                pts.add(p);
        }

        return ((mmGraph) graphComponent.getGraph()).absoluteToRelativePoints(state, pts);
	}

	/**
	 * True once a label drag has changed the position, so the release commits freeLabelPosition
	 * instead of points.
	 */
	private boolean labelMove;
	/**
	 * True when the press landed on a movable branch label.
	 */
	private boolean labelHit;
	
	public final void mouseDragged(MouseEvent e)
	{
		// Drags already consumed by another handler are ignored.
		if(e.isConsumed())
			return;
		
		if (first != null)
		{
			if (labelHit)
			{
				labelMove = true;
				
				// The cursor is projected onto the curve. Half the label length (including a
				// scaled buffer on each side) is added, so the label is centred on the cursor.
				mxCurve curve = ((mmCellState) state).getEdgeShape().getCurve();
				double totalLength = curve.getCurveLength(mxCurve.CORE_CURVE);
				double labelLength = ((mmBranchLabelShape) ((mmCellState)state).getLabelShape()).getLabelSize() + 2D * mmBranchLabelShape.LABEL_BUFFER * state.getView().getScale();
				mxPoint pt = new mxPoint(e.getPoint());
				double length = BranchCurveUtils.getIntersectionLength(curve, pt) + labelLength / 2.0D;

				// Positions that would push the label past either end of the curve are skipped,
				// and the label stays where it was.
				if (length < totalLength && length > labelLength)
				{
					// Overlap is the curve length taken up by a floating idea terminal. On a
					// reversed label from a floating idea, it is measured from the other end.
					double overlap;
					if(((mxICell) state.getCell()).getTerminal(true) instanceof mmFloatingIdeaCell && curve.isLabelReversed())
					{
						// if we are a reverse branch, we need to calculate overlapping from the opposite end.
						overlap = totalLength -  BranchCurveUtils.calculateFloatingIdeaOverlap(curve, state);
					}
					else
					{
						overlap = BranchCurveUtils.calculateFloatingIdeaOverlap(curve, state);
					}
				
					// if we have a source/target overlap, then we need to check that calculation to maintain partial mouse tracking.
					double ratio = Math.min((totalLength - (overlap + labelLength)) / totalLength, (totalLength - length)/totalLength);
																	
					// The ratio is the remaining fraction of the curve, capped so the label stays
					// clear of the overlap. For example, with total 200, label 40, overlap 20 and
					// length 120, it is min(140/200, 80/200) = 0.4. It is stored only in the view
					// state's style until release.
					state.getStyle().put("freeLabelPosition", ratio);
					mxRectangle labelBounds = ((mmBranchLabelShape) ((mmCellState)state).getLabelShape()).updateLabelBounds(state.getLabel(), state.getStyle());
					
					if (labelBounds != null)
						state.setLabelBounds(labelBounds);
					
					// The label bounds are recomputed from the new ratio before redrawing, so the
					// hit test in the next mousePressed uses the moved label.
					graphComponent.redraw(state);
					
				}
				
				e.consume();
				
				
			}
			else
			{
				mxPoint pt;
				int dx;
				int dy;
				
				// Snapping measures from the target's offset if there is a target, else from this
				// state's offset.
				if (isSnapToGridEvent(e) && (this.state != null || this.target != null))
				{
					mxPoint abs;
					
					if (this.target != null)
						abs = target.getAbsoluteOffset();
					else
						abs = this.state.getAbsoluteOffset();
					
					double offsetX = abs.getX() - first.x;
					double offsetY = abs.getY() - first.y;
					pt = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), offsetX, offsetY);
					
					// The snap correction is worked out once per gesture, as the gap between the
					// first snapped point and the handle's original absolute point, and then added
					// to each later delta.
					if (snap == null)
					{
						mxPoint original = this.state.getAbsolutePoint(index);
						snap = new Point((int) (pt.getX()-original.getX()),(int) (pt.getY()-original.getY()));
					}
					
					dx = (int) pt.getX() - first.x + snap.x;
					dy = (int) pt.getY() - first.y + snap.y;
				}
				else
				{
					pt = new mxPoint(e.getPoint());
					dx = (int) pt.getX() - first.x;
					dy = (int) pt.getY() - first.y;
				}
						
				// Stores current points for later use
				currentPoints = getPoints(index, dx, dy);
		
				// Previews new point location
				redrawState(currentPoints, graphComponent.getPreviewAlpha());
				
				e.consume();
				
				
				// The preview follows the snapped or raw cursor, shifted back by the grab offset.
				if (previewHandle != null)
				{
					previewHandle.setLocation((int) pt.getX() - (previewHandle.getWidth() / 2) - (int) offsetHandle.getX(), (int) pt.getY() - (previewHandle.getHeight() / 2) - (int) offsetHandle.getY());
				}
			}
			((mmGraphComponent) graphComponent).getMindMapHandler().getImageLineHandler().refresh();
		}
	}

	/**
	 * Possibly adds, moves or removes point from edge.
	 */
	public final void mouseReleased(MouseEvent e)
	{
		// Nothing is committed unless a gesture started here and no other handler consumed the
		// release.
		if (!e.isConsumed() && first != null)
		{
			if (labelMove)
			{
				// The ratio comes from the view state's style written by mouseDragged; NaN means
				// none was stored, and non-finite values are never written to the model.
				Double position = mxUtils.getDouble(state.getStyle(), "freeLabelPosition", Double.NaN);
				
				if (position != null && !Double.isNaN(position) && !Double.isInfinite(position))
				{
					mxGraph graph = graphComponent.getGraph();
					graph.getModel().beginUpdate();
					try
					{
						// The ratio is written into the model style as a string inside one update.
						graph.setCellStyles("freeLabelPosition", Double.toString(position), new Object[] { state.getCell() });
					}
					finally
					{
						graph.getModel().endUpdate();
					}
				}
				e.consume();
			}
			else if (currentPoints != null)
			{
				mxGraph graph = graphComponent.getGraph();
				mxGeometry geo = graph.getModel().getGeometry(state.getCell());
		
				if (geo != null)
				{
					// The geometry is cloned, given the previewed points, and set through the
					// model, so the change goes through a model update.
					geo = (mxGeometry) geo.clone();
					geo.setPoints(currentPoints);
		
					graph.getModel().beginUpdate();
					try
					{
						graph.getModel().setGeometry(state.getCell(), geo);
						graph.setCellStyles(
								mxConstants.STYLE_NOEDGESTYLE,
								(geo.getPoints().size() == 0)
										? "1"
										: "0",
								new Object[] { state.getCell() });
					}
					finally
					{
						graph.getModel().endUpdate();
					}
		
					e.consume();
				}
			}
		}
		
		// This check runs after the commit block, so a release flagged by mousePressed is consumed
		// before the superclass handles it.
		if (consumeNextMouseReleasedEvent)
		{
			e.consume();
			consumeNextMouseReleasedEvent = false;
		}
		
		super.mouseReleased(e);
	}

	/**
	 * Resets the state of the points.
	 */
	public final void reset()
	{
		// During a gesture, the state is redrawn at full alpha from the model's points, which
		// drops any preview that was not committed.
		if (first != null)
		{
			mxGraph graph = graphComponent.getGraph();
			mxGeometry geo = graph.getModel().getGeometry(state.getCell());

			List<mxPoint> pts = null;

			if (geo != null)
			{
				pts = geo.getPoints();
			}

			redrawState(pts, 1.0);
		}

		super.reset();
		
		if (previewHandle != null)
		{
			// The preview handle is taken off its parent and the grab offset is cleared for the
			// next gesture.
			previewHandle.getParent().remove(previewHandle);
			previewHandle = null;
			offsetHandle.setX(0);
			offsetHandle.setY(0);
		}
	}

	/**
	 * Redraws the state using the given points.
	 */
	public final void redrawState(List<mxPoint> points, double alpha)
	{
		
		mxGraph graph = graphComponent.getGraph();
		// The old box is copied first so the repaint covers both where the edge was and where it
		// is now.
		mxRectangle oldBBox = new mxRectangle(state.getBoundingBox());
		
		// Points, offset, label bounds, edge bounds and bounding box are updated in this order,
		// since later steps read the results of earlier ones.
		graph.getView().updatePoints(state, points, source, target);
		state.setAbsoluteOffset(graph.getView().getPoint(state, graph.getCellGeometry(state.getCell())));
		graph.getView().updateLabelBounds(state);
		graph.getView().updateEdgeBounds(state);
		graph.getView().updateBoundingBox(state);
		
		// Boundary clouds attached to a branch are recomputed so they follow the moved points.
		if (state.getCell() instanceof mmBranchCell)
		{
			mmBranchCell branch = (mmBranchCell) state.getCell();
			List<mmBoundaryCell> boundaries = branch.getBoundaries();
			mmGraphView view = (mmGraphView) graph.getView();
			
			for (mmBoundaryCell boundary : boundaries)
			{
				view.updateCloud(view.getState(boundary));	
			}
		}
		
		// Repaints the union of the old and new bounds
		mxRectangle bounds = revalidateState(null, state, alpha);
		
		if (bounds != null && oldBBox != null)
			bounds.add(oldBBox);
		
		// The repaint uses the union of the new extents and the old box.
		graphComponent.getGraphControl().repaint(bounds.getRectangle());
		
	}
	
	/**
	 * Revalidates the given state and its children and returns the union of
	 * their bounding boxes.
	 */
	protected final mxRectangle revalidateState(mxCellState parentState, mxCellState state, double alpha)
	{
		// At the top call parentState is null, so the state itself is not revalidated; each child
		// is marked invalid and revalidated against its parent, and the boxes are merged through
		// the recursion.
		mxRectangle bbox = new mxRectangle(state.getBoundingBox());
		
		mxGraph graph = graphComponent.getGraph();

		if (parentState != null)
		{
			state.setInvalid(true);
			graph.getView().validateBounds(parentState, state.getCell());
			graph.getView().validatePoints(parentState, state.getCell());
		}

		bbox.add(new mxRectangle(state.getBoundingBox()));
		int childCount = graph.getModel().getChildCount(state.getCell());
		for (int i = 0; i < childCount; i++)
		{
			mxCellState childState = graph.getView().getState(graph.getModel().getChildAt(state.getCell(), i));
			if (childState != null)
			{
				mxRectangle tmp = revalidateState(state, childState, alpha);
				
				if (tmp != null)
					bbox.add(tmp);
			}
		}
		
		return bbox;
	
	}

	/**
	 * Returns true if the handle at the given index is a label handle. This
	 * always returns false for this handler.
	 */
	public final boolean isLabel(int indexIn)
	{
		return false;
	}

	/**
	 * Paints this handler.
	 */
	public final void paint(Graphics g)
	{
		if (handles != null)
		{
			Graphics2D g2 = (Graphics2D) g;
			mxUtils.setAntiAlias((Graphics2D) g, true, false);

			// The stroke-control hint is saved here and restored at the end so other painting is
			// not affected.
			Object keyStrokeHint = g2
					.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					RenderingHints.VALUE_STROKE_PURE);
			
			// Paint the handles and the folding controls
			if (isHandlesVisible())
			{
				Color fillColor;
				Color lineColor;
			
				// The colours depend on whether points can be changed and on the highlight flag;
				// handles that cannot be changed use the disabled colour.
				if (canManipulatePoints())
				{
					if (highlight)
					{
						fillColor = mmConstants.BRANCH_HANDLE_HIGHLIGHT_FILLCOLOR;	
						lineColor = mmConstants.BRANCH_HANDLE_HIGHLIGHT_LINECOLOR;
					}
					else
					{
						fillColor = mmConstants.BRANCH_HANDLE_FILLCOLOR;	
						lineColor = mmConstants.BRANCH_HANDLE_LINECOLOR;
					}
				}
				else
				{
					if (highlight)
					{
						fillColor = mmConstants.BRANCH_HANDLE_LINECOLOR;	
						lineColor = mmConstants.BRANCH_HANDLE_DISABLED_COLOR;
					}
					else
					{
						fillColor = mmConstants.BRANCH_HANDLE_DISABLED_COLOR;	
						lineColor = mmConstants.BRANCH_HANDLE_LINECOLOR;
					}	
				}
				
				// All fills are painted first, then all outlines, so every outline lies on top of
				// the fills.
				for (int i = 0; i < handles.length; i++)
				{
					if (isHandleVisible(i))
					{
						g.setColor(fillColor);
						paintHandle(g, handles[i], true, 0);
					}
				}
				
				g.setColor(lineColor);
				((Graphics2D) g).setStroke(new BasicStroke(mmConstants.BRANCH_HANDLE_LINEWIDTH));
			
				for (int i = 0; i < handles.length; i++)
				{
					if (isHandleVisible(i))
					{
						g.setColor(lineColor);
						paintHandle(g, handles[i], false, mmConstants.BRANCH_HANDLE_LINEWIDTH);
					}
				}
			}
			
			drawFoldingIcons(g2);

			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
					keyStrokeHint);
		}
	}
	
	private void drawFoldingIcons(Graphics2D g2)
	{
		mmGraphComponent mindMapComponent = (mmGraphComponent) graphComponent;
		
		if (mindMapComponent.isControlsVisible() && mindMapComponent.isShowCollapseIcon() && !mindMapComponent.getMindMapHandler().isControlsOnly())
		{
			if (state != null)
			{
				double scale = state.getView().getScale();
				// The target handle's full radius is its inner radius, the spacing and the outer
				// width counted twice; it is not scaled.
				double targetRadius = mmConstants.TARGET_HANDLE_INNER_RADIUS + mmConstants.TARGET_HANDLE_RADIUS_SPACING + mmConstants.TARGET_HANDLE_OUTER_WIDTH + mmConstants.TARGET_HANDLE_OUTER_WIDTH;
				// The fold icon is placed beyond both the scaled control buffer and the target
				// handle ring, whichever is farther.
				double dist = Math.max(mmConstants.BRANCH_CONTROL_BUFFER * scale, targetRadius);
				mindMapComponent.drawControlIcon(g2, scale, state, mmConstants.CONTROL_FOLD_ICON, dist);
			}
			else
			{
				Logger.getLogger(mmBranchHandler.class).warn("Invalid state for the branch handler, wont draw folding icons");
			}
		}
	}
	
	public final boolean isHandlesVisible()
	{
		// Handles show only when the component's control-point setting and the superclass both
		// allow it.
		return ((mmGraphComponent) graphComponent).isShowControlPoints() && super.isHandlesVisible();
	}
	
	private boolean canManipulatePoints()
	{
		// Points can be changed unless the cell is a relationship with a flow cell at either end;
		// a null state counts as changeable. isHandleEnabled applies the same rule.
		return state == null || !(state.getCell() instanceof mmRelationshipCell) || !(((mmRelationshipCell) state.getCell()).getTarget() instanceof mmFlowCell) && !(((mmRelationshipCell) state.getCell()).getSource() instanceof mmFlowCell);
	}

	/**
	 * Paints the given handle.
	 */
	protected final void paintHandle(Graphics g, Rectangle handle, boolean fill, int lw)
	{
		// The oval is inset by half the line width. A fill call passes 0 and covers the whole
		// rectangle, while an outline with lw 2 on a 10-wide handle is drawn 8 wide at x + 1.
		int hlw = lw/2;
		
		if (fill)
		{
			g.fillOval(handle.x + hlw, handle.y + hlw, handle.width - lw, handle.height - lw);
		}
		else
		{
			g.drawOval(handle.x + hlw, handle.y + hlw, handle.width - lw, handle.height - lw);
		}
	}

	/**
	 * Returns the number of handles, or -1 if there are none.
	 */
	public final int getHandleCount()
	{
		// Returning -1 instead of 0 tells a handler whose handles were never created apart from an
		// edge with no points.
		if (handles != null)
		{
			return handles.length;
		}

		return -1;
	}
	
	private boolean isSnapToGridEvent(MouseEvent e)
	{
		return this.graphComponent.isGridEnabledEvent(e);
	}
	
	/**
	 * Snap correction for the current grid-snapped drag; start clears it, and the first snapped
	 * drag sets it.
	 */
	private transient java.awt.Point snap;
}
