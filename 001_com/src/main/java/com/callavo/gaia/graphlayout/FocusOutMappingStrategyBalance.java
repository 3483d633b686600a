/*
 * Lays out a mind map's floating ideas in a focus-out style by running a fixed chain of stages
 * over the same graph and settings: sorting, focus-out balancing, the partial hybrid preprocessor,
 * a second sort, bounds and convex calculation, bounds checking with shifting, and floating idea
 * spacing. Every stage reads and changes the shared mmGraph, so each relies on the state left by
 * the one before it.
 */
package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.BoundsAndConvexCalculator;
import com.callavo.gaia.graphlayout.stage.BoundsCheckAndShift;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.FocusOutBalancer;
import com.callavo.gaia.graphlayout.stage.HybridPartialPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * Layout strategy that runs a focus-out balanced layout of a graph.
 *
 */
public class FocusOutMappingStrategyBalance implements ILayoutStrategy {

    /**
     * Performs a focus-out balanced layout.
     * Each step builds upon the previous one and operates on that, so this needs to be done in order
     */
    public final void doLayout(mmGraph map, LayoutSettings layoutSettings) {
        if (map == null) throw new IllegalArgumentException("Parameter map can not be null");
        if (layoutSettings == null) throw new IllegalArgumentException("Parameter layoutSettings can not be null");
        
        // With no floating ideas the method returns without running any stage, leaving the graph
        // and the settings as they were.
        if (map.getFloatingIdeas().length > 0) {
            Sorter sorter = new Sorter();
            sorter.execute(map, layoutSettings);

            FocusOutBalancer balancer = new FocusOutBalancer();
            balancer.execute(map, layoutSettings);

            AbstractPreProcessor preprocessor = new HybridPartialPreProcessor();
            preprocessor.execute(map, layoutSettings);

            // The same Sorter instance runs again here, after the preprocessor has changed the
            // graph, so the later stages get a freshly sorted graph.
            sorter.execute(map, layoutSettings);

            BoundsAndConvexCalculator boundsAndConvex = new BoundsAndConvexCalculator();
            boundsAndConvex.execute(map, layoutSettings);

            BoundsCheckAndShift boundsShift = new BoundsCheckAndShift();
            boundsShift.execute(map, layoutSettings);

            FloatingIdeasSpacing floatingIdeaSpace = new FloatingIdeasSpacing();
            floatingIdeaSpace.execute(map, layoutSettings);
        }
    }

}
