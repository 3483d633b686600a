package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.util.List;

/**
 * A no behaviour abstract implementation of a pre-processor. Developers use
 * implementations to perform functions before the other layout stages run.
 * 
 */
public abstract class AbstractPreProcessor implements ILayoutStage {
	
	
	@Override
	public abstract mmGraph execute(mmGraph map, LayoutSettings layoutSettings);

	/**
	 * Marks the parent of the given branch to recalculate.
	 * 
	 * @param branch
	 *            the branch whose parent to mark.
	 */
	protected final void markParentAsDirty(mmBranchCell branch) {

		if (branch == null) {
			throw new IllegalArgumentException("Parameter 'branch' can not be null");
		}
		// If the parent is not a branch, such as a central idea, nothing is marked.
		Object parent = branch.getParentCell();

		if (parent instanceof mmBranchCell) {
			((mmBranchCell) parent).getCellLayout().setDirty(true);
			
		}
	}

	/**
	 * Marks the given branch's children as dirty to recalculate. Can either mark
	 * just the children of the branch or dig further down the tree and mark the
	 * whole sub-tree.
	 * 
	 * @param branch
	 *            the branch whose children to mark.
	 * @param recursive
	 *            true to mark the whole subtree, false to mark just the
	 *            direct children.
	 */
	protected final void markChildrenAsDirty(mmBranchCell branch, boolean recursive) {

		if (branch == null) {
			throw new IllegalArgumentException("Parameter 'branch' can not be null");
		}

	
		// Only visible children are marked. Hidden branches keep their current flag.
		markDirty(branch.getVisibleChildren(), recursive);
	}

	/**
	 * Marks the given central idea's children as dirty to recalculate. Can
	 * either mark just the children of the idea or dig further down the tree
	 * and mark the whole sub-tree.
	 * 
	 * @param centralIdea
	 *            the central idea whose children to mark.
	 * @param recursive
	 *            true to mark the whole subtree, false to mark just the
	 *            direct children.
	 */
	protected final void markCentralIdeaChildrenAsDirty(mmFloatingIdeaCell centralIdea, boolean recursive) {

		if (centralIdea == null) {
			throw new IllegalArgumentException("Parameter 'centralIdea' can not be null");
		}

	
		// The same walk as markChildrenAsDirty, but it starts from a central idea rather than a
		// branch.
		markDirty(centralIdea.getVisibleChildren(), recursive);
	}

	/**
	 * Does the work of marking some branches as dirty and optionally their
	 * children too.
	 * 
	 * @param branches
	 *            the branches to mark as dirty
	 * @param recursive
	 *            true if their children should be marked too
	 */
	private void markDirty(List<mmIStructureCell> branches, boolean recursive) {

		// An empty list marks nothing. Every child is cast to mmBranchCell, so a child of any
		// other type throws ClassCastException. Recursion goes through markChildrenAsDirty, so the
		// call depth equals the subtree depth.
		for (mmIStructureCell child : branches) {

			((mmBranchCell) child).getCellLayout().setDirty(true);

			if (recursive) {
				this.markChildrenAsDirty((mmBranchCell) child, true);
			}
		}
	}

	
}
