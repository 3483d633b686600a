package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;

/**
 * A floating idea dropped onto the empty canvas moves there with its branches; copied, a new idea is made there.
 */
public class IdeaDropHandler extends AbstractCellDropHandler {

	@Override
	boolean isOfKind(Object cell) {
		return cell instanceof mmFloatingIdeaCell;
	}
}
