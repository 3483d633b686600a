package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.model.properties.CellProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A mmFloatingCell is a floating idea within a mind map. Will non-default sub-cells (subclasses of it), they typically represent less <i>ideas</i> and more just information being maintained. 
 */
public class mmFloatingIdeaCell extends mmCell implements mmIStructureCell
{
	private static final long serialVersionUID = -3192406004526871538L;

	protected transient mmCellLayout layout;
	
	/**
	 * Constructour for a default mmFloatingIdeaCell.
	 */
	public mmFloatingIdeaCell()
	{
		super();
	}
	
	/**
	 * Constructor for mmFloatingIdeaCell.  This sets the cell as
	 * a connectable vertex.
	 * 
	 * @param value Mxcell userobject to be stored in the cell.
	 */
	public mmFloatingIdeaCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);

		// Connectable so that branches and relationships can attach to this cell.
		connectable = true;
		vertex = true;
	}
	
	
	/**
	 * The name is compared case-insensitively, and a label held only in CellProperties is still
	 * found through getLabel.
	 */
	@Override
	@Deprecated
	public String getAttribute(String attributeName)
	{
		// the label is resolved through getLabel, other attributes come from the superclass

		String attribute = "label".equalsIgnoreCase(attributeName) ? getLabel() : super.getAttribute(attributeName);
		
		return attribute;
	}

	public String getLabel()
	{
		// A label attribute from the superclass wins; CellProperties is consulted only when that
		// attribute is null.
		String label = super.getAttribute("label");
		
		if(label == null)
		{
			Object value = getValue();
			
			if(value instanceof CellProperties)
			{
				CellProperties properties = (CellProperties)value;

				label = properties.getLabel();
			}
		}

		return label;
	}
	
	/**
	 * Callers must handle null here rather than an empty list.
	 */
	@Override
	public List<mmBoundaryCell> getBoundaries()
	{
		/*No boundaries for a floaling idea cell.
		 * Override just to return null so that sub-classes need not.
		 */
		return null;
	}

	/**
	 * Method to retrieve the list of children structures for this cell in order 
	 */
	@Override
	public List<mmIStructureCell> getChildStructures()
	{
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

		int edgeCount = getEdgeCount();
		
		for (int i = 0; i < edgeCount; i++)
		{
			/* the children are found through the branches whose source is this cell
			 */
			mxICell edge = this.getEdgeAt(i);

			// getTerminal(true) is the source, so branches that end at this cell are not counted
			// as children.
			if(edge instanceof mmBranchCell && edge.getTerminal(true).equals(this))
			{
				branches.add((mmBranchCell)edge);
			}
		}
		return branches;
	}
	
	@Override
	public List<mmIStructureCell> getVisibleChildren()
	{
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

		for(mmIStructureCell cell : this.getChildStructures())
		{
			// Branches without a target are left out even when they are visible.
			if(cell.isVisible() && cell.getTerminal(false) != null)
			{
				branches.add(cell);
			}
		}
		
		return branches;
	}
	
	public List<mmRelationshipCell> getRelationships()
	{
		List<mmRelationshipCell> relationships = new ArrayList<mmRelationshipCell>();
		
		/* get all the rels connected to this by getting all the edges and extracting the ones that are mmRelationshipCell
		 */
		int edgeCount = this.getEdgeCount();
		for (int i = 0; i < edgeCount; i++)
		{
			mxICell edge = this.getEdgeAt(i);
			// Every relationship edge is counted, whichever end of it this cell is on.
			if(edge instanceof mmRelationshipCell)
			{
				relationships.add((mmRelationshipCell)edge);
			}
		}
		return relationships;
	}
	
	/**
	 * If the new order isn't valid it will have no effect.
	 */
	@Override
	public void setChildBranchOrder(List<mmBranchCell> newEdgeOrder)
	{
		/*Valid order if every branch not already in the ordered list
		 * has this as its target
		 */
		boolean valid = true;
		
		// Result order: non-branch edges and unlisted branches that target this cell keep their
		// relative order, then the listed branches follow in the requested order.
		List<Object> newOrder = new ArrayList<Object>();
		
		for(Object edge : this.edges)
		{
			if(edge instanceof mmBranchCell)
			{
				if(newEdgeOrder.contains(edge))
				{
					// Listed branches are skipped here and appended after the loop.
					continue;
				}
				else if(((mmBranchCell)edge).getTarget() == this)
				{
					/* An edge where this is target is kept
					 * if not contained in ordered list
					 */
					newOrder.add(edge);
				}
				else
				{
					// An unlisted branch that does not target this cell makes the whole order
					// invalid.
					valid = false;
				}
			}
			else
			{
				/* don't reorder any other edge types
				 */
				newOrder.add(edge);
			}
		}
		
		//put all the ordered ones in the new order
		for(Object edge : newEdgeOrder)
		{
			// Listed edges not held by this cell are ignored.
			if(edges.contains(edge))
			{
				newOrder.add(edge);
			}
		}
		
		// A duplicate in newEdgeOrder makes the list too long, so the order is rejected. Example:
		// edges [R, B1, B2] with order [B2, B2] gives 4 entries against 3.
		valid = valid && newOrder.size() == this.edges.size();
		
		if(valid)
		{
			// The field is replaced only when the order is valid; otherwise edges stays untouched.
			edges = newOrder;
		}
	}
	
	/**
	 * Returns the layout for this cell.
	 * @return The layout
	 */
	public mmCellLayout getCellLayout()
	{
		if(layout == null)
		{
			// Created lazily and kept; the field is transient, so it is rebuilt after
			// deserialization.
			layout = new mmCellLayout(this);
		}
		return layout;
	}
	
	/**
	 * Floating ideas have no ancestors, so an empty list is returned.
	 */
	@Override
	public List<mmIStructureCell> getAncestorsStructures()
	{
		return new ArrayList<mmIStructureCell>();
	}

	@Override
	public List<mmIStructureCell> getDescendantsStructures()
	{
		List<mmIStructureCell> cells = new ArrayList<mmIStructureCell>();

		// Includes every descendant, hidden or not.
		populate(this, cells, false);
		
		return cells;
	}

	/**
	 * @return null 
	 */
	@Override
	public mmIStructureCell getParentStructure()
	{
		// no parent
		return null;
	}

	@Override
	public List<mmIStructureCell> getVisibleChildStructures()
	{
		return this.getVisibleChildren();
	}

	@Override
	public List<mmIStructureCell> getVisibleDescendantsStructures()
	{
		List<mmIStructureCell> cells = new ArrayList<mmIStructureCell>();

		populate(this, cells, true);
		
		return cells;
	}

	/**
	 * Utility method to collect all the structures beneath the specified cell.
	 * @param structure The mmIStructureCell to search under
	 * @param listToPopulate The List the found structures are added to
	 * @param visibleOnly True to skip non-visible structures and everything beneath them
	 */
	private void populate(mmIStructureCell structure, List<mmIStructureCell> listToPopulate, boolean visibleOnly)
	{
		List<mmIStructureCell> children = structure.getChildStructures();
				
		for(mmIStructureCell child : children)
		{
			// A hidden child is skipped together with everything beneath it.
			if(visibleOnly && !child.isVisible())
			{
				continue;
			}
			
			// Depth-first pre-order: each child comes before its own descendants.
			listToPopulate.add(child);
			
			//recurse
			populate(child, listToPopulate, visibleOnly);
		}
	}

	public List<mmImageCell> getImages()
	{
		List<mmImageCell> images = new ArrayList<mmImageCell>();

		// Only direct children are searched; images nested deeper are not returned.
		int childCount = this.getChildCount();
		
		for(int i = 0; i < childCount; i++)
		{
			mxICell child = this.getChildAt(i);
			
			if(child instanceof mmImageCell)
			{
				images.add((mmImageCell)child);
			}
		}
		
		return images;
	}
	
	/**
	 * Returns all the mmImageCells held by this
	 * @return List of the mmImageCells that are children of this.
	 */
	public List<mmImageCell> getChildCells()
	{
		List<mmImageCell> childImages = new ArrayList<mmImageCell>();
		
		if(children != null)
		{
			for(Object child : children)
			{
				if(child instanceof mmImageCell)
				{
					childImages.add((mmImageCell)child);
				}
			}
		}
		return childImages;
	}
	
	/**
	 * Queries the branches off this mmFloatingCell and determines which is
	 * the highest creation index. Then determines the next available index and 
	 * returns that value to the caller. This will not guarentee that the value is actually free!
	 * @return The next available creation index 
	 */
	public final String getNextCreationIndex()
	{
		// With no branches the result is "1"; with branch creation indexes 2 and 5 it is "6".
		Integer highestIndex = 0;
		
		final int branchCount = getEdgeCount();
		
		for(int i = 0; i < branchCount; i++)
		{
			mxICell edgeCell = getEdgeAt(i);
			
			// Every branch edge counts, whether this cell is its source or its target.
			if(edgeCell instanceof mmBranchCell)
			{
				mmBranchCell branch = (mmBranchCell)edgeCell;
				int index = branch.getCreationIndex();
				
				highestIndex = Math.max(highestIndex.intValue(), index);
			}
		}
		
		highestIndex = highestIndex.intValue() + 1;
		
		return highestIndex.toString();	//just return the value one higher
	}
	
}
