package com.mxgraph.mindmap.layout;

import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.view.mxGraph;

/**
 * Fits a branch box to its text and images and moves its subtree to match.
 */
public class mmBranchBoxLayout extends mxGraphLayout
{
	public mmBranchBoxLayout(final mxGraph graph)
	{
		super(graph);
	}

	@Override
	public void execute(final Object parent)
	{
		if (parent instanceof mmBranchBoxCell && graph.getModel().contains(parent))
		{
			((mmGraph) graph).updateTextBoxBranchBox((mmBranchBoxCell) parent);
		}
	}
}
