package com.mxgraph.mindmap.model;

import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxIGraphModel;

/**
 * A branch change entry for the purposes of the undo process
 */
public class mmPinBranchChange extends mxIGraphModel.mxAtomicGraphModelChange {

    /**
     * Branch to be changed
     */
	protected mmBranchCell cell;
	
	/**
	 * New pinned flag
	 */
	protected boolean pinned;
    
    /**
     * Previous pinned flag
     */
    protected boolean previous;
    
    /**
     * Flag used to check for license
     */
    private boolean checkLicensing;

    /**
     * Creates an entry for the purposes of undoing a pin change
     *
     * @param modelIn A reference to the mmGraphModel holding the cell changing
     * @param cellIn The cell changing
     * @param pinnedIn The new pinned flag for the branch changing
     */
    public mmPinBranchChange(mxGraphModel modelIn, mmBranchCell cellIn, boolean pinnedIn) {
    	super(modelIn);
        cell = cellIn;
        pinned = pinnedIn;
        // previous starts as the new flag because execute moves it into pinned. Example: an
        // unpinned branch with pinnedIn true. The first execute pins it and stores false; the next
        // execute unpins it.
        previous = pinned;
        checkLicensing = false;
    }

    /**
     * Get the branch changing from this object
     * @return The branch changing
     */
    public mmBranchCell getCell() {
        return cell;
    }

    /**
     * Get the new pinned flag
     * @return The new pinned flag
     */
    public boolean isPinned() {
        return pinned;
    }
    
    /**
     * Get the previous pinned flag
     * @return The previous pinned flag
     */
    public boolean getPrevious() {
        return previous;
    }
    
    /**
     * Set the check licensing flag. When set, the change is only
     * executed if branch pinning is licensed.
     * @param check whether to check the license
     */
    public final void setCheckLicensing(boolean check) {
	    checkLicensing = check;
	}

    @Override
    public void execute() {
    	// When licensing is checked and pinning is not licensed, execute does nothing, so undo and
    	// redo also leave the branch unchanged.
    	if (!checkLicensing || MindMapComponentLicenser.isBranchPinningLicensed()) {
	    	pinned = previous;
	    	previous = cell.isPinnedBranch();
	    	cell.setPinnedBranch(pinned);
    	}
    }
}
