/*
 * Draws a cloud that encloses the sub-trees of the given structures, with a margin around them,
 * and then attaches each structure to that cloud. All of this happens in one model update, so it
 * is a single change.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxRectangle;

/**
 * Draws a boundary around ideas or branches and their sub-trees.
 */
public class AddBoundaryAction extends AbstractEditorAction {

    private static final double MARGIN = 10;

    private final mmIStructureCell[] structures;

    public AddBoundaryAction(mmIStructureCell[] structuresIn) {
        structures = structuresIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        mmGraph graph = getGraph(editor);
        // If there is nothing to measure, the bounds are null and the action returns null without
        // changing the map.
        mxRectangle bounds = graph.getBoundingBoxFromGeometry(graph.getSubtrees(structures).toArray());
        if (bounds == null) {
            return null;
        }
        Object boundary;
        graph.getModel().beginUpdate();
        try {
            // The cloud grows by MARGIN on every side. For example, bounds of (100, 50, 200x80)
            // give a cloud at (90, 40) of size 220x100.
            boundary = graph.insertCloud(graph.getDefaultParent(), null, new CellProperties(), bounds.getX() - MARGIN,
                    bounds.getY() - MARGIN, bounds.getWidth() + 2 * MARGIN, bounds.getHeight() + 2 * MARGIN, null);
            for (mmIStructureCell structure : structures) {
                graph.addBranchToCloud(structure, boundary);
            }
            applyTheme(editor, boundary);
        } finally {
            graph.getModel().endUpdate();
        }
        return boundary;
    }
}
