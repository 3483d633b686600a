package com.mxgraph.mindmap.handler.dnd;

/**
 * How a permitted drop is shown, as carried in ImportResult.
 */
public enum RenderingHint {
	IMAGE,     //the drop event has to be rendered via an image
	CURSOR,    //the drop event has to be rendered via a cursor
	BRANCH,    //the drop event is on a mindmap branch
	RECTANGLE, //the drop event will create a rectangle
	FLOW
}
