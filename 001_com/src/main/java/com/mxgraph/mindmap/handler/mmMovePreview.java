package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.shape.mmBranchLabelShape;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.mindmap.view.mmGraphView;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.handler.mxMovePreview;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class mmMovePreview extends mxMovePreview
{
	private static final Logger LOGGER = Logger.getLogger(mmMovePreview.class);
	private transient List<mxPoint> oldPoints;
	private transient Point first, snap;


	public mmMovePreview(mmGraphComponent graphComponent) {
		super(graphComponent);
		hideSelectionHandler = true;
	}


	@Override
	public void start(MouseEvent e, mxCellState state)
	{
		oldPoints = null;

		// A toggle event on a cell that is not selected starts no move.
		if (graphComponent.isToggleEvent(e)  &&  !graphComponent.getGraph().isCellSelected(state.getCell()))
		{
			//a toggle event on a cell that is not selected starts no move
			e.consume();

			return;
		}

		super.start(e,  state);
		first = e.getPoint();
		if(startState != null){
			double position = mxUtils.getDouble(startState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);
			mxPoint target = new mxPoint(
					startState.getX() + position * startState.getWidth(),
					startState.getCenterY()); 
				
			// This is the offset from the press point to the target handle point (x at the style's
			// fraction of the width, y at the centre). For example, x 100, width 80 and position
			// 0.5 put the handle at 140, so a press at 150 gives snap.x 10.
			snap = new Point((int)(first.getX() - target.getX()), (int)(first.getY() - target.getY()));
		}
		/*
		 * Include the bounding boxes of the preview states and their children in the dirty region.
		 */
		if (placeholder == null && previewStates != null)
		{
			for (mxCellState s : previewStates)
			{
				mxRectangle dirty = s.getBoundingBox();

				if (dirty != null)
				{
					if (lastDirty == null)
					{
						lastDirty = dirty;
					}
					else
					{
						lastDirty.add(dirty);
					}
				}

				// The children's bounding boxes are added so that the area they leave behind is
				// repainted.
				addChildCellsToLastDirty(s);
			}
		}
	}


	private void addChildCellsToLastDirty(mxCellState s)
	{
		Object cell = s.getCell();
		Object[] childCells = graphComponent.getGraph().getChildCells(cell);
		for(Object childCell:childCells)
		{
			mxCellState childState = graphComponent.getGraph().getView().getState(childCell);
			if(childState != null)
			{
				mxRectangle boundingBox = childState.getBoundingBox();
				if(boundingBox != null)
				{
					lastDirty.add(boundingBox);
				}
			}
		}
		
	}


	/**
	 * Floating idea cells and branch box cells are treated as opaque
	 * when dragging mindmap cells.
	 */
	@Override
	protected boolean isCellOpaque(Object cell)
	{
		mmGraph graph = (mmGraph) graphComponent.getGraph();
		return super.isCellOpaque(cell)
				|| graph.isFloatingIdeaCell(cell)
				|| graph.isBranchBoxCell(cell);
	}

	public final void update(MouseEvent e, Point firstIn, double dx, double dy, boolean clone)
	{
		double moveDx;
		double moveDy;
		if(isSnapToGridEvent(e)){ 
			mxPoint pt; 
			// A branch is snapped so that its handle point, not the press point, lands on the
			// grid. Other cells are snapped by their absolute offset relative to the press point.
			if(previewStates[0].getCell() instanceof mmBranchCell){
				//Just needs the move to new location.
				pt = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), -snap.x, -snap.y);
			} else {
				mxPoint abs = previewStates[0].getAbsoluteOffset();
				double offsetX = abs.getX() - this.first.x;
				double offsetY = abs.getY() - this.first.y;
				pt = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), offsetX, offsetY);
			}
			// The deltas are measured from the press point, not from the previous mouse position.
			moveDx = pt.getX() - this.first.getX();
			moveDy = pt.getY() - this.first.getY();
			super.update(e, moveDx, moveDy, clone);
		} else {
			moveDx = dx;
			moveDy = dy;
			super.update(e, moveDx, moveDy, clone);
		}
		
		/*
		 * If the cell being dragged is a branch with intermediate points in organic level 4,
		 * attempt to adjust its path accordingly.
		 * 
		 * We have got the preview states set up but not the actual model values, so we need to update the preview states so
		 * they draw a new path.
		 */
		
		if(isBranchPreview()){
			
			//Given the start and end points of the edge and given each point on the other one, work out the ratio from the
			//start point of the dx vs the distance between start and end for x and y.
			//Then adjust the dx and dy points by the ratio.
			int organicMode = mxUtils.getInt(previewStates[0].getStyle(), "organicLevel", -1);
			// The cell's own organicLevel style wins. The layout setting only applies when the
			// style leaves it unset (-1). Only level 4 reshapes the path.
			int layoutMode = ((mmGraph)graphComponent.getGraph()).getLayoutSettings().getOrganicLevel();
			if(((mmBranchCell)previewStates[0].getCell()).getGeometry().getPoints() != null &&
					!((mmBranchCell)previewStates[0].getCell()).getGeometry().getPoints().isEmpty() &&
					(		(organicMode == -1 && layoutMode == 4)
							||
						    (organicMode != -1 && Integer.valueOf(organicMode) == 4))){
				// The points are cached on the first update so that every later update scales from
				// the original path, not from the one already shifted by the previous update.
				if (oldPoints == null) {
					oldPoints = previewStates[0].getAbsolutePoints();
				}
				List<mxPoint> newPoints = new ArrayList<mxPoint>();
				mxPoint start = new mxPoint(oldPoints.get(0).getX(), oldPoints.get(0).getY());
				mxPoint end = new mxPoint(oldPoints.get(oldPoints.size()-1).getX(), oldPoints.get(oldPoints.size()-1).getY());
				newPoints.add(start);
				//Copies the point and pushes the change
				for(int i=1; i<oldPoints.size()-1; i++){
					mxPoint newPoint = new mxPoint(oldPoints.get(i).getX(), oldPoints.get(i).getY());
					// This is the point's fraction of the start-to-end span, and the delta is
					// scaled by it. With start x 0, end x 100, point x 25 and dx 20, the point
					// moves by 5.
					double rx = (end.getX() != start.getX()) ? ((newPoint.getX() - start.getX()) / (end.getX() - start.getX())) : 0;
					double ry = (end.getY() != start.getY()) ? ((newPoint.getY() - start.getY()) / (end.getY() - start.getY())) : 0;
					double ddx = moveDx * rx;
					double ddy = moveDy * ry;
					newPoint.setX(newPoint.getX() + ddx);
					newPoint.setY(newPoint.getY() + ddy);
					newPoints.add(newPoint);
				}
				mmGraphView view = ((mmGraphView)graphComponent.getGraph().getView());
				mxICell source = ((mmBranchCell)previewStates[0].getCell()).getSource();
				mxICell target = ((mmBranchCell)previewStates[0].getCell()).getTarget();
				mxCellState targetState = null;
				for(mxCellState prevState: previewStates){
					if (prevState.getCell().equals(target)) {
						targetState = prevState;
						break;
					}					
				}
				
				// The path is only redrawn when the branch's target is itself among the preview
				// states.
				if (targetState != null) {
				List<mxPoint> rel = ((mmGraph)graphComponent.getGraph()).absoluteToRelativePoints(previewStates[0],  newPoints);
					view.updatePoints(previewStates[0], rel, view.getState(source), targetState);
					((mmBranchLabelShape)((mmCellState)previewStates[0]).getLabelShape()).clearCachedValues();
				}
			}
		}
	
		//Update any cloud at this point
		Set<mmBoundaryCell> boundaries = new HashSet<mmBoundaryCell>();
		for(int i=0; previewStates != null && i<previewStates.length; i++) {
			if (previewStates[i].getCell() instanceof mmBranchCell) {
				boundaries.addAll(((mmBranchCell)previewStates[i].getCell()).getBoundaries());
			}	
			
		}
		mmGraphView view = ((mmGraphView)graphComponent.getGraph().getView());
		for (mmBoundaryCell boundary : boundaries) {
			view.updateCloud(view.getState(boundary));
		}
	}

	@Override
	protected mxCellState[] getPreviewStates()
	{
		mxGraph graph = graphComponent.getGraph();
		mxCellState states[] = null;
		if (graph instanceof mmGraph)
		{
			// A dragged floating idea previews itself and all its edges, whatever else is
			// selected.
			if (((mmGraph) graph).isFloatingIdeaCell(startState.getCell()))
			{
				int edgeCount = graph.getModel().getEdgeCount(startState.getCell());
				List tmp = new LinkedList();
				tmp.add(startState);
				for (int j = 0; j < edgeCount; j++)
				{
					mxCellState edgeState = graph.getView().getState(graph.getModel().getEdgeAt(startState.getCell(), j));
					if (edgeState != null)
					{
						tmp.add(edgeState);
					}
					if (tmp.size() > threshold)
					{
						// When the number of states passes threshold, null is returned and no
						// per-state preview is built.
						return null;
					}
				}
				states = (mxCellState[]) tmp.toArray(new mxCellState[tmp.size()]);
			}
			else
			{
				List tmp = new LinkedList();
                                Object[] cells = graph.getSelectionCells();
                                Object selectedRoot = null;
                                // A selected floating idea is set aside; if several are selected,
                                // the last one wins. Pinned branches, and cells whose incoming
                                // branch is pinned, do not move.
                                for(int h = 0; h < cells.length; h++){
                                    if(((mmGraph)graph).isFloatingIdeaCell(cells[h])){
                                        selectedRoot = cells[h];
                                    } else if(!(cells[h] instanceof mmBranchCell && ((mmBranchCell)cells[h]).isPinnedBranch())){
                                        if(!(((mmGraph)graph).getIncomingBranch(cells[h]) != null &&
                                                ((mmGraph)graph).getIncomingBranch(cells[h]).isPinnedBranch())){
                                            tmp.add(cells[h]);
                                        }
                                    }
                                }
                                //Get subtrees from the dragged cells
                                cells = ((mmGraph)graph).getSubtrees(tmp.toArray()).toArray();
                                tmp = new LinkedList();
                                //Add the floating idea cell if one of these exists
                                if(selectedRoot != null){
                                    // The root is appended after the subtree expansion, so its own
                                    // subtree is not added.
                                    Object[] newCells = new Object[cells.length + 1];
                                    System.arraycopy(cells, 0, newCells, 0, cells.length);
                                    newCells[newCells.length - 1] = selectedRoot;
                                    cells = newCells;
                                }
				for (int i = 0; i < cells.length; i++)
				{
					int cellEdgeCount = graph.getModel().getEdgeCount(cells[i]);
					mxCellState cellState = graph.getView().getState(cells[i]);

					if (cellState != null)
					{
						tmp.add(cellState);
						for (int k = 0; k < cellEdgeCount; k++)
						{
							Object edge = graph.getModel().getEdgeAt(cells[i], k);
							// Every edge of a floating idea is previewed, but other cells only
							// bring along arrow and flow connector edges.
							if (((mmGraph) graph).isFloatingIdeaCell(cells[i]) ||
								((mmGraph) graph).isArrowCell(edge) || ((mmGraph) graph).isFlowConnectorCell(edge))
							{
								mxCellState edgeState = graph.getView().getState(edge);
								if(edgeState != null){
									tmp.add(edgeState);
								}
							}
							if (tmp.size() > threshold)
							{
								return null;
							}
						}
					}
				}
				states = (mxCellState[]) tmp.toArray(new mxCellState[tmp.size()]);
			}
		}

		/*
		 * If the box is pinned, this is detectable as the second cell to move
		 * in the preview cells is the mmBranchBoxCell.
		 * It's easiest (and possibly cleanest) to just signal to the cell
		 * states themselves here that the view data is to be used for computing
		 * position updates without changing their absolute location coordinates.
		 */
		if(states != null && states.length >= 2 && ((mmGraph)graph).isBranchBoxCell(states[1].getCell())){
			for(int i = 0; i < states.length; i++){
				((mmCellState)states[i]).useViewForBoxUpdate(true);
			}
		}
		return states;
	}

	@Override
	protected void repaint(mxRectangle dirty)
	{
		double scale = graphComponent.getGraph().getView().getScale();
		// The region grows by the target handle's hover radius so that the handle drawn around the
		// cells is erased as well.
		dirty.grow(((mmGraphComponent)graphComponent).getMindMapHandler()
				.getTargetHandle().getTotalHoverRadius(scale));
		Point pt = graphComponent.getGraphControl().getTranslate();
		if (pt.x != 0 || pt.y != 0)
		{
			// A null region makes the superclass repaint the whole control.
			dirty = null;
		}
		super.repaint(dirty);
	}

	public final Object stop(boolean commit)
	{
		// Without a mouse event the commit branch is skipped, so nothing moves. Only the box
		// flags, the STOP event and the superclass cleanup run.
		return stop(commit, null, null, 0, 0, false, null);
	}

	public final Object[] stop(boolean commit, MouseEvent e, Point firstIn, double dx, double dy, boolean clone,
			Object target)
	{
		
		double moveDx = dx;
		double moveDy = dy;
		if(isSnapToGridEvent(e)){ 
			mxPoint pt; 
			if(previewStates[0].getCell() instanceof mmBranchCell){
				//Just needs the move to new location.
				pt = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), -snap.x, -snap.y);
			} else {
				mxPoint abs = previewStates[0].getAbsoluteOffset();
				double offsetX = abs.getX() - this.first.x;
				double offsetY = abs.getY() - this.first.y;
				pt = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), offsetX, offsetY);
			}
			moveDx = pt.getX() - this.first.x;
			moveDy = pt.getY() - this.first.y;			
		}
		
		mmGraph graph = (mmGraph) graphComponent.getGraph();
		
		/*
		 * If second cell to move is the box, set position-set to use the view instead
		 * of the model when working out new locations.
		 */
		if(previewStates != null && previewStates.length >= 2 && graph.isBranchBoxCell(previewStates[1].getCell())){
			for(int i = 0; i < previewStates.length; i++){
				((mmCellState)previewStates[i]).useViewForBoxUpdate(true);
			}
		}
		
		mxCellState eventState = e != null ? graph.getView().getState(((mmGraphComponent) graphComponent)
				.getCellAt(e.getX(), e.getY(), false, null, true)) : null;
		Object result[] = null;
		Object cell = graph.getSelectionCell();
		graph.getModel().beginUpdate();

		try
		{
			//	do move selected 'non-branch' cells according to preview 'deltas'
			if (commit && e != null && (moveDx != 0 || moveDy != 0))
			{
				double scale = graph.getView().getScale();
				if (graph.isFloatingIdeaCell(startState.getCell()))
				{
					// Dividing by scale turns screen deltas into model units.
					graph.moveCells(new Object[]{startState.getCell()}, moveDx/scale, moveDy/scale, false, null, e.getPoint());
				}
				else if (graph.getSelectionCount() == 1 &&
						graph.isImageCell(cell) &&
						eventState != null &&
						graph.isBranchCell(eventState.getCell()) &&
						graph.getModel().getParent(cell) != eventState.getCell() &&
						graph.isBranchCell(graph.getModel().getParent(cell)))
				{
					// An image dropped onto a branch other than its current parent is moved to
					// that branch and placed at the mouse position.
					cell = graph.addCell(cell, eventState.getCell());
					mxGeometry geo = graph.getCellGeometry(cell);
					if (geo != null)
					{
						// The geometry is cloned so that the model records the change through
						// setGeometry instead of having the existing geometry altered in place.
						geo = (mxGeometry) geo.clone();

						int x = e.getX();
						int y = e.getY();

						if (eventState instanceof mmCellState)
						{
							((mmCellState) eventState).updateGeometryFromAbsolutePosition(geo, new mxPoint(x, y));
						}
						else
						{
							mxPoint relativePoint = graph.absoluteToRelativePoint(eventState, x, y);
							geo.setRelative(true);
							geo.setX(relativePoint.getX());
							geo.setY(relativePoint.getY());
						}

						graph.getModel().setGeometry(cell, geo);
					}
				}
				else
				{
					result = graph.getSelectionCells();
					
                                        //Get the selected cells minus any pinned branches
					List tmp = new LinkedList();
                                        Object selectedRoot = null;
                                        for(int i = 0; i < result.length; i++)
					{
                                            //A branch cell that is pinned is skipped from the selection group of items to move
                                            if(graph.isFloatingIdeaCell(result[i])){
                                                selectedRoot = result[i];
                                            } else if(!(result[i] instanceof mmBranchCell && ((mmBranchCell)result[i]).isPinnedBranch())){
                                                    if(graph.getIncomingBranch(result[i]) != null &&
                                                            graph.getIncomingBranch(result[i]).isPinnedBranch()){
                                                        continue;
                                                    } else {
                                                        tmp.add(result[i]);
                                                    }
                                            }
					}

					boolean move = true;
					if (startState.getCell() instanceof mmBranchNodeCell
						|| startState.getCell() instanceof mmBranchBoxCell)
					{
						// Branch nodes and boxes dropped too close to their parent are pushed out
						// to the minimum branch length.
						mxPoint newDXDY = calculateDXDY(graph, scale);
						if (newDXDY != null)
						{
							moveDx = newDXDY.getX();
							moveDy = newDXDY.getY();
						}

						if(isBranchPreview()){
							//So, let's try updating the edge points to match the preview state by determining the edge dx.dy
							//Given the start and end points of the edge and given each point on the other one, work out the ratio from the
							//start point of the dx vs the distance between start and end for x and y.
							//Then adjust the dx and dy points by the ratio.
							//Then we set the new values into the model.
							mxGeometry geometry = (mxGeometry) ((mmBranchCell)previewStates[0].getCell()).getGeometry().clone();
							int organicMode = mxUtils.getInt(previewStates[0].getStyle(), "organicLevel", -1);
							int layoutMode = graph.getLayoutSettings().getOrganicLevel();
							if(geometry.getPoints() != null &&
									!geometry.getPoints().isEmpty() &&
									(		(organicMode == -1 && layoutMode == 4)
											||
										    (organicMode != -1 && Integer.valueOf(organicMode) == 4))){
								// The state is marked invalid so that the view recomputes it.
								previewStates[0].setInvalid(true);
								//Invalid the previewStates so the stuff this goes through is well populated
								
								if (oldPoints == null) {
									oldPoints = previewStates[0].getAbsolutePoints();
								}
								List<mxPoint> newPoints = new ArrayList<mxPoint>();
								mxPoint start = new mxPoint(oldPoints.get(0).getX(), oldPoints.get(0).getY());
								mxPoint end = new mxPoint(oldPoints.get(oldPoints.size()-1).getX(), oldPoints.get(oldPoints.size()-1).getY());
								newPoints.add(start);
								//Copies the point and pushes the change
								for(int i=1; i<oldPoints.size()-1; i++){
									mxPoint newPoint = new mxPoint(oldPoints.get(i).getX(), oldPoints.get(i).getY());
									double rx = (end.getX() != start.getX()) ? ((newPoint.getX() - start.getX()) / (end.getX() - start.getX())) : 0;
									double ry = (end.getY() != start.getY()) ? ((newPoint.getY() - start.getY()) / (end.getY() - start.getY())) : 0;
									double ddx = moveDx * rx;
									double ddy = moveDy * ry;
									newPoint.setX(newPoint.getX() + ddx);
									newPoint.setY(newPoint.getY() + ddy);
									newPoints.add(newPoint);
								}
								List<mxPoint> rel = ((mmGraph)graphComponent.getGraph()).absoluteToRelativePoints(previewStates[0],  newPoints);
								// newPoints holds the start point and the intermediate points but
								// not the end. Dropping the first entry leaves only the
								// intermediate points for the geometry.
								geometry.setPoints(rel.subList(1,  rel.size()));
								graph.getModel().setGeometry(previewStates[0].getCell(), geometry);
							}
						}				
					}

					if (move)
					{
						/*
						 * Move the branches and flip the side of the subtree if it crossed its parent.
						 */
						
						boolean shouldFlip = false;
						if(startState != null) {
							// This must run before the move. It compares the preview position with
							// the model geometry, which still holds the old position at this
							// point.
							shouldFlip = shouldFlipBranchPositions(graph, startState);
						}
						//Disable layout for this move..
						boolean layoutEnabled = graph.getLayoutSettings().isLayoutOn();
						graph.getLayoutSettings().setLayoutEnabled(false);
						
						((mmGraphComponent) graphComponent)
                                                .moveBranches(tmp.toArray(), moveDx / scale, moveDy / scale, e);
                                           
                                                if(selectedRoot != null){
                                                   result = graph.moveCells(new Object[]{selectedRoot}, moveDx/scale, moveDy/scale, false, null, e.getPoint());
                                                }
                                            
						if(shouldFlip){
							performBranchFlip((mmGraphComponent) graphComponent, startState);
						}
						graph.getLayoutSettings().setLayoutEnabled(layoutEnabled);
					}
				}
			}
			
			// The view-based box flags set above are cleared once the move is done.
			if (previewStates != null && previewStates.length >= 2 && graph.isBranchBoxCell(previewStates[1].getCell())){
				for (int i = 0; i < previewStates.length; i++){
					((mmCellState)previewStates[i]).useViewForBoxUpdate(false);
				}
			}
			
			fireEvent(new mxEventObject(mxEvent.STOP, "event", e, "commit", Boolean.valueOf(commit)));
			// The superclass is passed false so it does not move the cells a second time. It only
			// cleans up the preview.
			super.stop(false, e, moveDx, moveDy, clone, target);

		}
		finally
		{
			// endUpdate runs in finally so that every beginUpdate is balanced even when a move
			// throws.
			graph.getModel().endUpdate();
			graph.repaint();
		}

		// The point cache is cleared so that the next drag starts from fresh points.
		oldPoints = null;
		
		return result;
	}

	private boolean isSnapToGridEvent(MouseEvent e) {
		return graphComponent.isGridEnabledEvent(e) && (previewStates != null && previewStates.length > 0 && previewStates[0] != null);
	}

	/** Whether there is a preview and its first state is a branch's: a drag can have none. */
	private boolean isBranchPreview() {
		return previewStates != null && previewStates.length > 0 && previewStates[0].getCell() instanceof mmBranchCell;
	}

	/**
	 * Returns null when the branch from the parent is already long enough. Otherwise it returns a
	 * screen-space delta that places the dragged node's handle at the minimum distance from its
	 * parent's handle, along the same direction.
	 */
	private mxPoint calculateDXDY(mmGraph graph, double scale)
	{
		mxPoint newDXDY = null;

		mxCellState newTargetState = startState;
		double newTargetTargetHandlePosition = 1
				- mxUtils.getDouble(newTargetState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);
		double newTargetX = (newTargetState.getX() + newTargetTargetHandlePosition * newTargetState.getWidth()) / scale;
		double newTargetY = newTargetState.getCenterY() / scale;

		mmBranchCell branch = graph.getIncomingBranch(newTargetState.getCell());
		mxICell source = branch.getSource();
		mxCellState sourceState = graph.getView().getState(source);
		double sourceTargetHandlePosition = mxUtils.getDouble(sourceState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION,
				0.5);
		double sourceX = (sourceState.getX() + sourceTargetHandlePosition * sourceState.getWidth()) / scale;
		double sourceY = sourceState.getCenterY() / scale;

		double deltaX = newTargetX - sourceX;
		double deltaY = newTargetY - sourceY;
		// A length below 1 has no usable direction, so the target is placed straight below the
		// source instead, which also avoids dividing by zero below.
		double length = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
		if (length < 1)
		{
			deltaX = 0;
			deltaY = 1;
			length = 1;
		}

		double minimumBranchLength;
		if (source instanceof mmFloatingIdeaCell)
		{
			double w = source.getGeometry().getWidth() / 2;
			double h = source.getGeometry().getHeight() / 2;
			double targetHandleTotalWidth = ((mmGraphComponent)graphComponent).getMindMapHandler()
					.getTargetHandle().getTotalHoverRadius(scale);
			// Half the idea's diagonal plus the handle's hover radius. For example, a 100x40 idea
			// gives sqrt(50*50 + 20*20) ≈ 53.9 plus the radius.
			minimumBranchLength = Math.sqrt((w * w) + (h * h)) + targetHandleTotalWidth;
		}
		else
		{
			if (graph.isBranchBoxCell(newTargetState.getCell()))
			{
				minimumBranchLength = 50;
			}
			else
			{
				minimumBranchLength = 60;
			}
		}

		if (length < minimumBranchLength)
		{
			mxPoint translate = graph.getView().getTranslate();

			// This scales the direction out to exactly the minimum length. For example, a delta of
			// (30, 40) has length 50; with a minimum of 60 it becomes (36, 48).
			double dx = deltaX * minimumBranchLength / length;
			double dy = deltaY * minimumBranchLength / length;

			// State coordinates were divided by scale, but the view translate is only subtracted
			// here, which brings the point into model geometry coordinates.
			double newTargetX2 = sourceX + dx - translate.getX();
			double newTargetY2 = sourceY + dy - translate.getY();

			mxCellState oldTargetState = graph.getView().createState(newTargetState.getCell());
			double oldTargetTargetHandlePosition = 1
					- mxUtils.getDouble(oldTargetState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);
			mxGeometry oldTargetGeometry = graph.getModel().getGeometry(newTargetState.getCell());
			double oldTargetX = oldTargetGeometry.getX() + oldTargetTargetHandlePosition * oldTargetGeometry.getWidth();
			double oldTargetY = oldTargetGeometry.getCenterY();

			// Construct the new position of the target node including the first branch
			double diffX = newTargetX2 - oldTargetX;
			double diffY = newTargetY2 - oldTargetY;

			// Flip the delta if the branch will link at the other end
			if ((oldTargetTargetHandlePosition == 1) && (newTargetTargetHandlePosition == 0))
			{
				diffX += oldTargetGeometry.getWidth();
			}
			else if ((oldTargetTargetHandlePosition == 0) && (newTargetTargetHandlePosition == 1))
			{
				diffX -= oldTargetGeometry.getWidth();
			}

			// This is scaled back to screen units, because the caller divides by scale again
			// before moving.
			newDXDY = new mxPoint(diffX * scale, diffY * scale);
		}
		return newDXDY;
	}

	@Override
	protected void reset()
	{
		mxGraph graph = graphComponent.getGraph();
		if (placeholder != null)
		{
			// Repaints parent to remove lingering placeholder
			Rectangle tmp = placeholder;
			placeholder = null;
			graphComponent.getGraphControl().repaint(tmp);
		}

		if (isHideSelectionHandler())
		{
			graphComponent.getSelectionCellsHandler().setVisible(true);
		}

		// The view is only revalidated for a non-clone preview when layout is off.
		if (!isClonePreview() && !((mmGraph) graph).getLayoutSettings().isLayoutOn())
		{
			graph.getView().revalidate();
		}

		previewStates = null;
		movingCells = null;
		startState = null;
		preview = null;

		if (lastDirty != null)
		{
			graphComponent.getGraphControl().repaint(lastDirty.getRectangle());
			lastDirty = null;
		}
	}


	/*-----------------------------------------------------------------------------------------------------------
							STATIC METHODS
	 ----------------------------------------------------------------------------------------------------------*/	

	
	/***
	 * Static Method designed to perform a left<-->right branch flip
	 * The code needed to perform a branch flip is kinda similar on multiple events.
	 * 
	 * This method encapsulates the functionality to be called consistently where
	 * this is required.
	 */
	public static final void performBranchFlip(mmGraphComponent graphComponent, mxCellState state){
		mmGraph graph = (mmGraph)graphComponent.getGraph();
		mxCell targetCell = (mxCell)state.getCell();
		//Check that the cell is either a branch node or a box node
		if(targetCell instanceof mmBranchNodeCell 
				|| targetCell instanceof mmBranchBoxCell){
			Object edge = graph.getIncomingBranch(targetCell);
			mxCell parentCell = (mxCell)((mxCell)edge).getSource();			
			
			List<mxCell> toFlip = new ArrayList<mxCell>();
			for(Object subCell : graph.getSubtree(targetCell)){
				if(((subCell instanceof mmBranchBoxCell)
					||
					(subCell instanceof mmBranchNodeCell))){
					toFlip.add((mxCell)subCell);
				}
			}
			
			for(mxCell subCell : toFlip) {
			
				// The dragged cell itself is not moved; only its descendants are mirrored. Box
				// shapes are flipped for all of them, including the dragged cell.
				if (subCell != targetCell) {
					edge = graph.getIncomingBranch(subCell);
					parentCell = (mxCell)((mxCell)edge).getSource();			
					// This mirrors each descendant across its parent's centre x. With a parent at
					// 200 and a child at 300, the shift is -200, which puts the child at 100.
					double horizontalDisplacement = 2 * (parentCell.getGeometry().getCenterX() - subCell.getGeometry().getCenterX());
					graphComponent.moveBranches(new Object[]{subCell},  horizontalDisplacement, 0, state.getPoint());
					
					if (graph.getModel().isEdge(edge)
								&& ((mxCell) edge).getGeometry() != null
								&& ((mxCell) edge).getGeometry().getPoints() != null)
					{
						for(mxPoint pt : ((mxCell) edge).getGeometry().getPoints()){
							// The y of each stored branch point is negated.
							pt.setY(-pt.getY());
						}
					}
				}
				
				if(subCell instanceof mmBranchBoxCell){
					mmBranchBoxCell bx = (mmBranchBoxCell)subCell;
					mmUtils.flipBoxBranchShape(bx, graph);
				}
			}
		}
	}
	
	
	/***
	 * Static Method indicating if using the given state as the base point suggests whether we should
	 * reverse the branch direction or not.
	 * Performed before the move as it needs the relevant start values.
	 */
	public static final boolean shouldFlipBranchPositions(mmGraph graph, mxCellState state){
		boolean flip = false;
		mxCell targetCell = (mxCell)state.getCell();
		//Check that the cell is either a branch node or a box node
		if(targetCell instanceof mmBranchNodeCell 
				|| targetCell instanceof mmBranchBoxCell){	
			Object edge = graph.getIncomingBranch(targetCell);
			mxCell parentCell = (mxCell)((mxCell)edge).getSource();
			
			double scale = graph.getView().getScale();
			mxPoint translate = graph.getView().getTranslate();
			//Test the new state to see if it has passed the present parent branch
			Rectangle2D newTargetBounds = state.getRectangle();
			// The preview rectangle is in screen units, and this converts it into model
			// coordinates so it can be compared with geometry.
			newTargetBounds.setRect(newTargetBounds.getX() / scale - translate.getX(),
										newTargetBounds.getY() / scale - translate.getY(),
										newTargetBounds.getWidth() / scale,
										newTargetBounds.getHeight() / scale);
				
			Rectangle2D oldTargetBounds = targetCell.getGeometry().getRectangle();
			Rectangle2D sourceBounds = parentCell.getGeometry().getRectangle();
			/*
			 * Here we have to work out the branchSide thing. Both centerX points exist on the same
			 * side of the split line
			 *  or
			 * one is on one side and the other on the other.
			 * if different, flip is true.
			 * else flip is false
			 */
			boolean onLeftAtStart;
			boolean onLeftAtEnd;
			// A centre exactly on the parent's centre x counts as the right side. A flip is
			// reported only when the side changes.
			if (oldTargetBounds.getCenterX() < sourceBounds.getCenterX()) {
				onLeftAtStart = true;
			} else {
				onLeftAtStart = false;
			}
			if (newTargetBounds.getCenterX() < sourceBounds.getCenterX()) {
				onLeftAtEnd = true;
			} else {
				onLeftAtEnd = false;
			}
			flip = false;
			if (onLeftAtStart != onLeftAtEnd) {
				flip = true;
			}

		
		}
		return flip;
	}

}
