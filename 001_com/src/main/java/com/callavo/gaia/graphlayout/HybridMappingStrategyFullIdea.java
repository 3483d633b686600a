/*
 * Runs a full hybrid layout that uses the per-idea preprocessor, then sorts, optionally flips
 * branches, computes bounds and convex shapes, shifts by the bounds check and spaces the floating
 * ideas, all on the same graph. The full layout flag on the shared settings is raised before the
 * first stage, so every stage runs with it set, and cleared after the last.
 */
package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.AlignmentBranchFlip;
import com.callavo.gaia.graphlayout.stage.BoundsAndConvexCalculator;
import com.callavo.gaia.graphlayout.stage.BoundsCheckAndShift;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.HybridFullIdeaPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * Layout strategy that runs a full hybrid layout per idea of a graph.
 */
public class HybridMappingStrategyFullIdea implements ILayoutStrategy {

	/**
	 * Performs a full layout using the per-idea preprocessor.
	 */
	public final void doLayout(mmGraph map, LayoutSettings layoutSettings) {
		if (map == null)
			throw new IllegalArgumentException("Parameter map can not be null");
		if (layoutSettings == null)
			throw new IllegalArgumentException(
					"Parameter layoutSettings can not be null");

		// The full layout flag is set and cleared only inside this branch, so an empty set of
		// floating ideas leaves the settings unchanged; unlike the plain full strategy, condensing
		// is not adjusted here.
		if (map.getFloatingIdeas().length > 0) {
            layoutSettings.setFullLayout(true);

            AbstractPreProcessor preprocessor = new HybridFullIdeaPreProcessor();
            preprocessor.execute(map, layoutSettings);

            Sorter sorter = new Sorter();
			sorter.execute(map, layoutSettings);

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
			
            layoutSettings.setFullLayout(false);
        }
    }
}
