/*
 * Mind-map cell type whose full constructor sets value, geometry and style through inherited
 * setters.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;

public class mmFlowCell extends mmCell
{
	public mmFlowCell()
	{}

	public mmFlowCell(Object value, mxGeometry geometry, String style)
	{
		setValue(value);
		setGeometry(geometry);
		setStyle(style);
	}
}
