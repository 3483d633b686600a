package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxCell;

/**
 * A generic cell that extends mxCell.
 */
public class mmGenericCell extends mxCell
{
	/**
	 * Fixed so the serialized form does not depend on a computed UID.
	 */
	private static final long serialVersionUID = 1L;
}
