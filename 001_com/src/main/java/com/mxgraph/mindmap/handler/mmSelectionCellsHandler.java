package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.swing.handler.mxSelectionCellsHandler;

/**
 * Keeps a handler for each selected cell of the mind map; the component makes them.
 */
public class mmSelectionCellsHandler extends mxSelectionCellsHandler
{
	public mmSelectionCellsHandler(final mmGraphComponent graphComponent)
	{
		super(graphComponent);
	}
}
