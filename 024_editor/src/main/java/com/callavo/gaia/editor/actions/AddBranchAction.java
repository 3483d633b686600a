package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;

/**
 * Adds a branch (a line or a box branch) with a text to a floating idea or branch, styled by the map's theme,
 * right of its parent below the branches it already has.
 */
public class AddBranchAction extends AbstractEditorAction {

    private final mmIStructureCell parent;
    private final BranchType type;
    private final String text;
    private Boolean right;

    public AddBranchAction(mmIStructureCell parentIn, BranchType typeIn) {
        this(parentIn, typeIn, "");
    }

    public AddBranchAction(mmIStructureCell parentIn, BranchType typeIn, String textIn) {
        parent = parentIn;
        type = typeIn;
        text = textIn;
    }

    /** Places the branch on the right or left of its parent; by default the side of the parent's parent. */
    public void setRight(boolean rightIn) {
        right = rightIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        mmGraph graph = getGraph(editor);
        Object source = getBranchSource(parent);
        mxGeometry at = graph.getModel().getGeometry(source);
        boolean onRight = right != null ? right : at.getCenterX() >= centreX(graph, parent.getParentStructure());
        int x = (int) (at.getCenterX() + (onRight ? 1 : -1) * (at.getWidth() / 2 + 120));
        int y = (int) (at.getCenterY() + 50 * parent.getChildStructures().size());
        Object branch;
        graph.getModel().beginUpdate();
        try {
            if (type == BranchType.BOX) {
                branch = graph.insertBoxBranch(graph.getDefaultParent(), null, new CellProperties(text), source, x, y, null);
            } else {
                branch = graph.insertBranch(graph.getDefaultParent(), null, new CellProperties(text), source, x, y, null);
            }
            applyTheme(editor, branch);
            applyTheme(editor, getLabelCell(branch));
        } finally {
            graph.getModel().endUpdate();
        }
        return branch;
    }

    private static double centreX(mmGraph graph, mmIStructureCell structure) {
        return structure == null ? Double.NEGATIVE_INFINITY
                : graph.getModel().getGeometry(getBranchSource(structure)).getCenterX();
    }
}
