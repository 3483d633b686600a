/*
 * Holds only string constants that serve as mind-map event names; the class has no fields with
 * state and no methods.
 */
package com.mxgraph.mindmap.util;

/**
 * MindMap Events
 */
public class mmEvent {
	
	public static final String PROPERTY_CHANGED = "propertyChanged";
	public static final String SHADOWS_ENABLED = "shadowsEnabled";
	public static final String COMMENT_VISIBILITY_CHANGE = "commentsVisible";
	public static final String END_PREVIEW = "endPreview";
	public static final String CONTROL_CLICK = "controlClick";
	public static final String BRANCH_FOLDED = "branchFolded";
	public static final String FOCUS_IN = "focusIn";
	public static final String FOCUS_OUT = "focusOut";
	public static final String FOCUS = "focus";
	public static final String COMMENT_REPAINT = "commentRepaint";
	public static final String FILTER_CHANGED = "filterChanged";
	/**
	 * The constant's value is stateCleared, not cellCleared, so any code matching on the raw
	 * string must use that value.
	 */
	public static final String CELL_CLEARED = "stateCleared";

}
