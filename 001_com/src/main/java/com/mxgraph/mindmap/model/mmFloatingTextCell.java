package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxGeometry;

/**
 * A floating text cell within a mind map.
 */
public class mmFloatingTextCell extends mmCell
{
	private static final long serialVersionUID = 803755948367313568L;

	/**
	 * Constructour for a default mmFloatingTextCell.
	 */
	public mmFloatingTextCell()
	{
		super();
	}
	
	/**
	 * Constructor for mmFloatingTextCell.  This sets the cell as
	 * a vertex that is not connectable.
	 * 
	 * @param value Mxcell userobject to be stored in the cell.
	 */
	public mmFloatingTextCell(Object value, mxGeometry geometry, String style)
	{
		super(value, geometry, style);

		vertex = true;
		// Not connectable, so edges cannot attach; the no-argument constructor leaves both flags
		// at their defaults.
		connectable = false;
	}
}
