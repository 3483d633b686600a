package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.callavo.gaia.model.properties.CellProperties;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The branch label comparator compares the numeric nature of the
 *  branch labels.
 */
public class BranchLabelNumericComparator implements
Comparator<mmBranchCell>, Serializable {
    /** default serialVersionUid. */
    private static final long serialVersionUID = 1L;

    /**
     * Method to compare two mmBranchCells and determine
     * which is larger in respect to the numeric value
     * of its label.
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

        // Labels are taken the same way as in the alphanumeric comparator, and other value types
        // count as empty.
        String firstLabel = "";
        String secondLabel = "";

        final Object firstValue = firstBranch.getValue();
        final Object secondValue = secondBranch.getValue();
        Double firstNumber, secondNumber, testValue;

        //get the first label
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

        //get a number from the characters of the first label
        firstNumber = Double.NaN;
        // After this loop firstNumber holds the value of the longest leading part of the label that
        // reads as a number, or NaN if none does. For example, "12b" gives 12 and "A1" gives NaN.
        for (int i = 0; i < firstLabel.length(); i++) {
            try {
                testValue = Double.valueOf(firstLabel.substring(0, i + 1));
            } catch (NumberFormatException e) {
                testValue = Double.NaN;
            }
            if (Double.isNaN(testValue)) {
                break;
            }
            firstNumber = testValue;
        }
        //get a number from the characters of the second label
        secondNumber = Double.NaN;
        for (int i = 0; i < secondLabel.length(); i++) {
            try {
                testValue = Double.valueOf(secondLabel.substring(0, i + 1));
            } catch (NumberFormatException e) {
                testValue = Double.NaN;
            }
            if (Double.isNaN(testValue)) {
                break;
            }
            secondNumber = testValue;
        }

        //compare numerically if both exist, else put the one with a number first
        if (!firstNumber.isNaN() && !secondNumber.isNaN()) {
            if (firstNumber < secondNumber) {
                return -1;
            }
            if (firstNumber > secondNumber) {
                return 1;
            }
        } else {
            // This is reached only when at least one label has no leading number, since NaN >= 0 is
            // false. A label with a leading number sorts first: "" against "12" returns 1.
            if (firstNumber >= 0) {
                return -1;
            }
            if (secondNumber >= 0) {
                return 1;
            }
        }

        //If numbers are the same or do not exist, compare labels
        return firstLabel.compareToIgnoreCase(secondLabel);
    }
}
