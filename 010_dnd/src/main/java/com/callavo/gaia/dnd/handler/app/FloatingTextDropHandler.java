package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;

/**
 * A floating text dropped onto the empty canvas moves there; copied, a new text is made there.
 */
public class FloatingTextDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmFloatingTextCell;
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
