package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.BoundsAndConvexCalculator;
import com.callavo.gaia.graphlayout.stage.BoundsCheckAndShift;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.FocusInBalancer;
import com.callavo.gaia.graphlayout.stage.HybridFullPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout strategy that runs a full focus-in layout of a graph.
 *
 */
public class FocusInMappingStrategyFull implements ILayoutStrategy {

    /**
     * Performs a focus-in balanced layout.
     * Each step builds upon the previous one and operates on that, so this needs to be done in order
     */
    public final void doLayout(mmGraph map, LayoutSettings layoutSettings) {
        // Both arguments are checked before any cell or setting is touched, so a null leaves the
        // graph unchanged.
        if (map == null) throw new IllegalArgumentException("Parameter map can not be null");
        if (layoutSettings == null) throw new IllegalArgumentException("Parameter layoutSettings can not be null");
        
        // With no floating ideas no stage runs and no branch is unpinned.
        if (map.getFloatingIdeas().length > 0) {
        	// Temporarily unpin pinned branches so the layout can move them
            List<mmBranchCell> pinnedBranches = new ArrayList<mmBranchCell>();
        	        	
            // Only branch cells in the subtrees of floating ideas are unpinned or have their edge
            // reset.
            for (Object cell : map.getSubtrees(map.getFloatingIdeas())) {
                if (cell instanceof mmBranchCell) {
                	if (((mmBranchCell) cell).isPinnedBranch()) {
                		((mmBranchCell) cell).setPinnedBranch(false);
                		// Only the branches unpinned here are re-pinned at the end. Branches that
                		// were never pinned stay unpinned.
                		pinnedBranches.add((mmBranchCell) cell);
                	}
                    // Branch attached directly to a floating idea?
                    if (((mmBranchCell) cell).getSource() instanceof mmFloatingIdeaCell) {
                    	// If they were source, need to reset
                        map.resetEdge(cell);                
                    }
                }
            }
            
        	
            // The stages must run in this order: sort, balance, preprocess, sort again, bounds,
            // shift, spacing.
            Sorter sorter = new Sorter();
            sorter.execute(map, layoutSettings);

            FocusInBalancer fib = new FocusInBalancer();
            fib.execute(map, layoutSettings);

            AbstractPreProcessor preprocessor = new HybridFullPreProcessor();
            preprocessor.execute(map, layoutSettings);

            // The same sorter runs a second time, on the map as the balancer and preprocessor left
            // it.
            sorter.execute(map, layoutSettings);

            BoundsAndConvexCalculator boundsAndConvex = new BoundsAndConvexCalculator();
            boundsAndConvex.execute(map, layoutSettings);

            // This runs after the bounds calculation, following the in-order rule above.
            BoundsCheckAndShift boundsShift = new BoundsCheckAndShift();
            boundsShift.execute(map, layoutSettings);

            FloatingIdeasSpacing floatingIdeaSpace = new FloatingIdeasSpacing();
            floatingIdeaSpace.execute(map, layoutSettings);
            
            // Restore pinned state
            for (mmBranchCell cell: pinnedBranches)
            	cell.setPinnedBranch(true);
        }
    }

}
