/*
 * Finds every collapsed branch in the sub-trees of the floating ideas and calls foldBranch on each
 * one, within one model update.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.mindmap.view.mmGraph;

/**
 * Unfolds every folded branch of the map; when it checks the licence, only with the expand/collapse licence.
 */
public class ExpandAllAction extends AbstractEditorAction {

    /**
     * Set to true by default. Turning it off skips the licence check.
     */
    private boolean checkLicensing = true;

    public void setCheckLicensing(boolean check) {
        checkLicensing = check;
    }

    @Override
    public Object run(IEditorComponent editor) {
        if (checkLicensing && !MindMapComponentLicenser.isExpandCollapseLicensed()) {
            return null;
        }
        mmGraph graph = getGraph(editor);
        graph.getModel().beginUpdate();
        try {
            // Only branches reachable from the floating ideas are looked at.
            for (Object cell : graph.getSubtrees(graph.getFloatingIdeas())) {
                if (cell instanceof mmBranchCell && ((mmBranchCell) cell).isCollapsedBranch()) {
                    editor.getGraphComponent().foldBranch((mmBranchCell) cell);
                }
            }
        } finally {
            graph.getModel().endUpdate();
        }
        return null;
    }
}
