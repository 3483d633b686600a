/*
 * Adds a branch of the type getBranchType returns to the selected cell of the current editor's
 * graph, then selects the new cell; subclasses change only the type. A selected branch box is
 * first replaced by its branch, and a selection that is not a structure cell makes the run do
 * nothing. The add goes through the editor's runSingleAction, whose result becomes the new
 * selection.
 */
package com.callavo.gaia.actions;

import com.callavo.gaia.editor.BranchType;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddBranchAction;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;

/**
 * Adds a branch to the selected idea or branch (on the side the optional Boolean parameter names: true for right)
 * and selects it.
 */
public class InsertNewBranchAction extends EditorCommand {

    public InsertNewBranchAction(EditorManager editorManager) {
        super(editorManager);
    }

    protected BranchType getBranchType() {
        return BranchType.BRANCH;
    }

    @Override
    protected void run(IEditorComponent editor, Object... parameters) {
        mmGraph graph = (mmGraph) editor.getGraphComponent().getGraph();
        Object selected = graph.getSelectionCell();
        if (selected instanceof mmBranchBoxCell) {
            selected = ((mmBranchBoxCell) selected).getBranch();
        }
        if (selected instanceof mmIStructureCell) {
            AddBranchAction add = new AddBranchAction((mmIStructureCell) selected, getBranchType());
            // Without a Boolean first parameter, setRight is not called and the side is left to
            // AddBranchAction.
            if (parameters.length > 0 && parameters[0] instanceof Boolean) {
                add.setRight((Boolean) parameters[0]);
            }
            graph.setSelectionCell(editor.runSingleAction(add));
        }
    }
}
