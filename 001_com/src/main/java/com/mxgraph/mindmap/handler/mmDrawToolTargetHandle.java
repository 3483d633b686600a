package com.mxgraph.mindmap.handler;

import com.mxgraph.view.mxCellState;

/**
 * A target handle for the drawing tools: besides the draw and move targets it has a settings
 * area, and on a central idea it can be flipped to the other side.
 */
public abstract class mmDrawToolTargetHandle implements mmITargetHandle
{
	/**
	 * What a drag from the target creates, or whether it moves the cell.
	 */
	public enum TargetMode
	{
		REGULAR, BOX, ARROW, MOVE
	}

	private boolean targetFlipped;

	/**
	 * @return whether the point hits the settings area of the target around the state
	 */
	public abstract boolean hitsSettingsTarget(mxCellState state, int x, int y);

	public void setCentralIdeaTargetFlip(final boolean flip)
	{
		targetFlipped = flip;
	}

	public boolean isTargetFlipped()
	{
		return targetFlipped;
	}
}
