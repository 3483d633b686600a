/*
 * Clears cached layout data under every floating idea and moves existing dirty flags from branches
 * up to their floating idea. For each idea, the idea's descendant bounds, descendant polygon and
 * end location are reset along with its visible children. Each visible outgoing main branch with a
 * target is then walked post-order, resetting its branch geometry. Any branch already flagged
 * dirty climbs its parent chain and flags the floating idea at the top. Branch dirty flags are
 * only read here, never set or cleared.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Preprocessing step that resets the layout data of the visible branches and, for every
 * dirty branch found, marks the floating idea it belongs to dirty.</p> 
 * <p>A post-order traversal is applied to each main branch.</p> 
 */
public final class HybridPartialPreProcessor extends AbstractPreProcessor {

	@Override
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
				branches.clear();
				for (int i = 0; i < ((mxCell)floatingIdea).getEdgeCount(); i++) {
					mxICell edge = ((mxCell)floatingIdea).getEdgeAt(i);
					if (edge instanceof mmBranchCell) {
						if (edge.getTerminal(true).equals(floatingIdea) && edge.isVisible() && ((mmBranchCell)edge).getTarget() != null) {
							branches.add((mmBranchCell) edge);
						}
					}
				}
				// A source that is not a floating idea cell keeps its own layout data, but its
				// main branches are still walked below.
				if (floatingIdea instanceof mmFloatingIdeaCell) {
					cleanFloatingCell((mmFloatingIdeaCell) floatingIdea);
				}
				for (mmIStructureCell mainBranch : branches) {
					locateDirty((mmBranchCell) mainBranch);
				}
			}
		return map;
	}

	private void locateDirty(final mmBranchCell branch) {
		cleanBranch(branch);
		// Children are handled before this branch's flag is checked, so every dirty branch in the
		// subtree reports upward regardless of depth.
		for (mmIStructureCell child : branch.getVisibleChildren()) {
			locateDirty((mmBranchCell) child);
		}
		// Example: main branch A under idea F has child B, which has child C. If only C is dirty,
		// the climb goes C to B to A and flags F.
		if (branch.getCellLayout().isDirty()) {
			reverseTrackForCi(branch);
		}
	}

	private void reverseTrackForCi(final mmBranchCell branch) {
		// The climb stops without flagging anything if a parent is neither a floating idea nor a
		// branch cell.
		if (branch.getParentCell() instanceof mmFloatingIdeaCell) {
			((mmFloatingIdeaCell)branch.getParentCell()).getCellLayout().setDirty(true);
		}
		else if (branch.getParentCell() instanceof mmBranchCell) {
			reverseTrackForCi((mmBranchCell) branch.getParentCell()); 
		}		
	}
	
	private void cleanFloatingCell(final mmFloatingIdeaCell floatingCell) {
		for (mmIStructureCell child : floatingCell.getVisibleChildren()) {
			cleanBranch((mmBranchCell) child);
		}
		// Only these three fields are reset on the floating idea; its other layout data is kept.
		floatingCell.getCellLayout().setDescendantBounds(null);
		floatingCell.getCellLayout().setDescendantPoly(null);
		floatingCell.getCellLayout().setEndLocation(null);
	}
	
	private void cleanBranch(final mmBranchCell currentBranch) {
		// These are the same seven geometry fields the full preprocessors reset; the dirty flag
		// stays as it was.
		currentBranch.getCellLayout().setStartLocation(null);
		currentBranch.getCellLayout().setEndLocation(null);
		currentBranch.getCellLayout().setBranchBounds(null);
		currentBranch.getCellLayout().setDescendantBounds(null);
		currentBranch.getCellLayout().setBranchPoly(null);
		currentBranch.getCellLayout().setDescendantPoly(null);
		currentBranch.getCellLayout().setBranchLabelPoly(null);
	}
}
