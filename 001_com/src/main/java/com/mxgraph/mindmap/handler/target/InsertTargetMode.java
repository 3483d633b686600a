package com.mxgraph.mindmap.handler.target;

/**
 * Modes of InsertTarget for enabling/disabling/registering target segments.
 *
 */
public enum InsertTargetMode
{
	/**
	 * NONE means no segment is chosen; the handle returns to it whenever the target is hidden.
	 */
	IDEA, TEXT, FLOW, IMAGE, NONE;
}
