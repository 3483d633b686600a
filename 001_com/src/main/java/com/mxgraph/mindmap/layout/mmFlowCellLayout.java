/*
 * Layout run on a flowchart cell that asks the graph to resize the cell to its text; any other
 * parent, or one no longer in the model, is left alone.
 */
package com.mxgraph.mindmap.layout;

import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.view.mxGraph;

/**
 * Grows a flowchart cell so its text fits.
 */
public class mmFlowCellLayout extends mxGraphLayout
{
	public mmFlowCellLayout(final mxGraph graph)
	{
		super(graph);
	}

	@Override
	public void execute(final Object parent)
	{
		if (parent instanceof mmFlowCell && graph.getModel().contains(parent))
		{
			((mmGraph) graph).updateFlowCellBounds((mmFlowCell) parent);
		}
	}
}
