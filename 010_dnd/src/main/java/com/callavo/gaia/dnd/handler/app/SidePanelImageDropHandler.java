package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.handler.mmGraphTransferHandler;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;

/**
 * An image dropped or pasted onto a branch or box goes onto it; copied, a new image is made there.
 */
public class SidePanelImageDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmImageCell;
	}

	@Override
	boolean isTarget(Object target) {
		return target instanceof mmBranchCell || target instanceof mmBranchBoxCell;
	}

	@Override
	void drop(IEditorComponent editor, mxICell image, boolean copy, Object target, Point point) {
		new mmGraphTransferHandler().pasteCell(editor.getGraphComponent(), new Object[] { image }, image, null, target);
	}
}
