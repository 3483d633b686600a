package com.mxgraph.mindmap.model;

import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxPoint;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Represents the layout for the corresponding cell. Layouts contain data about things like its bounds and location as well as the points defining any structures such as the branch polygonal shape.<br>
 * NB: not all the data contained within this layout for a corresponding cell will necessarily be relevant.
 */
public class mmCellLayout 
{
	/**
	 * The cell whose terminals or geometry supply the start and end locations when they have not
	 * been set.
	 */
	private final transient mxCell cell;
	
	/**
	 * Starts false and changes only through setDirty; nothing in this class sets or clears it on
	 * its own.
	 */
	private boolean dirty;

	/**
	 * Defaults to 0 until setLevel is called.
	 */
	private int level;
	
	private Point2D startLocation;
	private Point2D endLocation;

	/**
	 * Both bounds are null until set and are stored as given, not copied.
	 */
	private Rectangle2D descendantBounds;
	private Rectangle2D branchBounds;

	private List<mxPoint> branchPoly;
	private List<mxPoint> branchLabelPoly;
	private List<mxPoint> descendantPoly;
	
	private List<mxPoint> controlPoints;
	
	public mmCellLayout(mxCell layoutCell)
	{
		cell = layoutCell;
	}
	
	/**
	 * Set the dirty status of the cell layout
	 * @param dirtyBranch The new dirty status
	 */
	public final void setDirty(final boolean dirtyBranch)
	{
		dirty = dirtyBranch;
	}
	
	/**
	 * Checks if the layout has been set to dirty and needs to be recalculated. By default this will be false
	 * @return true if the layout is dirty and needs recaluating, false otherwise
	 */
	public final boolean isDirty()
	{
		return dirty;
	}
	
	/**
	 * Set the level in the map heirachy of this layout
	 * @param treeDepth The level of the layout in the map heirachy
	 */
	public final void setLevel(final int treeDepth)
	{
		level = treeDepth;
	}
	
	/**
	 * Retrieve the level in the map heirachy of this layout.
	 * @return The level in the map heirachy this layout is at 
	 */
	public final int getLevel()
	{
		return level;
	}
		
	/**
	 * Set the end location of the layout
	 * @param endLoc The end location of the layout
	 */
	public final void setEndLocation(final Point2D endLoc)
	{
		// Stores the caller's point object, so later changes to that point move the end location.
		// Passing null makes the next getEndLocation recompute it.
		endLocation = endLoc;
	}
	
	/**
	 * Set the end location of the layout
	 * @param endLocX The fixed x position of the layout end
	 * @param endLocY The fixed y position of the layout end
	 */
	public final void setEndLocation(final double endLocX, final double endLocY)
	{
		final Point2D endLoc = new Point2D.Double(endLocX, endLocY);

		endLocation = endLoc;
	}
	
	/**
	 * Retrieve the end location for this layout. If the end location is not set (is null) then the position will be found and set for future retrievals. The position is determined as follows;
	 * <ul>
	 * <li>If the layouts corresponding cell is type mmBranchCell the position will be based on the corresponding cells target.</li>
	 * <li>If all else fails, fall back to the layouts corresponding cells center point</li>
	 * </ul>
	 * @return The end location of this layout
	 */
	public final Point2D getEndLocation()
	{
		// Computed once and cached. Later moves of the cell or its terminals are not picked up
		// until setEndLocation(null) clears the cached point.
		if(endLocation == null)
		{
			if(cell instanceof mmBranchCell)
			{
				// For a branch, the end is the centre of its target terminal, so the target and
				// its geometry must be non-null the first time this runs.
				endLocation = new Point2D.Double(this.cell.getTarget().getGeometry().getCenterX(), this.cell.getTarget().getGeometry().getCenterY());
			}
			else if(cell != null)
			{
				// With a null cell neither branch runs and null is returned.
				endLocation = new Point2D.Double(this.cell.getGeometry().getCenterX(), this.cell.getGeometry().getCenterY());
			}
		}
		
		return endLocation;
	}
	
	/**
	 * Set the descendants boundry for this layout. This should be a Rectangle encompassing all the layouts corresponding cells descendants.
	 * @param descBounds The bounding Rectangle2D for the layouts corresponding cells descendants
	 */
	public final void setDescendantBounds(final Rectangle2D descBounds)
	{
		descendantBounds = descBounds;
	}
	
	/**
	 * Get the descendants bounding Rectangle2D for this layout.
	 * @return The descendants bounding Rectangle2D for this layout. Can be null.
	 */
	public final Rectangle2D getDescendantBounds()
	{
		return descendantBounds;
	}
	
	/**
	 * Set the bounds of the branch of the layouts corresponding cell. This is used by things like the lasso selection and so should encompass any decorations drawn as part of the branch such as the like for collapse/expand nodes
	 * @param bounds The bounding Rectangle2D for the branches
	 */
	public final void setBranchBounds(final Rectangle2D bounds)
	{
		branchBounds = bounds;
	}
	
