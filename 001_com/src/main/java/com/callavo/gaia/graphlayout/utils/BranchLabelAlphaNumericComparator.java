package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.callavo.gaia.model.properties.CellProperties;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The branch label comparator compares the alphanumeric nature of the
 *  branch labels.
 */
public class BranchLabelAlphaNumericComparator implements
        Comparator<mmBranchCell>, Serializable {
    /** default serialVersionUid. */
    private static final long serialVersionUID = 1L;

    /**
     * Method to compare two mmBranchCells and determine
     * which is larger in respect to the case-insensitive
     * order of their labels.
     *
     * @param firstBranch
     *  first branch cell to compare
     * @param secondBranch
     *  second branch cell to compare
     *
     * @return
     *  negative - if firstBranch is before secondBranch.
     *   0 - if at the same position.
     *  positive - if firstBranch is after secondBranch.
     */
    public final int compare(final mmBranchCell firstBranch,
        final mmBranchCell secondBranch) {

        // A null value or one of another type leaves the label empty, so that branch sorts before
        // any labelled branch.
        String firstLabel = "";
        String secondLabel = "";

        final Object firstValue = firstBranch.getValue();
        final Object secondValue = secondBranch.getValue();

        //Get the first label
        if (firstValue != null) {
            if (firstValue instanceof String)
            {
                firstLabel = (String) firstValue;
            }
            else if (firstValue instanceof CellProperties)
            {
                firstLabel = ((CellProperties) firstValue).getLabel();
            }
        }
        //get the second label
        if (secondValue != null) {
            if (secondValue instanceof String)
            {
                secondLabel = (String) secondValue;
            }
            else if (secondValue instanceof CellProperties)
            {
                secondLabel = ((CellProperties) secondValue).getLabel();
            }
        }

        // Case is ignored, so "apple" and "Apple" tie and keep their input order in
        // Collections.sort.
        return firstLabel.compareToIgnoreCase(secondLabel);
    }
}
