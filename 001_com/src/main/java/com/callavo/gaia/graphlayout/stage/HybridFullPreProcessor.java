/*
 * Resets the layout data of every visible branch under every floating idea, whether or not the
 * idea is flagged dirty. Each floating idea's visible outgoing branches with a target are treated
 * as main branches. Their subtrees are walked pre-order, clearing positions, bounds and polygons.
 * A branch's first child under the vertical-distance comparator is flagged dirty when all of its
 * visible branch children are leaves. Each main branch is then flagged dirty itself.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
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
 * <p>Preprocessing step that resets the layout data of every visible branch of the diagram and
 * marks the main branches dirty to form the "starting point" for the next layouting step.</p>
 * <p>A pre-order traversal is applied to each main branch, descending down to the leafs.</p>
 */
public final class HybridFullPreProcessor extends AbstractPreProcessor {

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
				for (int i = 0; i < ((mxCell)floatingIdea).getEdgeCount(); i++) {
					mxICell edge = ((mxCell)floatingIdea).getEdgeAt(i);
					if (edge instanceof mmBranchCell) {
						// Requiring this idea as the source terminal excludes branches that only
						// end at it, and a missing target excludes dangling edges.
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
		return map;
	}

	private void locateDirty(final mmBranchCell branch) {
		// Only computed geometry is cleared; dirty flags are left as they are, so the flags set in
		// this pass are not undone by later recursion.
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
				// Any visible child structure under a child means the children are not all end
				// branches, so no child is flagged dirty.
				if (!((mmBranchCell)child).getVisibleChildStructures().isEmpty()) {
					childrenAreEndBranches = false;
				}
			}
		}
		// For example, two visible leaf children flag the one that sorts first; one child with a
		// visible sub-branch means nothing is flagged at this level.
		if (!children.isEmpty() && childrenAreEndBranches) {
			Collections.sort(children, new BranchVerticalDistanceFromSourceComparator());
			children.get(0).getCellLayout().setDirty(true);
		}
		// Recursion follows the sorted order, and children that are visible but not branch cells
		// are neither checked nor visited.
		for (mmIStructureCell child : children) {
			locateDirty((mmBranchCell)child);
		}
	}
}
