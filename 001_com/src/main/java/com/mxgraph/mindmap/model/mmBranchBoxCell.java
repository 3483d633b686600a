package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;

import java.util.ArrayList;
import java.util.List;

public class mmBranchBoxCell extends mmCell
{
	private static final long serialVersionUID = -5222361930169223682L;

	public mmBranchBoxCell()
	{
		// Unlike the three-argument constructor, this one leaves the box not connectable.
		vertex = true;
		connectable = false;
	}

	/**
	 * @param value
	 */
	public mmBranchBoxCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);
		vertex = true;
		connectable = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.model.mxCell#getAttribute(java.lang.String)
	 */
	@Override
	@Deprecated
	public String getAttribute(String key)
	{
		// the label attribute is resolved through getLabel()
		if ("label".equalsIgnoreCase(key))
		{
			return getLabel();
		}

		return super.getAttribute(key);
	}

	/**
	 * read only access to the label, taken from the label attribute or, if
	 * that is missing, from the CellProperties value.
	 * 
	 * @return label string
	 */
	public String getLabel()
	{
		// The label attribute wins; the CellProperties label is used only when the attribute is
		// null.
		String label = super.getAttribute("label");
		if (label == null)
		{
			Object value = getValue();
			if (value instanceof com.callavo.gaia.model.properties.CellProperties)
			{
				return ((com.callavo.gaia.model.properties.CellProperties) value)
						.getLabel();
			}
		}
		return label;
	}

	/**
	 * Reorders the outgoing branches of this box; the new order is only
	 * applied when it is consistent with the current edges.
	 * 
	 * @param newEdgeOrder
	 *            outgoing branches in the desired order
	 */
	public void setEdgeOrder(List<mmBranchCell> newEdgeOrder)
	{
		boolean valid = true;

		List<Object> newOrder = new ArrayList<Object>();

		if (edges != null)
		{
			for (Object edge : edges)
			{
				if (edge instanceof mmBranchCell)
				{
					// A branch left out of the new order is kept only if it ends at this box; a
					// left-out outgoing branch rejects the whole order.
					if (!newEdgeOrder.contains(edge))
					{
						if (((mmBranchCell) edge).getTarget() == this)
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
					// Non-branch edges and kept incoming branches stay first, in their current
					// order.
					newOrder.add(edge);
				}
			}
			// Listed branches follow in the requested order; entries that are not edges of this
			// box are skipped.
			for (Object edge : newEdgeOrder)
			{
				if (edges.contains(edge))
				{
					newOrder.add(edge);
				}
			}
			// Example: edges [in, a, b] with order [b, a] become [in, b, a]; a list naming a twice
			// gives four entries against three and is rejected.
			valid = valid && newOrder.size() == edges.size();

			if (valid)
			{
				edges = newOrder;
			}
		}
	}

	/**
	 * Method to retrieve all immediate child images in a branch. This will only
	 * return images from the top level not from a subtree.
	 * 
	 * @return List of mmImageCell objects
	 */
	@Deprecated
	public List<mmImageCell> getChildImages()
	{
		List<mmImageCell> childImages = new ArrayList<mmImageCell>();
		if (children != null)
		{
			for (Object child : children)
			{
				if (child instanceof mmImageCell)
				{
					childImages.add((mmImageCell) child);
				}
			}
		}
		return childImages;
	}

	public mmBranchCell getBranch()
	{
		int edgeCount = getEdgeCount();
		for (int i = 0; i < edgeCount; i++)
		{
			Object edge = getEdgeAt(i);
			if (edge instanceof mmBranchCell)
			{
				// Only the branch ending at this box is returned, not those leaving it; null if
				// there is none.
				if (((mmBranchCell) edge).getTerminal(false) == this)
				{
					return (mmBranchCell) edge;
				}
			}
		}
		return null;
	}
}
