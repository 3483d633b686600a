package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.Balancing;
import com.callavo.gaia.graphlayout.stage.BoundsAndConvexCalculator;
import com.callavo.gaia.graphlayout.stage.BoundsCheckAndShift;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.HybridFullIdeaPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * Balanced layout style for the mind map engine and will balance the branches
 * around the idea.
 */
public class MappingStrategyBalance
    implements ILayoutStrategy
{

    /**
     * The layout method for this class when trying to do a layout.
     * 
     * @see com.callavo.gaia.graphlayout.ILayoutStrategy#doLayout(
     * com.mxgraph.mindmap.view.mmGraph, LayoutSettings)
     * 
     * @param map - The Graph object to layout as a balanced map
     */
	public final void doLayout(mmGraph map, LayoutSettings layoutSettings)
	{
		if (map == null) 
		{
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null ) 
		{
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		
		// if the map has any floating ideas we will have to perform a hybrid full idea layout
		if (map.getFloatingIdeas().length > 0 )
		{
			// Runs only when the map has at least one floating idea. Otherwise the map is left as
			// it is. Each stage works on the results of the stages before it, so keep this order.
			AbstractPreProcessor pre = new HybridFullIdeaPreProcessor();
			pre.execute(map, layoutSettings);

			Sorter sorter = new Sorter();
			sorter.execute(map, layoutSettings);
	
			BoundsAndConvexCalculator boundsAndConvex = new BoundsAndConvexCalculator();
			boundsAndConvex.execute(map, layoutSettings);
	
			/** local can contain top level branches which are not visible 
			 * and are currently factored into the width of the branch. These 
			 * need removing before a balanced layout is possible
			 */
			BoundsCheckAndShift boundsShift = new BoundsCheckAndShift();
			boundsShift.execute(map, layoutSettings);

			// Balancing uses the bounds after the shift above.
			Balancing balance = new Balancing();
			balance.execute(map, layoutSettings);

			FloatingIdeasSpacing floatingIdeaSpace = new FloatingIdeasSpacing();
			// Floating ideas are spaced last, after the branches have been balanced.
			floatingIdeaSpace.execute(map, layoutSettings);
		}
	}
}
