package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class mmBranchCell extends mmCell implements mmIStructureCell
{
	private static final long serialVersionUID = -323375871591078128L;
	protected boolean collapsedBranch = false;
	protected boolean pinnedBranch = false;
	/**
	 * Not serialized and dropped by clone; getCellLayout rebuilds it on first use.
	 */
	protected transient mmCellLayout layout;
	private static final Logger LOGGER = Logger.getLogger(mmBranchCell.class);

	public mmBranchCell()
	{
	}

	public mmBranchCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);
		edge = true;
		if (geometry != null)
		{
			// Marks the edge geometry as relative to its terminals; a null geometry is left as it
			// is.
			geometry.setRelative(true);
		}
	}

	public boolean isCollapsedBranch()
	{
		return collapsedBranch;
	}

	public void setCollapsedBranch(boolean value)
	{
		collapsedBranch = value;
	}

	public boolean isPinnedBranch()
	{
		return pinnedBranch;
	}

	public void setPinnedBranch(boolean pinned)
	{
		pinnedBranch = pinned;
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mxgraph.mindmap.model.mmCell#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		mmBranchCell clone = (mmBranchCell) super.clone();
		clone.setCollapsedBranch(collapsedBranch);
		// The copy must not share this branch's layout, so it builds its own on demand.
		clone.layout = null;
		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mxgraph.mindmap.model.mmIStructureCell#getParentStructure()
	 */
	public mmIStructureCell getParentStructure()
	{
		return getParentCell();
	}

	/**
	 * @return the parent branch or floating idea of this branch, or null
	 */
	public mmIStructureCell getParentCell()
	{
		mmIStructureCell parent = null;

		// the parentTarget is the target of the parent branch
		mxICell parentTarget = getSource();

		// The source is either a floating idea, which is the parent itself, or a node or box whose
		// incoming branch is the parent.
		if (parentTarget instanceof mmFloatingIdeaCell)
		{
			parent = (mmIStructureCell) parentTarget;
		}
		else if (parentTarget instanceof mmBranchNodeCell
				|| parentTarget instanceof mmBranchBoxCell)
		{
			// as it is possible that boxes will have multiple branches
			// flowing into them
			// we will need to select the one that has the box as the
			// target
			for (int i = 0; i < parentTarget.getEdgeCount(); i++)
			{
				mxICell parentTargetEdge = parentTarget.getEdgeAt(i);
				if (parentTargetEdge instanceof mmBranchCell)
				{
					if (parentTarget.equals(parentTargetEdge
							.getTerminal(false)))
					{
						// There is no break, so if several branches end at the source, the last
						// one in edge order wins.
						parent = (mmIStructureCell) parentTargetEdge;
					}
				}
			}

		}
		return parent;
	}

	/**
	 * Method to return the list of clouds that have been linked to this branch.
	 * 
	 * @return List of mmBoundaryCell(s)
	 */
	public List<mmBoundaryCell> getBoundaries()
	{

		List<mmBoundaryCell> clouds = new ArrayList<mmBoundaryCell>();

		// Ancestors come first and this branch last, so the boundaries drawn around any branch
		// above it are reported too.
		List<mmIStructureCell> cellsToExamine = getAncestorsStructures();

		cellsToExamine.add(this);

		for (mmIStructureCell structure : cellsToExamine)
		{
			if (structure instanceof mmBranchCell)
			{
				mmBranchCell branch = (mmBranchCell) structure;

				int edgeCount = branch.getEdgeCount();

				for (int i = 0; i < edgeCount; i++)
				{
					Object edge = branch.getEdgeAt(i);
					// Only edges leaving the branch count, and a cloud reached through several
					// ancestors is listed once.
					if (((mxCell) edge).getTerminal(true) == branch)
					{
						Object target = ((mxCell) edge).getTerminal(false);

						if (target instanceof mmBoundaryCell
								&& !clouds.contains(target))
						{
							clouds.add((mmBoundaryCell) target);
						}
					}
				}
			}
		}

		return clouds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mxgraph.mindmap.model.mmIStructureCell#getChildStructures()
	 */
	public List<mmIStructureCell> getChildStructures()
	{
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

		// the target of a branch is the branch-box at the end
		mxICell branchTarget = getTerminal(false);

		if (branchTarget != null)
		{

			for (int i = 0; i < branchTarget.getEdgeCount(); i++)
			{
				// all the outgoing edges from branch-box
				// are the branches coming from the branch
				mxICell edge = branchTarget.getEdgeAt(i);

				if (edge instanceof mmBranchCell)
				{
					// The target's edge list also holds its incoming branch; only edges starting
					// at the target are children.
					if (branchTarget.equals(edge.getTerminal(true)))
					{
						branches.add((mmBranchCell) edge);
					}
				}
			}
		}
		return branches;
	}

	public List<mmIStructureCell> getVisibleChildren()
	{

		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

		for (mmIStructureCell cell : getChildStructures())
		{
			// Children without a target are left out, just like hidden ones.
			if (cell.isVisible() && cell.getTerminal(false) != null)
			{
				branches.add(cell);
			}
		}

		return branches;
	}

	/**
	 * Method to return the list of relationships linked to this branch
	 * 
	 * @return List or mmRelationshipCell(s)
	 */
	public List<mmRelationshipCell> getRelationships()
	{
		List<mmRelationshipCell> relationships = new ArrayList<mmRelationshipCell>();
		// the target of a branch is the branch-box at the end
		mxICell branchTarget = getTerminal(false);
		if (branchTarget != null)
		{
			for (int i = 0; i < branchTarget.getEdgeCount(); i++)
			{
				mxICell edge = branchTarget.getEdgeAt(i);
				if (edge instanceof mmRelationshipCell)
				{
					// Relationships on the target are collected whichever end they attach to.
					relationships.add((mmRelationshipCell) edge);
				}
			}
		}
		return relationships;
	}

	/**
	 * This method is a lazy load of the mmCellLayout object for this branch.
	 * 
	 * @return the layout of this branch
	 */
	public mmCellLayout getCellLayout()
	{
		if (layout == null)
		{
			layout = new mmCellLayout(this);
		}
		return layout;
	}

	/**
	 * Method to set the order of outgoing branches on this branch
	 * 
	 * @param newOrder
	 *            , List of mmBranchCell objects in order of desired list;
	 */
	public void setChildBranchOrder(List<mmBranchCell> newOrder)
	{
		// The order is applied on the target; with any other target type, or none, the request is
		// ignored.
		if (target instanceof mmBranchNodeCell)
		{
			((mmBranchNodeCell) target).setEdgeOrder(newOrder);
		}
		else if (target instanceof mmBranchBoxCell)
		{
			((mmBranchBoxCell) target).setEdgeOrder(newOrder);
		}
	}

	public mmBranchBoxCell getBoxBranch()
	{
		if (target instanceof mmBranchBoxCell)
		{
			return (mmBranchBoxCell) target;
		}
		else
		{
			return null;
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

	/**
	 * Returns all the ancestors of this cell
	 * 
	 * @return List of all ancestors
	 */
	public List<mmIStructureCell> getAncestorsStructures()
	{
		List<mmIStructureCell> cells = new ArrayList<mmIStructureCell>();

		Object parent = this;
		// Walks up while the parent is a branch; a floating idea is added last and ends the walk,
		// so the nearest ancestor comes first.
		do
		{

			parent = ((mmBranchCell) parent).getParentCell();

			if (parent != null)
			{
				cells.add((mmIStructureCell) parent);
			}

		}
		while (parent instanceof mmBranchCell);

		return cells;
	}

	/**
	 * Returns all the descendants of this cell
	 * 
	 * @return List of all descendants
	 */
	public List<mmIStructureCell> getDescendantsStructures()
	{
		List<mmIStructureCell> cells = new ArrayList<mmIStructureCell>();
		populate(this, cells, false);
		return cells;
	}

	/**
	 * Returns all the descendants of this cell that are visible.
	 * 
	 * @return List of all descendants visible
	 */
	public List<mmIStructureCell> getVisibleDescendantsStructures()
	{
		List<mmIStructureCell> cells = new ArrayList<mmIStructureCell>();
		populate(this, cells, true);
		return cells;
	}

	/**
	 * Used by getDescendantsStructures to populate the list
	 * 
	 * @param structure
	 * @param listToPopulate
	 * @param visibleOnly
	 */
	private void populate(mmIStructureCell structure,
			List<mmIStructureCell> listToPopulate, boolean visibleOnly)
	{

		// Depth-first, with each child listed before its own descendants; with visibleOnly, a
		// hidden child's whole subtree is skipped.
		List<mmIStructureCell> children = structure.getChildStructures();
		for (mmIStructureCell child : children)
		{

			if (visibleOnly && !child.isVisible())
			{
				continue;
			}

			listToPopulate.add(child);
			populate(child, listToPopulate, visibleOnly);

		}
	}

	@Override
	public List<mmIStructureCell> getVisibleChildStructures()
	{
		return getVisibleChildren();
	}

	/**
	 * Retrieves the images attached to the branch, @see mmImageCell
	 * 
	 * @return list of images attached to this branch
	 */
	public List<mmImageCell> getImages()
	{
		List<mmImageCell> images = new ArrayList<mmImageCell>();

		for (int i = 0; i < getChildCount(); i++)
		{
			mxICell child = getChildAt(i);
			if (child instanceof mmImageCell)
			{
				images.add((mmImageCell) child);
			}
		}

		return images;
	}

	/**
	 * retrieve internal order of cell creation.
	 *
	 * @return integer representing cell creation order, 0 if unknown. Lower
	 *         integral means older cell.
	 */
	public int getCreationIndex()
	{
		int index = 0;
		try
		{
			String creationOrder;
			// When the branch ends at a box, the creation order is read from the box rather than
			// from the branch.
			mmBranchBoxCell box = getBoxBranch();
			if (box == null)
			{
				creationOrder = getPropertyString("com.callavo.gaia.cell.creation.order");

			}
			else
			{
				creationOrder = box
						.getPropertyString("com.callavo.gaia.cell.creation.order");

			}
			if (creationOrder != null)
			{
				// Example: "12" gives 12; a missing value gives 0, and a non-numeric or wrongly
				// typed one is logged and also gives 0.
				index = Integer.parseInt(creationOrder);
			}

		}
		catch (IncompatiblePropertyException exception)
		{
			LOGGER.error("Caught IncompatiblePropertyException", exception);
		}
		catch (NumberFormatException exception)
		{
			LOGGER.error("Could not read property as numeric", exception);
		}
		return index;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mxgraph.mindmap.model.mmCell#removeProperty(java.lang.String)
	 */
	@Override
	public void removeProperty(String propertyKey)
	{
		// Matches getCreationIndex: properties of a branch that ends at a box are stored on the
		// box.
		mmBranchBoxCell box = getBoxBranch();
		if (box == null)
		{
			super.removeProperty(propertyKey);
		}
		else
		{
			box.removeProperty(propertyKey);
		}
	}
}
