package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.swing.handler.mxVertexHandler;
import com.mxgraph.view.mxCellState;

/**
 * Handles of a selected vertex of the mind map (images, flow cells, floating text): resize
 * handles where the graph lets the cell be resized; moving is left to the mind map handler.
 */
public class mmVertexHandler extends mxVertexHandler
{
	public mmVertexHandler(final mmGraphComponent graphComponent, final mxCellState state)
	{
		super(graphComponent, state);
	}
}
