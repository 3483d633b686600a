/*
 * Runs a full speed-map layout by passing the same graph and settings through a fixed sequence of
 * layout stages, each executed once and in order: preprocessing, sorting, map bounds, localising,
 * balancing, main branch layout, global layout, branch centring and styling, then floating idea
 * spacing. Both arguments are checked for null first. The settings carry a full-layout flag that
 * is set before the first stage and cleared after the last, so the stages can read it while they
 * run.
 */
package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.Balancing;
import com.callavo.gaia.graphlayout.stage.BranchCentreAndStyle;
import com.callavo.gaia.graphlayout.stage.FloatingIdeasSpacing;
import com.callavo.gaia.graphlayout.stage.FullLayoutPreProcessor;
import com.callavo.gaia.graphlayout.stage.GlobalLayout;
import com.callavo.gaia.graphlayout.stage.MainBranchLayout;
import com.callavo.gaia.graphlayout.stage.MapBoundsCalculator;
import com.callavo.gaia.graphlayout.stage.MapLocaliser;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * Speed Map layout of nodes/branches for speedmapping.
 *
 */
public class SpeedMappingStrategyFull implements ILayoutStrategy
{

    /**
     * This will perform a full layout of the map.
     *
     * @see com.callavo.gaia.graphlayout.ILayoutStrategy#doLayout(
     * com.mxgraph.mindmap.view.mmGraph, LayoutSettings)
     *
     * @param map - The Graph object to layout as a speedmap
     */
    public final void doLayout(mmGraph map,
                         LayoutSettings layoutSettings)
    {
    	// Both checks run before the flag is touched, so a rejected call leaves the settings
    	// unchanged.
    	if (map == null) 
		{
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null ) 
		{
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		
		// flag that this layout is a full layout
		layoutSettings.setFullLayout(true);
		
        // From here on, any stage that reads isFullLayout on these settings sees true.
        AbstractPreProcessor pre = new FullLayoutPreProcessor();
        pre.execute(map, layoutSettings);

        Sorter sorter = new Sorter();
        sorter.execute(map, layoutSettings);

        MapBoundsCalculator mapBoundsCalc = new MapBoundsCalculator();
        mapBoundsCalc.execute(map, layoutSettings);

        MapLocaliser mapLocaliser = new MapLocaliser();
        mapLocaliser.execute(map,layoutSettings);

        Balancing balancing = new Balancing();
        balancing.execute(map, layoutSettings);

        MainBranchLayout mainBrLayout = new MainBranchLayout();
        mainBrLayout.execute(map, layoutSettings);

        GlobalLayout globalLayout = new GlobalLayout();
        globalLayout.execute(map, layoutSettings);

        BranchCentreAndStyle bcs = new BranchCentreAndStyle();
        bcs.execute(map, layoutSettings);

        FloatingIdeasSpacing floatingIdeaSpace = new FloatingIdeasSpacing();
        floatingIdeaSpace.execute(map, layoutSettings);
        
        // The flag is cleared only on a normal return; if any stage throws, it stays true in the
        // shared settings.
        layoutSettings.setFullLayout(false);
    }
}
