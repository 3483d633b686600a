package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.dnd.handler.utils.CopyBranchToFloatingIdeaAction;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;

/**
 * A branch dropped onto the empty canvas becomes a floating idea there, with its sub-tree; moved, the branch leaves
 * its old place. With no drop point there is no place for the idea, and the import fails.
 */
public class BranchDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmBranchCell;
	}

	@Override
	public boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point) {
		return point != null && super.doImport(transferable, editor, target, point);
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
