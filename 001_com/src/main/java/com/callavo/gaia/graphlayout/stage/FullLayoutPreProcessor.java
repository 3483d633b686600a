/*
 * Rejects a null map or null settings, then calls the inherited markCentralIdeaChildrenAsDirty
 * with true for each floating idea and returns the same map.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.LayoutSettings;

/**
 * The Class FullLayoutPreProcessor.
 */
public final class FullLayoutPreProcessor extends AbstractPreProcessor {

	@Override
	public mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {

		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}

		if (layoutSettings == null) {
			throw new IllegalArgumentException(
					"Parameter layoutSettings can not be null");
		}

		// Entries of getFloatingIdeas that are not mmFloatingIdeaCell instances are skipped.
		for (Object floatingIdea : map.getFloatingIdeas()) {
			if (floatingIdea instanceof mmFloatingIdeaCell) {
				markCentralIdeaChildrenAsDirty(((mmFloatingIdeaCell) floatingIdea), true);
			}
		}

		return map;
	}

}
