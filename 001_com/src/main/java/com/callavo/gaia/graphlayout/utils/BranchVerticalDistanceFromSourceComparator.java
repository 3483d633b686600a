package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class contains a method for comparing branches based on the vertical distance from the source branchs or floating idea mid point.
 */
public class BranchVerticalDistanceFromSourceComparator implements Comparator<mmBranchCell>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compare two branches based on this objects comparison function.
     *
     * @param branch1Local The first branch.
     * @param branch2Local The second branch.
     * @return 1 for an object >, -1 for an object < or 0 for Object ==.
     */
    public final int compare(mmBranchCell branch1Local, mmBranchCell branch2Local) {
        int result = 0;
        double sourceY = 0;

        // Both distances are measured from branch1's parent end y. A parent that is neither a
        // branch nor a floating idea throws ClassCastException.
        if (branch1Local.getParentCell() instanceof mmBranchCell) {
            sourceY = ((mmBranchCell) branch1Local.getParentCell()).getCellLayout().getEndLocation().getY();
        } else {
            sourceY = ((mmFloatingIdeaCell) branch1Local.getParentCell()).getCellLayout().getEndLocation().getY();
        }

        // The branch whose end is vertically nearer the source sorts first. Equal distances return
        // 0.
        if (Math.abs(branch1Local.getCellLayout().getEndLocation().getY() - sourceY) < Math.abs(branch2Local.getCellLayout().getEndLocation().getY() - sourceY)) {
            result = -1;
        } else if (Math.abs(branch1Local.getCellLayout().getEndLocation().getY() - sourceY) > Math.abs(branch2Local.getCellLayout().getEndLocation().getY() - sourceY)) {
            result = 1;
        }

        return result;
    }
}
