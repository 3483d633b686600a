/*
 * Splits the branches of the focused floating idea into a right half and a left half, then centres
 * each half vertically on that idea. execute picks the idea; shiftHorizontal assigns each branch a
 * side by edge index and mirrors any branch that lies on the wrong side; centerVertical moves each
 * side's subtrees. Every move nulls the cached start and end locations of the moved branches,
 * since those points no longer match the cells.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxRectangle;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FocusInBalancer.
 */
public class FocusInBalancer implements ILayoutStage {

	@Override
	public final mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {
		// The first floating idea is the default and the last dirty one wins; an empty array makes
		// this index throw ArrayIndexOutOfBoundsException.
		Object focusCell = map.getFloatingIdeas()[0];
		for (Object cell : map.getFloatingIdeas()) {
			if (cell instanceof mmFloatingIdeaCell && ((mmFloatingIdeaCell) cell).getCellLayout()
					.isDirty()) {
				focusCell = cell;
			}
		}
		if ((focusCell instanceof mmFloatingIdeaCell)) {
			mxGeometry center = ((mmFloatingIdeaCell) focusCell).getGeometry();
			List<mmBranchCell> leftBranches = new ArrayList<mmBranchCell>();
			List<mmBranchCell> rightBranches = new ArrayList<mmBranchCell>();

			shiftHorizontal(map, focusCell, center, leftBranches, rightBranches);

			// Geometry is read again after shiftHorizontal, before it serves as the vertical
			// centre for both sides.
			center = ((mmFloatingIdeaCell) focusCell).getGeometry();
			if (!rightBranches.isEmpty()) {
				centerVertical(map, center, rightBranches);
			}
			if (!leftBranches.isEmpty()) {
				centerVertical(map, center, leftBranches);
			}
		}
		return map;
	}

	/**
	 * Center vertical.
	 * 
	 * @param map
	 *            the map
	 * @param center
	 *            the center
	 * @param branches
	 *            the branches of one side
	 */
	private void centerVertical(mmGraph map, mxGeometry center,
			List<mmBranchCell> branches) {
		// The offset comes from the visible cells alone, but every cell of the side's subtrees,
		// hidden ones too, is moved by it; visible content centred at y 300 beside an idea centred
		// at 200 moves the whole side up by 100.
		Object[] cells = map.getSubtrees(branches.toArray()).toArray();
		List<Object> visibleCells = new ArrayList<Object>();
		for (Object cell : cells) {
			if (cell instanceof mxCell && map.getModel().isVisible(cell)) {
				visibleCells.add(cell);
			}
		}
		if (!visibleCells.isEmpty()) {
			mxRectangle bounds = map.getBoundingBoxFromGeometry(visibleCells.toArray());
			map.moveCells(cells, 0, center.getCenterY()
					- bounds.getCenterY(), false);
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

	/**
	 * Shift horizontal.
	 * 
	 * @param map
	 *            the map
	 * @param focusCell
	 *            the focus cell
	 * @param center
	 *            the center
	 * @param leftBranches
	 *            the left branches
	 * @param rightBranches
	 *            the right branches
	 */
	private void shiftHorizontal(mmGraph map, Object focusCell,
			mxGeometry center, List<mmBranchCell> leftBranches,
			List<mmBranchCell> rightBranches) {
		for (int cIndex = 0; cIndex < ((mmFloatingIdeaCell) focusCell)
				.getEdgeCount(); cIndex++) {
			Object cell = ((mmFloatingIdeaCell) focusCell).getEdgeAt(cIndex);
			if (cell instanceof mmBranchCell) {
				double horizDx = ((mmBranchCell) cell).getCellLayout()
						.getEndLocation().getX()
						- center.getCenterX();
				// The first half of the edges by index goes right and the rest left: with five
				// edges count / 2 is 2, so edges 0 and 1 go right and 2 to 4 go left. Edges that
				// are not branches still count toward the index.
				if (cIndex < (((mmFloatingIdeaCell) focusCell).getEdgeCount() / 2)) {
					rightBranches.add((mmBranchCell) cell);
					if (horizDx < 0) {
						performBranchFlip(map, ((mmBranchCell) cell)
								.getTerminal(false));
					}
				} else {
					leftBranches.add((mmBranchCell) cell);
					if (horizDx > 0) {
						performBranchFlip(map, ((mmBranchCell) cell)
								.getTerminal(false));
					}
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
			
			for (mxCell subCell : toFlip) {
				edge = graph.getIncomingBranch(subCell);
				mxCell parentCell = (mxCell) ((mxCell) edge).getSource();
				// Each node or box is mirrored across its parent's centre: parent x 100 and cell x
				// 160 give -120, which moves the cell to 40. Moving a cell carries its subtree, so
				// a descendant moves by its own mirror plus each ancestor's and ends up mirrored
				// relative to its flipped parent.
				double horizDx = (parentCell.getGeometry().getCenterX()
						- subCell.getGeometry().getCenterX()) * 2.0;
				Object[] cells = graph.getSubtree(subCell).toArray();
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
