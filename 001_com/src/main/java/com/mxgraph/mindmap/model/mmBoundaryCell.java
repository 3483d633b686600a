package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class mmBoundaryCell extends mmCell
{
	private static final long serialVersionUID = -4158383512997166927L;

	public mmBoundaryCell()
	{
	}

	/**
	 * @param value
	 */
	public mmBoundaryCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);
		vertex = true;
	}

	/**
	 * This method is used to work out which branch this boundary is derived
	 * from
	 * 
	 * @return the first branch from this cloud
	 */
	public mmBranchCell getOldestBranch()
	{
		// Edges are scanned in stored order and the first one whose source is a branch wins; if
		// none is found an error is logged and null returned.
		for (int i = 0; i < getEdgeCount(); i++)
		{
			mxICell edge = getEdgeAt(i);
			mxICell branch = edge.getTerminal(true);
			if (branch instanceof mmBranchCell)
			{
				return (mmBranchCell) branch;
			}
		}
		if (Logger.getLogger(mmBoundaryCell.class).isErrorEnabled())
		{
			Logger.getLogger(mmBoundaryCell.class).error(
					"Could not find oldest branch");
		}
		return null;
	}

	/**
	 * This method returns all the branches this cloud contains or is related to
	 * 
	 * @return Set of branches (mmBranchCell)
	 */
	public Set<Object> getBranches()
	{
		int edgeCount = getEdgeCount();
		Set<Object> branches = new HashSet<Object>();
		for (int i = 0; i < edgeCount; i++)
		{
			mxICell edge = getEdgeAt(i);
			// The edge's source terminal is added whatever its type.
			Object source = edge.getTerminal(true);
			branches.add(source);
			if (source instanceof mmBranchCell)
			{
				// Descendants are reached through the branch's target; the set drops duplicates
				// when several edges lead into the same subtree.
				for (Object child : mmUtils
						.getSubtree(((mmBranchCell) source).getTarget()))
				{
					if (child instanceof mmBranchCell
							&& !branches.contains(child))
					{
						// only branches that have a target are added
						if (((mmBranchCell) child).getTarget() != null)
						{
							branches.add(child);
						}
					}
				}
			}

		}
		return branches;
	}

}
