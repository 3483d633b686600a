package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.dnd.handler.utils.CopyBranchToFloatingIdeaAction;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;

/**
 * A branch dropped onto the empty canvas becomes a floating idea there, with its sub-tree; moved, the branch leaves
 * its old place.
 */
public class BranchDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmBranchCell;
	}

	@Override
	void drop(IEditorComponent editor, mxICell branch, boolean copy, Object target, Point point) {
		if (point != null) {
			new CopyBranchToFloatingIdeaAction(point.getX(), point.getY(), (mmBranchCell) branch).run(editor);
			if (!copy) {
				((mmGraph) editor.getGraphComponent().getGraph()).removeBranches(new Object[] { branch });
			}
		}
	}
}
