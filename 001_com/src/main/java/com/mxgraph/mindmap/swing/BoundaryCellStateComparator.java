package com.mxgraph.mindmap.swing;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.view.mxCellState;

import java.util.Comparator;

import org.apache.log4j.Logger;

/**
 * Compares two boundary CellStates based on each boundaries age. The age is
 * relative to the distance from the root cell to the oldest branch within a
 * boundary.
 */
public class BoundaryCellStateComparator implements Comparator<mxCellState>
{
    private static final Logger LOGGER = Logger.getLogger(BoundaryCellStateComparator.class);

    /**
     * Standard compare method, takes 2 CellStates as input and returns an int
     * depending on which boundary is older
     * 
     * @param boundaryCellState1
     *            the first cell state to compare with
     * @param boundaryCellState2
     *            the second cell state to compare with
     * 
     * @return the difference in age between the two boundaries. If
     *         boundaryCellState1 is older than boundaryCellState2 then the
     *         return value will be below 0, if younger than above 0, otherwise
     *         0 if they are the same age
     */
    @Override
    public int compare(mxCellState boundaryCellState1, mxCellState boundaryCellState2)
    {
        // Null or non-boundary states are logged and treated as equal rather than thrown on, so a
        // sort over mixed states still completes.
        if (boundaryCellState1 != null && boundaryCellState2 != null) {
            if (boundaryCellState1.getCell() instanceof mmBoundaryCell
                    && boundaryCellState2.getCell() instanceof mmBoundaryCell) {
                mmBoundaryCell boundary1 = (mmBoundaryCell) boundaryCellState1.getCell();
                mmBoundaryCell boundary2 = (mmBoundaryCell) boundaryCellState2.getCell();
                int boundaryAge1 = getBoundaryAge(boundary1);
                int boundaryAge2 = getBoundaryAge(boundary2);
                // Ages are small non-negative step counts, so the subtraction gives the sign the
                // Comparator contract needs: the boundary with the lower age sorts first.
                return boundaryAge1 - boundaryAge2;
            }
            else {
                if (LOGGER.isErrorEnabled()) {
                    final String message = "Expected boundaryCellState1.getCell()(%s) and boundaryCellState2.getCell()(%s) to be mmBoundaryCells";
                    LOGGER.error(String.format(message, boundaryCellState1.getCell(),
                            boundaryCellState2.getCell()));
                }
                return 0;
            }
        }
        else {
            if (LOGGER.isErrorEnabled()) {
                final String message = "Did not expect boundaryCellState1(%s) or boundaryCellState2(%s) to be null";
                LOGGER.error(String.format(message, boundaryCellState1, boundaryCellState2));
            }
            return 0;
        }
    }

    /*
     * Returns an int based on a boundaries age
     */
    private int getBoundaryAge(final mmBoundaryCell boundary)
    {
        mmBranchCell oldestBranch = boundary.getOldestBranch();
        int age = 0;
        mmIStructureCell structure = oldestBranch;
        // Count parent steps from the oldest branch up to the first floating idea cell. The
        // floating idea cell itself is not counted, and a null oldest branch gives 0. For example,
        // a branch whose parent is the floating idea has age 1.
        while (!(structure instanceof mmFloatingIdeaCell) && structure != null) {
            age++;
            structure = structure.getParentStructure();
        }
        return age;
    }
}
