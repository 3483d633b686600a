package com.mxgraph.mindmap.handler.dnd;

/**
 * Where a drop lands, as classified by DndHelper.getDropPoint.
 */
public enum DropPoint {
   BRANCH,//the drop event is on a mindmap branch
   IDEA,  //the drop event is on a floating idea
   CANVAS;//the drop event is in-between cell(s)
}
