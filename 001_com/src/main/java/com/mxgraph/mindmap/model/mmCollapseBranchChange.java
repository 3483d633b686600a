package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxIGraphModel;

/**
 * Data model for collapsing a branch.
 */
public class mmCollapseBranchChange extends mxIGraphModel.mxAtomicGraphModelChange
{
	/**
	 * Reference to the branch to be collapsed or expanded. 
	 */
	protected mmBranchCell cell;
	/**
	 * Reference to whether the branch is collapsed or expanded. False indicates expanded, true indicates collapsed.
	 */
	protected boolean collapsed;
	/**
	 * Reference to the previous value of whether the branch was collapsed or expanded. 
	 */
	protected boolean previous;
	
	/**
	 * Boolean flag for whether or not when this change is executed that we must check the collapsed/expanded activity is licensed.
	 */
	private boolean checkLicensing;
	
	/**
	 * Constructs a new collapse branch change for the specified branch.
	 * @param model The graph model the change belongs to
	 * @param cell The actual mmBranchCell being collapsed or expanded 
	 * @param collapsed States whether this branch is collapsed or expanded
	 */
	public mmCollapseBranchChange(final mxGraphModel model, final mmBranchCell cell, final boolean collapsed)
	{
		super(model);
		this.cell = cell;
		this.collapsed = collapsed;
		// previous starts equal to collapsed, so the first execute applies the requested state.
		previous = this.collapsed;

		// Licensing is checked by default; setCheckLicensing(false) skips the check on later
		// executes.
		checkLicensing = true;
	}
	
	/**
	 * Returns the branch cell that is being collapsed or expanded.
	 * @return The mmBranchCell that is changing collapsage status
	 */
	public mmBranchCell getCell()
	{
		return cell;
	}
	
	/**
	 * Returns a boolean indicating whether this branch is collapsed or expanded.
	 * @return The new collapsed status
	 */
	public boolean isCollapsed()
	{
		return collapsed;
	}
	
	/**
	 * Returns a boolean indicating whether this branch is collapsed or expanded before execution.
	 * @return The previous collapsed status
	 */
	public boolean getPrevious()
	{
		return previous;
	}

	/**
	 * @param check True if we need to ensure that the collapsed/expanded behaviour is licensed on change execution, false if not.
	 */
	public final void setCheckLicensing(final boolean check)
	{
		checkLicensing = check;
	}
	
	/**
	 * Sets the state of collapsed or expanded on the branch cell.
	 */
	@Override
	public void execute()
	{
		// If the check fails, neither the fields nor the cell change, so the change has no effect
		// in either direction.
		if(!checkLicensing || MindMapComponentLicenser.isExpandCollapseLicensed())
		{
			// Swap: apply the stored state and keep the cell's current one, so each execute
			// reverses the last. Example: with an expanded cell and collapsed=true, the first
			// execute collapses it and sets previous=false. The second expands it and leaves
			// collapsed=false, previous=true.
			collapsed = previous;
			previous = cell.isCollapsedBranch();
			cell.setCollapsedBranch(collapsed);
		}
	}
}
