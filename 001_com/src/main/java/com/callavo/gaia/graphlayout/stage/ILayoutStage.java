package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.LayoutSettings;

/**
 * <p>Interface for build of the layout algorithm.</p>
 */
public interface ILayoutStage {

	/**
	 * Executes the stage of building of the algorithm.
	 * @param map can not be null
	 * @param layoutSettings can not be null
	 * @return map with updated layout data
	 */
	mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings);
}