	/**
	 * Get the bounds for the branch of the layouts corresponding cell. This is used by things like the lasso selection and so should encompass any decorations drawn as part of the branch such as the like for collapse/expand nodes
	 * @return The Rectangle2D for the branches bounds
	 */
	public final Rectangle2D getBranchBounds()
	{
		return branchBounds;
	}
	
	/**
	 * Set the start location of the branch of the layouts corresponding cell.
	 * @param startX Fixed x position of the layout start
	 * @param startY Fixed y position of the layout start
	 */
	public final void setStartLocation(final double startX, final double startY)
	{
		// A new point is created on each call, so the layout never shares it with the caller.
		startLocation = new Point2D.Double(startX, startY);
	}
	
	/**
	 * Set the start location of the branch for the layouts corresponding cell.
	 * @param startLoc The position of the layouts start location
	 */
	public final void setStartLocation(final Point2D startLoc)
	{
		startLocation = startLoc;
	}
	
	/**
	 * Get the start location of the branch for the layouts corresponding cell. If the start location is not set (is null) then the position will be found and set for future retrievals. The position is determined as follows;
	 * <ul>
	 * <li>If the layouts corresponding cell is type mmBranchCell the position will be based on the corresponding cells source.</li>
	 * <li>If all else fails, fall back to the layouts corresponding cells center point</li>
	 * </ul>
	 * @return The Point2D position of the start point for the branch, null if it cannot be determined.
	 */
	public final Point2D getStartLocation()
	{
		// Same caching as getEndLocation, but a branch uses the centre of its source terminal
		// instead of its target.
		if(startLocation == null)
		{
			if(cell instanceof mmBranchCell)
			{
				startLocation = new Point2D.Double(this.cell.getSource().getGeometry().getCenterX(), this.cell.getSource().getGeometry().getCenterY());
			}
			else if(cell != null)
			{
				startLocation = new Point2D.Double(this.cell.getGeometry().getCenterX(), this.cell.getGeometry().getCenterY());
			}
		}
		
		return startLocation;
	}
	
	/**
	 * Set the polygonal shape of the branch for the layouts corresponding cell. These point should be ordered and themselves will be used (no automatic closing of the poly will be performed)
	 * @param branchPolyLine The points making up the outline of the branch shape 
	 */
	public final void setBranchPoly(final List<mxPoint> branchPolyLine)
	{
		// The list is kept by reference; later changes made by the caller change the stored
		// outline.
		branchPoly = branchPolyLine;
	}

	/**
	 * Get the polygonal shape points for the branch of the layouts corresponding cell
	 * @return The polygonal shape of the branch as a closed list of mxPoint Points. Closed means that the last point is a link to the first, the poly should be wound in a clockwise fashion
	 */
	public final List<mxPoint> getBranchPoly()
	{
		return branchPoly;
	}

	/**
	 * Set the polygonal shape of the branch label of the layouts corresponding cell. These point should be ordered and themselves will be used (no automatic closing of the poly will be performed)
	 * @param branchLabelPolyLine The points making up the outline of the branch label shape 
	 */
	public final void setBranchLabelPoly(final List<mxPoint> branchLabelPolyLine)
	{
		branchLabelPoly = branchLabelPolyLine;
	}

	/**
	 * Get the polygonal shape points for the branch label of the layouts corresponding cell
	 * @return The polygonal shape of the branch label as a closed list of mxPoint Points. Closed means that the last point is a link to the first, the poly should be wound in a clockwise fashion
	 */
	public final List<mxPoint> getBranchLabelPoly()
	{
		return branchLabelPoly;
	}
	
	/**
	 * Set the polygonal shape of descendants for the layouts corresponding cell. These point should be ordered and themselves will be used (no automatic closing of the poly will be performed)
	 * @param descendantPolyLine The points making up the outline of the descendants shape 
	 */
	public final void setDescendantPoly(final List<mxPoint> descendantPolyLine)
	{
		descendantPoly = descendantPolyLine;
	}

	/**
	 * Get the polygonal shape points for the layouts corresponding cell descendants
	 * @return The polygonal shape of the descendants as a closed list of mxPoint Points. Closed means that the last point is a link to the first, the poly should be wound in a clockwise fashion, or anti-clockwise for holes.
	 */
	public final List<mxPoint> getDescendantPoly()
	{
		return descendantPoly;
	}
	
	/**
	 * Get a List of mxPoint points used as control points for drawing the branch edge. Note that no clones take place here so we're returning references and so must not be changed!
	 * @return List of mxPoint points that are the control points for the drawing branch
	 */
	public final List<mxPoint> getControlPoints()
	{
		// Null until setControlPoints is given a non-null list.
		return controlPoints;
	}
	
	/**
	 * Set the list of points used as control points for the edge of this branch
	 * @param points The control points for the branch
	 */
	public final void setControlPoints(final List<mxPoint> points)
	{
		// A null argument is ignored, so once control points are set this method cannot clear
		// them.
		if(points != null)
		{
			controlPoints = points;
		}
	}
}
