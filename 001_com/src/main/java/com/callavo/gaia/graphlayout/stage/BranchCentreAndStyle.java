package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to handle the central axis of branches when laying out a mindmap.
 * 
 *
 */
public class BranchCentreAndStyle implements ILayoutStage {

	/** The layout settings to be used by this layout manager. */
	private transient LayoutSettings currentlayoutSettings;
			
	
	@Override
	public final mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {
		
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		
		this.currentlayoutSettings = layoutSettings;
		
		
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();
		
		for (Object floatingIdea : map.getFloatingIdeas()) {

			
			branches.clear();

			// Only visible branches whose source is this idea and that have a target are
			// collected. The list is reused and cleared for each idea.
			for (int i = 0; i  < ((mxCell)floatingIdea).getEdgeCount(); i++) {
				mxICell edge = ((mxCell)floatingIdea).getEdgeAt(i);
				if (edge instanceof mmBranchCell) {
					if (edge.getTerminal(true).equals(floatingIdea) && edge.isVisible() && ((mmBranchCell) edge).getTarget() != null) {
						branches.add((mmBranchCell) edge);
					}
				}
			}

			for (mmIStructureCell mainBranch : branches) {
				// Only dirty main branches are walked. Once inside, every descendant is visited
				// and has its flag cleared.
				if (((mmBranchCell) mainBranch).getCellLayout().isDirty()) {
					this.branchDepthTraversal((mmBranchCell) mainBranch);
				}
			}
		}
		
		
		return map;
	}
	
	/**
	 * Under take a post order traversal and align parent's with the average of
	 * their childrens ends.
	 * 
	 * @param branch
	 *            the branch to perform depth first post order traversal on.
	 */
	private void branchDepthTraversal(mmBranchCell branch) {
		
		// Post-order: children are settled before their parent is placed from their end points.
		for (mmIStructureCell child : branch.getVisibleChildren()) {
			branchDepthTraversal((mmBranchCell) child);
		}
		// Leaf branches are not moved, but their dirty flag is still cleared.
		if (branch.getCellLayout().isDirty() && branch.getVisibleChildren().size() > 0) {
			centraliseBranch(branch);

		}
		branch.getCellLayout().setDirty(false);
	}

	
	/**
	 * Centralise the given branch in where it should be based off the average
	 * of children to orientate in the centre.
	 * 
	 * @param branch
	 *            the branch to align in the centre of its children
	 */
	private void centraliseBranch(mmBranchCell branch) {
		
		boolean first = true;
		double firstChildEndY = 0;
		double lastChildEndY = 0;		
		double newEndY = 0;
	
		// First and last follow the order in which the visible children are listed, not their
		// Y values.
		for (mmIStructureCell child : branch.getVisibleChildren()) {
			if (first) {
				firstChildEndY = ((mmBranchCell) child).getCellLayout().getEndLocation().getY();
			} else {				
				lastChildEndY = ((mmBranchCell) child).getCellLayout().getEndLocation().getY();
			}
			first = false;
		}
		
		// With one child, the end is set to the child's Y moved by the default step of 10. The
		// step goes back toward the branch's start when the branch runs downward. Example: child Y
		// 50 on a downward branch gives 40.
		if (branch.getVisibleChildren().size() == 1) {

			newEndY = firstChildEndY;
			
			if ((((branch.getParentCell() instanceof mmBranchCell)) && 
					((mmBranchCell) branch.getParentCell()).getVisibleChildren().size() == 1) ||
					branch.getVisibleChildren().size() == 1) {
			
				double offset = BranchStamp.getDefaultBranchStepHeight(this.currentlayoutSettings.getOrganicLevel());
				
				if (branch.getCellLayout().getEndLocation().getY() - branch.getCellLayout().getStartLocation().getY() > 0) {
					offset = -offset;
				}
				
				newEndY += offset;
			}

		} else {
			// The midpoint of the first and last child. For example, 40 and 100 give 100 + (40 -
			// 100) / 2 = 70.
			newEndY = lastChildEndY + (firstChildEndY - lastChildEndY) / 2;
		}
		
		this.updateBranch(branch, newEndY);
		this.updateChildren(branch);
	
	}

	/**
	 * Updates the start location of the given branch's children to match the
	 * given branch's end location.
	 * 
	 * @param branch
	 *            the branch which holds the children to update.
	 */
	private void updateChildren(mmBranchCell branch) {

		for (mmIStructureCell child : branch.getVisibleChildren()) {
			// Each child gets its own copy, so no child shares a Point2D with the parent's end.
			Point2D newStartLocation = (Point2D) branch.getCellLayout().getEndLocation().clone();
			((mmBranchCell) child).getCellLayout().setStartLocation(newStartLocation);
		}
	}

	/**
	 * Updates the branches y position of its end location to the given newEndY.
	 * 
	 * @param branch
	 *            the branch to update its end location.
	 * @param newEndY
	 *            the new y co-ordinate of the branch's end location.
	 */
	private void updateBranch(mmBranchCell branch, double newEndY) {

		Point2D newEndLocation = new Point2D.Double(branch.getCellLayout().getEndLocation().getX(), newEndY);
		branch.getCellLayout().setEndLocation(newEndLocation);
	}

}
