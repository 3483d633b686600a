/*
 * For each floating idea whose own layout is flagged dirty, collects its visible outgoing branches
 * that have a target and treats them as main branches. Each main branch's subtree is walked
 * pre-order and every branch's positions, bounds and polygons are cleared. Where all of a branch's
 * visible branch children are leaves, the child that sorts first under the vertical-distance
 * comparator is flagged dirty. After its subtree is cleared, each main branch is flagged dirty
 * too. Floating ideas that are not dirty keep their layout data unchanged.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.graphlayout.utils.BranchVerticalDistanceFromSourceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Preprocessing step for the branches of dirty floating ideas: it resets the layout data of every visible
 * branch and marks the main branches dirty to form the "starting point" for the next layouting step.</p>
 * <p>A pre-order traversal is applied to each main branch, descending down to the leafs.</p>
 */
public final class HybridFullIdeaPreProcessor extends AbstractPreProcessor {

	@Override
	public mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings) {
		//Check the parameters.
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}

		List<mmBranchCell> branches = new ArrayList<mmBranchCell>();
			for (Object floatingIdea : map.getFloatingIdeas()) {
				branches.clear();
				// Only dirty floating ideas are reset; a clean idea is skipped entirely, including
				// its branches.
				if (((mmFloatingIdeaCell)floatingIdea).getCellLayout().isDirty()) {
					for (int i = 0; i < ((mxCell)floatingIdea).getEdgeCount(); i++) {
						mxICell edge = ((mxCell)floatingIdea).getEdgeAt(i);
						if (edge instanceof mmBranchCell) {
							// An edge counts as a main branch only if this idea is its source
							// terminal, it is visible and it has a target, so incoming or dangling
							// edges are ignored.
							if (edge.getTerminal(true).equals(floatingIdea) && edge.isVisible() && ((mmBranchCell)edge).getTarget() != null) {
								branches.add((mmBranchCell) edge);
							}
						}
					}
					for (mmBranchCell mainBranch : branches) {
						locateDirty(mainBranch);
						mainBranch.getCellLayout().setDirty(true);
					}
				}
			}
		return map;
	}

	private void locateDirty(final mmBranchCell branch) {
		// Nulls every computed location, bound and polygon so a later stage must rebuild them; the
		// dirty flag is not touched, so flags set earlier survive.
		branch.getCellLayout().setStartLocation(null);
		branch.getCellLayout().setEndLocation(null);
		branch.getCellLayout().setBranchBounds(null);
		branch.getCellLayout().setDescendantBounds(null);
		branch.getCellLayout().setBranchPoly(null);
		branch.getCellLayout().setDescendantPoly(null);
		branch.getCellLayout().setBranchLabelPoly(null);
		final List<mmBranchCell> children = new ArrayList<mmBranchCell>();
		boolean childrenAreEndBranches = true; 
		for(mmIStructureCell child : branch.getVisibleChildren()) {
			if (child instanceof mmBranchCell) {
				children.add((mmBranchCell) child);
				// A single child with any visible child structure disqualifies the whole group, so
				// no child of this branch gets flagged.
				if (!((mmBranchCell)child).getVisibleChildStructures().isEmpty()) {
					childrenAreEndBranches = false;
				}
			}
		}
		// Example: three visible children with no visible child structures are sorted and the
		// first is flagged dirty; if one of them had a visible child, none would be flagged. A
		// branch with no branch children flags nothing.
		if (!children.isEmpty() && childrenAreEndBranches) {
			Collections.sort(children, new BranchVerticalDistanceFromSourceComparator());
			children.get(0).getCellLayout().setDirty(true);
		}
		// The sort above reorders the list in place, so the recursion also visits children in
		// comparator order.
		for (mmIStructureCell child : children) {
			locateDirty((mmBranchCell)child);
		}
	}
}
