/*
 * Mind-map connector cell type whose full constructor sets value, geometry and style through
 * inherited setters.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;

public class mmFlowConnectorCell extends mmCell
{
	public mmFlowConnectorCell()
	{}

	public mmFlowConnectorCell(Object value, mxGeometry geometry, String style)
	{
		setValue(value);
		setGeometry(geometry);
		setStyle(style);
	}
}
