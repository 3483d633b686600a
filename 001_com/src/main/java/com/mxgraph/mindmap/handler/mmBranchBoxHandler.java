package com.mxgraph.mindmap.handler;

import java.awt.Rectangle;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.view.mmCellState;

/**
 * Selection of a branch box: the border only, since the box takes its size from its text and
 * images (see the box layout).
 */
public class mmBranchBoxHandler extends mmVertexHandler
{
	public mmBranchBoxHandler(final mmGraphComponent graphComponent, final mmCellState state)
	{
		super(graphComponent, state);
	}

	@Override
	protected Rectangle[] createHandles()
	{
		return new Rectangle[0];
	}
}
