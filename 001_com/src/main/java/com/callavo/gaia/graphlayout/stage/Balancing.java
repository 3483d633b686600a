package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;

/**
 * Works out whether each main branch lies on the left or right side of the
 * central idea and then sets the branch's start and end points to match.
 * 
 *
 */
public final class Balancing implements ILayoutStage {

	@Override
	public mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {
		
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		
		for (Object floatingIdea : map.getFloatingIdeas()) {
			if (floatingIdea instanceof mmFloatingIdeaCell) {
				this.positionMainBranches((mmFloatingIdeaCell) floatingIdea);
			}
		}
		return map;
	}

	/**
	 * For each of the given cell's main branches work out which side of the
	 * central idea it lies on and align it accordingly.
	 * 
	 * @param centralIdea
	 *            the floating idea which holds the main branches to layout.
	 */
	private void positionMainBranches(mmFloatingIdeaCell centralIdea) {

		for (mmIStructureCell branch : centralIdea.getVisibleChildren()) {
			double endLocX;
			// With no target, the end X is stored relative to the idea's centre, so it is added
			// back. Otherwise the target's left edge X is used.
			if (((mmBranchCell) branch).getTarget() == null) {
				endLocX = centralIdea.getGeometry().getCenterX()
						+ ((mmBranchCell) branch).getCellLayout().getEndLocation().getX();
			} else {
				endLocX = ((mmBranchCell) branch).getTarget().getGeometry().getX();
			}

			// A branch ending right of the centre is aligned right. A branch ending exactly at the
			// centre is aligned left.
			if (centralIdea.getGeometry().getCenterX() < endLocX) {
				alignMainBranch((mmBranchCell) branch, false);
			} else {
				alignMainBranch((mmBranchCell) branch, true);
			}
		}
	}

	/**
	 * Moves the given main branch to the side of the central idea - left if
	 * leftAlign is set to true.
	 * 
	 * @param branch
	 *            the branch to be moved.
	 * @param leftAlign
	 *            true if the branch should be moved to the left side of the
	 *            central idea otherwise false.
	 */
	private void alignMainBranch(mmBranchCell branch, boolean leftAlign) {

		// Cloned so the stored end point is not changed before setEndLocation replaces it.
		Point2D newEndLoc = (Point2D) branch.getCellLayout().getEndLocation().clone();
		double newX;
		if (leftAlign) {
			// Only the sign of X changes and the distance is kept. For example, -80 aligned right
			// becomes 80.
			newX = -Math.abs(newEndLoc.getX());
		} else {
			newX = Math.abs(newEndLoc.getX());
		}

		newEndLoc.setLocation(newX, newEndLoc.getY());
		// Main branches always start at the origin.
		branch.getCellLayout().setStartLocation(new Point2D.Double(0, 0));
		branch.getCellLayout().setEndLocation(newEndLoc);
	}

}
