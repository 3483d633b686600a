package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.view.mmGraph;
import com.callavo.gaia.graphlayout.stage.AbstractPreProcessor;
import com.callavo.gaia.graphlayout.stage.BranchCentreAndStyle;
import com.callavo.gaia.graphlayout.stage.GlobalLayout;
import com.callavo.gaia.graphlayout.stage.MainBranchLayout;
import com.callavo.gaia.graphlayout.stage.MapBoundsCalculator;
import com.callavo.gaia.graphlayout.stage.MapLocaliser;
import com.callavo.gaia.graphlayout.stage.ParentPathAndSiblingsPreProcessor;
import com.callavo.gaia.graphlayout.stage.Sorter;

/**
 * A layout strategy which lays out an mmgraph by running a fixed sequence of
 * layout stages one by one.
 * 
 *
 */
public class SpeedMappingStrategyPartial implements ILayoutStrategy {

	/**
	 * Runs the stages in a fixed order on the same map and settings. Each call builds new stage
	 * objects, so no stage keeps state from an earlier layout.
	 */
	@Override
	public final void doLayout(mmGraph map, LayoutSettings layoutSettings) {
		
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}
		
		// step 1 - process the map to see what is dirty and what needs to be recalculated
		AbstractPreProcessor preprocessor = new ParentPathAndSiblingsPreProcessor();
		// Runs first so the dirty flags are set before any later stage reads them.
		preprocessor.execute(map, layoutSettings);
		
		// step 2 - order nodes
		Sorter sorter = new Sorter();
		sorter.execute(map, layoutSettings);
		
	

		// step 3 - work out bounds for layout
		MapBoundsCalculator mapBoundsCalc = new MapBoundsCalculator();
		mapBoundsCalc.execute(map, layoutSettings);
				
		// step 4 - localise the map
		MapLocaliser mapLocaliser = new MapLocaliser();
		mapLocaliser.execute(map, layoutSettings);

		// step 5 - do the main branches
		MainBranchLayout mainBrLayout = new MainBranchLayout();
		mainBrLayout.execute(map, layoutSettings);
		
		// step 6 - Global layout
		GlobalLayout globalLayout = new GlobalLayout();
		globalLayout.execute(map, layoutSettings);
		
		// step 7 - move children relative to their parents
		BranchCentreAndStyle bcs = new BranchCentreAndStyle();
		// Must stay last. It clears the dirty flag on every branch it visits, so a stage placed
		// after it would see those branches as clean.
		bcs.execute(map, layoutSettings);
		
	}
}
