/*
 * Runs a full hybrid layout over all floating ideas of a mind map, passing the graph and settings
 * through the full preprocessor, sorting, optional branch flipping, bounds and convex calculation,
 * bounds shifting and floating idea spacing. The shared LayoutSettings object is changed for the
 * run: the full layout flag is raised and condensing may be switched off, then both are put back
 * before returning.
 */
package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.AlignmentBranchFlip;
import com.callavo.gaia.graphlayout.stage.BoundsAndConvexCalculator;
import com.callavo.gaia.graphlayout.stage.BoundsCheckAndShift;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.HybridFullPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * Layout strategy that runs a full hybrid layout of a graph.
 */
public class HybridMappingStrategyFull implements ILayoutStrategy {

	/**
	 * Performs a full layout of all floating ideas.
	 */
	public final void doLayout(mmGraph map, LayoutSettings layoutSettings) {
		if (map == null)
			throw new IllegalArgumentException("Parameter map can not be null");
		if (layoutSettings == null)
			throw new IllegalArgumentException(
					"Parameter layoutSettings can not be null");

        // Condense state check and save
        boolean condenseState = layoutSettings.isCondenseOn();
        // Condensing is turned off only when it is on without condense-all: condense on with
        // condense-all off gives false for this run, while condense-all on leaves it untouched.
        if (layoutSettings.isCondenseOn() && !layoutSettings.isCondenseAllOn()) {
            // Temporarily disable for full layout
            layoutSettings.setCondenseOn(false);
        }

        if (map.getFloatingIdeas().length > 0)
		{
            layoutSettings.setFullLayout(true);

            AbstractPreProcessor preprocessor = new HybridFullPreProcessor();
			preprocessor.execute(map, layoutSettings);

            Sorter sorter = new Sorter();
			sorter.execute(map, layoutSettings);

			// Branch flipping runs only when auto length is enabled; otherwise the sorted graph
			// goes straight to bounds calculation.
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

        // Condense state reset
        layoutSettings.setCondenseOn(condenseState);
        // Reached whether or not there were floating ideas, so on every normal return the full
        // layout flag ends false and condense is back to the value saved at the start.
        layoutSettings.setFullLayout(false);
    }
}
