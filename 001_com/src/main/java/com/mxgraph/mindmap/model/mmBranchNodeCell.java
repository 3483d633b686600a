/*
 * A connectable vertex whose setEdgeOrder rebuilds its edge list: non-branch edges and unlisted
 * branches ending here keep their relative order first, then edges from the given list follow in
 * that list's order.
 */
package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;

import java.util.ArrayList;
import java.util.List;

public class mmBranchNodeCell extends mxCell
{

	private static final long serialVersionUID = 8234175235848789936L;

	public mmBranchNodeCell()
	{
	}

	/**
	 * @param value
	 */
	public mmBranchNodeCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);
		connectable = true;
		vertex = true;
	}
	
	public void setEdgeOrder (List<mmBranchCell> newEdgeOrder)
	{
		boolean valid = true;
		
		List<Object> newOrder = new ArrayList<Object> ();
		
		if (edges == null)
		{
			return;
		}
		for (Object edge : edges)
		{
			if (edge instanceof mmBranchCell)
			{
				if (! newEdgeOrder.contains(edge))
				{
					if ( ((mmBranchCell)edge).getTarget() == this)
					{
						newOrder.add(edge);
					}
					else
					{
						valid = false;
					}
				}
			}
			else
			{
				newOrder.add(edge);
			}
		}
		for (Object edge : newEdgeOrder)
		{
			if (edges.contains(edge))
			{
				newOrder.add(edge);
			}
		}
		// For example, edges [r, b1, b2] with order [b2, b1] become [r, b2, b1]; a branch listed
		// twice makes newOrder too long, so nothing changes.
		valid = valid && newOrder.size()==edges.size();

		if (valid)
		{
			edges = newOrder;
		}
	}
}
