package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;

/**
 * A floating idea dropped onto the empty canvas moves there with its branches; copied, a new idea is made there.
 */
public class IdeaDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmFloatingIdeaCell;
	}

	@Override
	boolean isTarget(Object target) {
		return target == null;
	}

	@Override
	void drop(IEditorComponent editor, mxICell cell, boolean copy, Object target, Point point) {
		place(editor, cell, copy, point);
	}
}
