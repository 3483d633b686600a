package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchCell;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator that orders branches by the vertical position of their end location.
 */
public class BranchVerticalPositionComparator implements Comparator<mmBranchCell>, Serializable {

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

        // Ascending end y. Equal y returns 0, so a stable sort keeps the existing order of ties.
        if (branch1Local.getCellLayout().getEndLocation().getY() < branch2Local.getCellLayout().getEndLocation().getY()) {
            result = -1;
        } else if (branch1Local.getCellLayout().getEndLocation().getY() > branch2Local.getCellLayout().getEndLocation().getY()) {
            result = 1;
        }

        return result;
    }

}
