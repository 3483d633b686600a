package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Vertically centres the main branches of each floating idea around that idea.
 * 
 *
 */
public final class Centering implements ILayoutStage {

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
				this.positionMainBranches(map, (mmFloatingIdeaCell) floatingIdea);
			}
		}
		return map;
	}

	/**
	 * For each of the given cell's main branches calculate the height of the
	 * subtree and position accordingly.
	 * 
	 * @param map
	 *            the map which holds the ideas.
	 * @param centralIdea
	 *            the floating idea which holds the main branches to layout.
	 */
	private void positionMainBranches(mmGraph map, mmFloatingIdeaCell centralIdea) {

		Rectangle2D rightExtent = null;
		Rectangle2D leftExtent = null;
		for (mmIStructureCell branch : centralIdea.getVisibleChildren()) {
			double endLocX = (((mmBranchCell) branch).getCellLayout().getEndLocation().getX());
			double endLocY = (((mmBranchCell) branch).getCellLayout().getEndLocation().getY());
			// A 5x5 box at the end point, so a branch with no descendant bounds still counts
			// toward the extent.
			Rectangle2D bounds = new Rectangle2D.Double(endLocX, endLocY, 5, 5);
			Rectangle2D desc = ((mmBranchCell) branch).getCellLayout().getDescendantBounds();

			// The two sides are kept apart. Rectangle2D.add grows each extent into the union of
			// its branches and their descendant bounds.
			if (centralIdea.getGeometry().getCenterX() < endLocX) {
				if (rightExtent == null) {
					rightExtent = (Rectangle2D) bounds.clone();
				} else {
					rightExtent.add((Rectangle2D) bounds.clone());
				}
				if (desc != null) {
					rightExtent.add((Rectangle2D) desc.clone());
				}
			} else {
				if (leftExtent == null) {
					leftExtent = (Rectangle2D) bounds.clone();
				} else {
					leftExtent.add((Rectangle2D) bounds.clone());
				}

				if (desc != null) {
					leftExtent.add((Rectangle2D) desc.clone());
				}
			}
		}

		// If a side has no branches, its extent stays null and repositionFromHeights skips that
		// side.
		this.repositionFromHeights(map, centralIdea, rightExtent, leftExtent);
	}

	/**
	 * Does the actual repositioning of the branches by the height offset
	 * required.
	 * 
	 * @param map
	 *            the map which holds the ideas.
	 * @param centralIdea
	 *            the central idea whose branches to reposition.
	 * @param rightExtent
	 *            the extent of all the branches whose end lies beyond the
	 *            central idea's centre on the x axis.
	 * @param leftExtent
	 *            the extent of all the other branches.
	 */
	private void repositionFromHeights(mmGraph map, mmFloatingIdeaCell centralIdea, Rectangle2D rightExtent,
			Rectangle2D leftExtent) {

		for (mmIStructureCell branch : centralIdea.getVisibleChildren()) {
			double endLocX = (((mmBranchCell) branch).getCellLayout().getEndLocation().getX());
			double endLocY = (((mmBranchCell) branch).getCellLayout().getEndLocation().getY());
			Point2D newEndLoc;
			if (centralIdea.getGeometry().getCenterX() < endLocX && rightExtent != null) {
				// Moves the side's extent so its centre lines up with the idea. For example, an
				// extent spanning Y 0 to 200 (centre 100) with the idea at Y 60 gives 40, so every
				// end point moves up by 40.
				double offset = rightExtent.getCenterY() - centralIdea.getGeometry().getCenterY();

				newEndLoc = new Point2D.Double(endLocX, endLocY - offset);
				((mmBranchCell) branch).getCellLayout().setEndLocation(newEndLoc);

				// Every branch end point in the subtree is shifted by the same offset, so the
				// shapes under the main branch keep their form.
				for (Object cell : map.getSubtree(branch.getTerminal(false))) {

					if (cell instanceof mmBranchCell) {
						Point2D end = ((mmBranchCell) cell).getCellLayout().getEndLocation();
						if (end != null) {
							end.setLocation(end.getX(), end.getY() - offset);
						}
					}
				}

			} else if (centralIdea.getGeometry().getCenterX() >= endLocX && leftExtent != null) {
				// The same shift as above, using the other side's extent.
				double offset = leftExtent.getCenterY() - centralIdea.getGeometry().getCenterY();

				newEndLoc = new Point2D.Double(endLocX, endLocY - offset);
				((mmBranchCell) branch).getCellLayout().setEndLocation(newEndLoc);
				
				for (Object cell : map.getSubtree(branch.getTerminal(false))) {

					if (cell instanceof mmBranchCell) {
						Point2D end = ((mmBranchCell) cell).getCellLayout().getEndLocation();
						if (end != null) {
							end.setLocation(end.getX(), end.getY() - offset);
						}
					}
				}
			}
		}
	}
}
