/*
 * Collapses one branch through the graph component, but only when the licence allows it and the
 * branch can be folded.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;

/**
 * Folds a branch away (with the expand/collapse licence only).
 */
public class CollapseBranchAction extends AbstractEditorAction {

    private final mmBranchCell branch;

    public CollapseBranchAction(mmBranchCell branchIn) {
        branch = branchIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // If the branch is already collapsed, not foldable or unlicensed, nothing happens. Null is
        // returned in every case.
        if (MindMapComponentLicenser.isExpandCollapseLicensed() && !branch.isCollapsedBranch()
                && getGraph(editor).isCellFoldable(branch, true)) {
            editor.getGraphComponent().foldBranch(branch);
        }
        return null;
    }
}
