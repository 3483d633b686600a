package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The formal entry point (stage) within the layout process for handling all
 * aspects of branch flipping.
 * 
 *
 */
public class AlignmentBranchFlip implements ILayoutStage {

	/** The layout settings in use. */
	private transient LayoutSettings layoutSettings;
	/**
	 * Trigger a branch flip in the map if needed. Flipping can occur if a
	 * branch points in the wrong direction (e.g., right instead of left) for
	 * its side of the central idea.
	 * 
	 * @param map
	 *            the map to flip the branches in.
	 * @param layoutSettingsIn
	 *            the settings to use.
	 * 
	 * @return the map with flipped branches (if any).
	 */
	public final mmGraph execute(mmGraph map, LayoutSettings layoutSettingsIn) {

		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettingsIn == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		
		// Kept in a field so ignoreBranchInCleanUp can read it during the recursion.
		this.layoutSettings = layoutSettingsIn;

		for (Object cell : map.getFloatingIdeas()) {
		
			mxGeometry center = ((mmFloatingIdeaCell) cell).getGeometry();
			// Only this top-level call passes a central idea geometry. Deeper calls pass null and
			// inherit the side instead.
			shiftHorizontal(map, cell, center, true, false);
		}
				
		return map;
	}

	
	/**
	 * Run a descendent flip on the given branch and all the branches below it.
	 * 
	 * @param map
	 *            the map to shift the branches in.
	 * @param focusCell
	 *            the focus cell to shift the descendents of.
	 * @param center
	 *            the geometry of the central idea, or null below the main
	 *            branches.
	 * @param isRight
	 *            true if the parent of this branch is on the right of the
	 *            central idea.
	 * @param descendentOfPinnedBranch
	 *            true if the branch is a descendent of a pinned branch.
	 */
	private void shiftHorizontal(mmGraph map, Object focusCell, mxGeometry center, boolean isRight,
			boolean descendentOfPinnedBranch) {

		boolean parentIsRight = true;
	
		for (int cIndex = 0; cIndex < ((mxCell) focusCell).getEdgeCount(); cIndex++) {
			Object cell = ((mxCell) focusCell).getEdgeAt(cIndex);
			
			// Only outgoing branches count: an edge whose target is the focus cell is its incoming
			// branch.
			if (cell instanceof mmBranchCell && ((mmBranchCell) cell).getTarget() != focusCell) {
				
				// Negative means the child sits left of its parent, and positive means right.
				double horizDx = ((mmBranchCell) cell).getTarget().getGeometry().getCenterX()
				- ((mmBranchCell) cell).getSource().getGeometry().getCenterX();
							
				if (descendentOfPinnedBranch) {
					
					// Below a pinned branch, the side is taken from where the focus cell sits
					// relative to its own parent, not from the central idea.
					parentIsRight = (((mxCell) focusCell).getGeometry().getCenterX() > map.getIncomingBranch(focusCell)
							.getSource().getGeometry().getCenterX());

				} else if (center == null){
					
					parentIsRight = isRight;

				}
				else				
				{					
					// For main branches, the side is decided by the child's centre against the
					// central idea's centre.
					parentIsRight = ((mmBranchCell) cell).getTarget().getGeometry().getCenterX() > center.getCenterX();
					
				}
				
			
				// Pinned branches are never flipped. A branch is flipped only when it points away
				// from its side.
				if (parentIsRight && !((mmBranchCell) cell).isPinnedBranch() && horizDx < 0) {
					
					performBranchFlip(map, ((mmBranchCell) cell).getTerminal(false));

				} else if (!parentIsRight && !((mmBranchCell) cell).isPinnedBranch() && horizDx > 0) {

					performBranchFlip(map, ((mmBranchCell) cell).getTerminal(false));
				}	
				
				// With condense and condense-all both on, the subtree under a pinned branch is not
				// walked.
				if (!this.ignoreBranchInCleanUp((mmBranchCell) cell)) {
					shiftHorizontal(map, ((mmBranchCell) cell).getTarget(), null, parentIsRight,
							((mmBranchCell) cell).isPinnedBranch());
				}

			}
		}
	}

	/**
	 * Moves a branch (and ALL its descendents over and onto the other side of
	 * the parent idea in a symmetrical way).
	 * 
	 * @param graph
	 *            the map to flip the branches in.
	 * @param targetCell
	 *            the branch to flip from one side to other.
	 */
	private void performBranchFlip(mmGraph graph, mxICell targetCell) {

		// Only node and box cells are mirrored. Any other target is left where it is.
		if (!(targetCell instanceof mmBranchNodeCell) && !(targetCell instanceof mmBranchBoxCell) ) {
			
			return;
		}
		
		Object edge = graph.getIncomingBranch(targetCell);

		List<mxCell> toFlip = new ArrayList<mxCell>();

		// All cells are collected before any move, so the list does not change while geometry is
		// being updated.
		for (Object subCell : graph.getSubtree(targetCell)) {
			
		
			if (subCell instanceof mmBranchBoxCell || subCell instanceof mmBranchNodeCell)
			{
				toFlip.add((mxCell) subCell);
			}
		
		}
		
		for (mxCell subCell : toFlip){
			
			edge = graph.getIncomingBranch(subCell);
			
			mxCell parentCell = (mxCell) ((mxCell) edge).getSource();
						
			// mirror the cell's centre across its parent's centre
			double horizDx = 2.0 * (parentCell.getGeometry().getCenterX() - subCell.getGeometry().getCenterX());
	
			Object[] cells  = graph.getSubtree(subCell).toArray();
			
			graph.moveCells(cells, horizDx, 0, false);
	
			// After the move, start locations are cleared and end locations are reset to the
			// targets' new absolute centres.
			for( Object subTreeCell : cells)
			{
				edge = graph.getIncomingBranch(subTreeCell);
				
				if( edge instanceof mmBranchCell )
				{
					((mmBranchCell) edge).getCellLayout().setStartLocation(null);
					((mmBranchCell) edge).getCellLayout().setEndLocation(((mmBranchCell) edge).getTarget().getGeometry().getCenterX(), ((mmBranchCell) edge).getTarget().getGeometry().getCenterY());
				}
			}
		
		}

	}
	
	
	/**
	 * Indicates whether or not the branch's descendents should be skipped in
	 * the flip traversal.
	 * 
	 * @param branch
	 *            the branch to check for suitability.
	 * @return true if the branch's descendents should be skipped.
	 */
	private boolean ignoreBranchInCleanUp(mmBranchCell branch) {

		// All three conditions must hold. Condense on its own does not skip anything.
		return this.layoutSettings.isCondenseOn() && this.layoutSettings.isCondenseAllOn() && branch.isPinnedBranch();
	}
}
