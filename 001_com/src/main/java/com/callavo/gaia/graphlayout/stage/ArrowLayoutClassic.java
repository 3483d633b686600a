package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.LayoutSettings;

/**
 * Class to implement layout for arrows attached to branches on the mindmap
 * floating idea
 * 
 *
 * 
 */
public class ArrowLayoutClassic implements ILayoutStage {

	/**
	 * Only checks its arguments and returns the map unchanged.
	 */
	@Override
	public final mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {
		
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
	
		return map;
	
	}
}
