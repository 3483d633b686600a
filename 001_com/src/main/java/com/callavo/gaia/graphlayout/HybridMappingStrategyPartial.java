/*
 * Runs a partial hybrid layout of the floating ideas, passing the graph through the partial
 * preprocessor, sorting, optional branch flipping, bounds and convex calculation, bounds shifting
 * and floating idea spacing in that order. It reads the shared settings but never sets the full
 * layout flag or the condense state, so the stages see whatever values the caller left there.
 */
package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.AlignmentBranchFlip;
import com.callavo.gaia.graphlayout.stage.BoundsAndConvexCalculator;
import com.callavo.gaia.graphlayout.stage.BoundsCheckAndShift;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.HybridPartialPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * Layout strategy that runs a partial hybrid layout of a graph.
 */
public class HybridMappingStrategyPartial implements ILayoutStrategy {

	/**
	 * Performs a partial layout using the partial preprocessor.
	 */
	public final void doLayout(mmGraph map, LayoutSettings layoutSettings) {
		if (map == null)
			throw new IllegalArgumentException("Parameter map can not be null");
		if (layoutSettings == null)
			throw new IllegalArgumentException(
					"Parameter layoutSettings can not be null");

		// No floating ideas means no stage runs and the graph is left as it was.
		if (map.getFloatingIdeas().length > 0) {
            AbstractPreProcessor preprocessor = new HybridPartialPreProcessor();
			preprocessor.execute(map, layoutSettings);

            Sorter sorter = new Sorter();
			sorter.execute(map, layoutSettings);

			// Branch flipping happens only with auto length on, and comes after the sort, as in
			// the full strategies.
			if (layoutSettings.isAutoLength()) {
                AlignmentBranchFlip branchFlip = new AlignmentBranchFlip();
                branchFlip.execute(map, layoutSettings);
            }

            BoundsAndConvexCalculator boundsAndConvex = new BoundsAndConvexCalculator();
			boundsAndConvex.execute(map, layoutSettings);

			BoundsCheckAndShift boundsShift = new BoundsCheckAndShift();
			boundsShift.execute(map, layoutSettings);

			FloatingIdeasSpacing floatingIdeaSpace = new FloatingIdeasSpacing();
			floatingIdeaSpace.execute(map, layoutSettings);
        }

    }
}
