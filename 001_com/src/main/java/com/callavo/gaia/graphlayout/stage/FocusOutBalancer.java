/*
 * Makes the branches below a focused node or box continue in the same horizontal direction as the
 * branch leading into each of them. execute gathers the branches on the upward walks from
 * childless branches toward the focus. For each branch, shiftHorizontal examines the branches
 * leaving its target and mirrors, through performBranchFlip, any that point against the incoming
 * branch. Mirroring moves cell geometry and nulls cached branch start and end points.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FocusOutBalancer.
 */
public class FocusOutBalancer implements ILayoutStage {
	
	
	@Override
	public final mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {
		Object focusCell = map.getFocusedCell();
		// Any other focused cell, or none, leaves the map unchanged.
		if (focusCell instanceof mmBranchNodeCell
				|| focusCell instanceof mmBranchBoxCell) {
				List<Object> ancestry = new ArrayList<Object>();
				List<Object> endBranches = new ArrayList<Object>();
				
				for (Object cell : map.getSubtree(focusCell)) {
					// End branches are the subtree's branches with no visible child structures;
					// each one starts an upward walk.
					if ((cell instanceof mmBranchCell && (((mmBranchCell) cell).getVisibleChildStructures().size() == 0))) {
						endBranches.add(cell);
					}
				}
				for (Object mainBranchParent : endBranches) {
					ancestry.add(mainBranchParent);
					boolean reachedCi = false;
					// The walk climbs parent branches and adds each one once. It stops at a branch
					// that has the focus cell as source or target, or when getParentBranch returns
					// null.
					while (!reachedCi && mainBranchParent != null) {	
						mainBranchParent = map.getParentBranch(mainBranchParent);
						if (mainBranchParent == null) {
							reachedCi = true;
						} else {
							if (!ancestry.contains(mainBranchParent)) {
								ancestry.add(mainBranchParent);
							}
							if (((mxCell) mainBranchParent).getSource().equals(focusCell)
								|| ((mxCell) mainBranchParent).getTarget().equals(focusCell)) {
								reachedCi = true;
							}
						}
					}
				}
				
				List<mmBranchCell> children = new ArrayList<mmBranchCell>();
				mxGeometry center = null;
				// Ancestry is processed from its last entry back to its first, and each branch's
				// target becomes the cell whose other branches are checked against it.
				for (int index = ancestry.size() - 1; index >= 0; index--) {
					children.clear();
					center = ((mxCell) ancestry.get(index)).getTarget().getGeometry();
					shiftHorizontal(map, ((mxCell) ancestry.get(index)).getTarget(), center, (mmBranchCell) ancestry.get(index),
							children);
				}
				
		}	
		return map;
	}
	
	
	/**
	 * Shift horizontal.
	 * 
	 * @param map
	 *            the map
	 * @param focusCell
	 *            the focus cell
	 * @param center
	 *            the center
	 * @param edge
	 *            the edge
	 * @param childStructures
	 *            the child structures
	 */
	private void shiftHorizontal(mmGraph map, Object focusCell,
			mxGeometry center, mxCell edge, List<mmBranchCell> childStructures) {
		for (int cIndex = 0; cIndex < ((mxCell)focusCell).getEdgeCount(); cIndex++) {
			Object cell = ((mxCell)focusCell).getEdgeAt(cIndex);
			// A branch whose target is this cell is its incoming edge and is skipped.
			if (cell instanceof mmBranchCell && ((mmBranchCell)cell).getTarget() != focusCell) {
				double horizDx = ((mmBranchCell) cell).getCellLayout()
						.getEndLocation().getX()
						- center.getCenterX();
				childStructures.add((mmBranchCell) cell);
				// A child is flipped when it runs left while the incoming branch runs rightward by
				// centres, or the reverse. With incoming centres at 100 then 200 and a child end
				// at 150, horizDx is -50 and the child is flipped; a horizDx of zero never flips.
				if (horizDx < 0
						&& edge.getSource().getGeometry().getCenterX() < edge
								.getTarget().getGeometry().getCenterX()) {
					performBranchFlip(map,
							((mmBranchCell) cell).getTerminal(false));
				} else if (horizDx > 0
						&& edge.getSource().getGeometry().getCenterX() > edge
								.getTarget().getGeometry().getCenterX()) {
					performBranchFlip(map,
							((mmBranchCell) cell).getTerminal(false));
				}
			}
		}
	}

	/**
	 * Perform branch flip.
	 * 
	 * @param graph
	 *            the graph
	 * @param targetCell
	 *            the target cell
	 */
	private void performBranchFlip(mmGraph graph, mxICell targetCell) {
		if (targetCell instanceof mmBranchNodeCell
				|| targetCell instanceof mmBranchBoxCell) {
			
			Object edge = graph.getIncomingBranch(targetCell);
			
			List<mxCell> toFlip = new ArrayList<mxCell>();
			
			for (Object subCell : graph.getSubtree(targetCell)) {
				if (subCell instanceof mmBranchBoxCell
						|| subCell instanceof mmBranchNodeCell) {
					toFlip.add((mxCell) subCell);	
				}
			}
			
			for (mxCell cell : toFlip) {
				edge = graph.getIncomingBranch(cell);
				mxCell parentCell = (mxCell) ((mxCell) edge).getSource();
				// Doubling the centre difference places the cell the same distance on the other
				// side of its parent, and the move carries its subtree along.
				double horizDx = (parentCell.getGeometry().getCenterX()
						- cell.getGeometry().getCenterX()) * 2.0;
				Object[] cells = graph.getSubtree(cell).toArray();
				graph.moveCells(cells, horizDx, 0, false);
				for (Object subTreeCell : cells) {
					if (subTreeCell instanceof mmBranchCell) {
						((mmBranchCell) subTreeCell).getCellLayout()
								.setStartLocation(null);
						((mmBranchCell) subTreeCell).getCellLayout()
								.setEndLocation(null);
					}
				}
			}
		}
	}
}
