package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.dnd.handler.os.ImageDropHandler;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;

/**
 * Branches dropped or pasted onto a branch, box or idea become its children, with their sub-trees. The copy key is
 * not looked at. Pasted as an image, the preview of the copied cells becomes an image on the target branch.
 */
public class ChildCellNoKeyDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmBranchCell;
	}

	@Override
	boolean isTarget(Object target) {
		return structureOf(target) instanceof mmIStructureCell;
	}

	@Override
	void drop(IEditorComponent editor, mxICell branch, boolean copy, Object target, Point point) {
		mmGraph graph = (mmGraph) editor.getGraphComponent().getGraph();
		Object parent = structureOf(target);
		if (copy) {
			mmUtils.importCell(graph, branch, parent);
		} else {
			graph.setTerminal(branch, parent instanceof mmBranchCell ? ((mmBranchCell) parent).getTarget() : parent, true);
		}
	}

	public boolean canImportAsImage(Transferable transferable, Object target) {
		mmGraphTransferable copied = DndHelper.getMindMapTransferable(transferable);
		return copied != null && copied.getCellPreview() != null && structureOf(target) instanceof mmBranchCell;
	}

	public boolean doImportAsImage(Transferable transferable, IEditorComponent editor, Object target) {
		return ImageDropHandler.addImage(editor, target, DndHelper.getMindMapTransferable(transferable).getCellPreview());
	}
}
