package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmFlowCell;

/**
 * A flowchart cell dropped onto the empty canvas moves there; copied, a new cell is made there.
 */
public class FlowCellDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmFlowCell;
	}
}
