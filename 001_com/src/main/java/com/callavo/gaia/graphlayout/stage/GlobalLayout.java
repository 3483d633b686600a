package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class is provided here so that it takes the values set for the main branch layout and therefore the rest of the
 * branches, which are set relative to the main branch ends, add the parent branch end location to the start and end positions
 * of the child branches so that they become global positions from the center of the floating idea.</p>
 */


public final class GlobalLayout implements ILayoutStage {

	/**
	 * Turns branch positions relative to the parent's end into global positions. Only main
	 * branches leaving each floating idea seed the walk, so cells reached from nowhere else keep
	 * their local values.
	 */
	public mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings) {
		//Check the parameters.
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}

		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();
			for (Object floatingIdea : map.getFloatingIdeas()) {
				// The list is reused, so it is cleared to give each floating idea only its own
				// main branches.
				branches.clear();
				for (int i = 0; i < ((mxCell)floatingIdea).getEdgeCount(); i++) {
					mxICell edge = ((mxCell)floatingIdea).getEdgeAt(i);
					if (edge instanceof mmBranchCell) {
						if (edge.getTerminal(true).equals(floatingIdea) && edge.isVisible() && ((mmBranchCell)edge).getTarget() != null) {
							branches.add((mmBranchCell) edge);
						}
					}
				}
				for (mmIStructureCell mainBranch : branches) {
					branchBreadthTraversal((mmBranchCell) mainBranch);
				}
			}
		return map;
	}

	/**
	 * The parent is converted before its children, because calculateGlobalCoordinates reads the
	 * parent's end location, which must already be global.
	 */
	private void branchBreadthTraversal(mmBranchCell branch) {
		if (branch.getSource() instanceof mmFloatingIdeaCell) {
			calculateGlobalMainBranchCoordinates(branch);
		} else {
			calculateGlobalCoordinates(branch);
		}
		for (mmIStructureCell child : branch.getVisibleChildren()) {
			// The cast assumes every visible child is an mmBranchCell.
			branchBreadthTraversal((mmBranchCell)child);
		}
	}

	/**
	 * Example: source center (100,50) with relative end (-80,20) gives start (100,50) and end
	 * (20,70).
	 */
	private void calculateGlobalMainBranchCoordinates(mmBranchCell branch) {
		double startX = branch.getSource().getGeometry().getCenterX();
		double startY = branch.getSource().getGeometry().getCenterY();
		Point2D endLoc = branch.getCellLayout().getEndLocation();
		branch.getCellLayout().setStartLocation(new Point2D.Double(startX, startY));
		branch.getCellLayout().setEndLocation(new Point2D.Double(startX + endLoc.getX(), startY + endLoc.getY()));		
	}

	private void calculateGlobalCoordinates(mmBranchCell branch) {
		double startX = ((mmBranchCell)branch.getParentCell()).getCellLayout().getEndLocation().getX();
		double startY = ((mmBranchCell)branch.getParentCell()).getCellLayout().getEndLocation().getY();
		// The parent runs leftward when its start lies right of its end. The child's X
		// offsets are then subtracted, so parent end (40,10), parent start (100,0) and child end
		// (30,5) give end (10,15).
		boolean parentRunsLeft = ((mmBranchCell)branch.getParentCell()).getCellLayout().getStartLocation().getX() > startX;
		Point2D startLoc = branch.getCellLayout().getStartLocation();
		Point2D endLoc = branch.getCellLayout().getEndLocation();
		if (parentRunsLeft) {
			branch.getCellLayout().setStartLocation(new Point2D.Double(startX - startLoc.getX(), startY + startLoc.getY()));
			branch.getCellLayout().setEndLocation(new Point2D.Double(startX - endLoc.getX(), startY + endLoc.getY()));
		} else {
			branch.getCellLayout().setStartLocation(new Point2D.Double(startX + startLoc.getX(), startY + startLoc.getY()));
			branch.getCellLayout().setEndLocation(new Point2D.Double(startX + endLoc.getX(), startY + endLoc.getY()));
		}
	}

}
