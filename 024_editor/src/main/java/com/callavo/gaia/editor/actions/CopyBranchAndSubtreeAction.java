/*
 * Copies a branch and its sub-tree onto a target, depth first. Each copy is made with
 * AddBranchAction, which gives it its place and theme, and then receives the original's value and
 * styles. Everything runs inside one outer model update, so the nested updates add up to one
 * change.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.model.mxIGraphModel;

/**
 * Copies a branch with its sub-branches (their texts, properties and looks) onto another idea or branch.
 */
public class CopyBranchAndSubtreeAction extends AbstractEditorAction {

    private final mmIStructureCell target;
    private final mmBranchCell branch;

    public CopyBranchAndSubtreeAction(mmIStructureCell targetIn, mmBranchCell branchIn) {
        target = targetIn;
        branch = branchIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        mxIGraphModel model = getGraph(editor).getModel();
        model.beginUpdate();
        try {
            // The finally block closes the update even if a copy fails partway.
            return copy(editor, model, target, branch);
        } finally {
            model.endUpdate();
        }
    }

    private static mmBranchCell copy(IEditorComponent editor, mxIGraphModel model, mmIStructureCell parent,
            mmBranchCell original) {
        // The copy is a box branch when the original has a box.
        BranchType type = original.getBoxBranch() == null ? BranchType.BRANCH : BranchType.BOX;
        // The new branch goes below the parent's existing children, by AddBranchAction's rule. The
        // theme styles it sets are replaced just below.
        mmBranchCell copy = (mmBranchCell) new AddBranchAction(parent, type).run(editor);
        Object from = getLabelCell(original);
        Object to = getLabelCell(copy);
        try {
            Object value = model.getValue(from);
            // CellProperties are cloned, so the copy does not share one properties object with the
            // original. Any other value is passed as it is.
            model.setValue(to, value instanceof CellProperties ? ((CellProperties) value).clone() : value);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        // Both the branch and its label cell take their styles, because for a box branch these are
        // two different cells.
        model.setStyle(copy, model.getStyle(original));
        model.setStyle(to, model.getStyle(from));
        for (mmIStructureCell child : original.getChildStructures()) {
            // Each child structure is cast to a branch, so every child under a branch must be one.
            copy(editor, model, copy, (mmBranchCell) child);
        }
        return copy;
    }
}
