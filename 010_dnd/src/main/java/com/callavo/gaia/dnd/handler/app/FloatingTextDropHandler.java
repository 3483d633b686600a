package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmFloatingTextCell;

/**
 * A floating text dropped onto the empty canvas moves there; copied, a new text is made there.
 */
public class FloatingTextDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmFloatingTextCell;
	}
}
