package com.mxgraph.mindmap.util;

import com.mxgraph.model.mxICell;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Utilities for cloning cells while preserving edges.
 */
public class mmCloneUtilities
{

    /**
     * Creates a deep clone of a cell.
     */
    public static mxICell deepCloneCell(mxICell cell) throws CloneNotSupportedException
    {
        // Clones the cell, its children, its edges and the terminals of every cloned edge. Each
        // original is cloned once, so shared references map to a single clone.
        if (cell == null)
        {
            throw new IllegalArgumentException("cell must not be null");
        }
        DeepCellCloner deepCellCloner = new DeepCellCloner();
        return deepCellCloner.cloneCell(cell);
    }

    /**
     * Clones a cell and all its outgoing edges. Not yet implemented.
     */
    public static mxICell deepOutgoingCloneCell(mxICell cell) throws CloneNotSupportedException
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Helper class to clone hierarchies of nodes
     */
    private static class DeepCellCloner
    {
        /**
         * Maps each original cell to its clone; lifetime is one deepCloneCell call.
         */
        private final Map<mxICell, mxICell> cloneMap = new HashMap<mxICell, mxICell>();

        private static final transient Logger LOGGER = Logger.getLogger(mmCloneUtilities.class);

        private mxICell cloneCell(mxICell cell) throws CloneNotSupportedException
        {
            mxICell clonedCell = cloneMap.get(cell);
            if (clonedCell == null)
            {
                clonedCell = doCloneCell(cell);
            }
            // Also covers the case where a clone already exists in the map.
            return cloneMap.get(cell);
        }

        private mxICell doCloneCell(mxICell cell) throws CloneNotSupportedException
        {
            // Base case
            mxICell clonedCell = (mxICell) cell.clone();
            // The clone must be recorded before recursing, otherwise the cycle edge, terminal,
            // edge would recurse without end.
            cloneMap.put(cell, clonedCell);

            // Recursive case
            // Clone the children, and add them as children to the cloned parent
            int childCount = cell.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                mxICell childCell = cell.getChildAt(i);
                if (childCell == null)
                {
                    // Null children are logged and skipped, so the clone has fewer children than
                    // the original.
                    logNullChildCell(cell, childCell);
                }
                else
                {
                    mxICell clonedChildCell = cloneCell(childCell);
                    clonedCell.insert(clonedChildCell);
                }
            }

            // Clone the edges, and make the correct connections
            int edgeCount = cell.getEdgeCount();
            for (int i = 0; i < edgeCount; i++)
            {
                mxICell edge = cell.getEdgeAt(i);
                if (edge == null)
                {
                    logNullEdge(cell, edge);
                }
                else
                {
                    mxICell clonedEdge = cloneCell(edge);
                    // The direction comes from the original edge's source, so the clone keeps
                    // outgoing and incoming edges as they were.
                    boolean isOutgoing = edge.getTerminal(true) == cell;
                    clonedCell.insertEdge(clonedEdge, isOutgoing);
                }
            }

            /* Set the correct source and target terminals using a 
            different method than above. This approach gives us
            the correct source and target when the edges are inverted. */
            mxICell source = cell.getTerminal(true);
            mxICell target = cell.getTerminal(false);
            if (source != null)
            {
                // Terminals are cloned with their own children and edges, so the result can
                // include cells reachable only through edges, outside the given cell's hierarchy.
                mxICell clonedSource = cloneCell(source);
                clonedCell.setTerminal(clonedSource, true);
            }
            if (target != null)
            {
                mxICell clonedTarget = cloneCell(target);
                clonedCell.setTerminal(clonedTarget, false);
            }

            return clonedCell;
        }

        private void logNullChildCell(mxICell cell, mxICell childCell)
        {
            if (LOGGER.isWarnEnabled())
            {
                LOGGER.warn(String.format("Did not expect childCell to be null (Parent is %s)", cell));
            }
        }

        /**
         * @param cell
         */
        private void logNullEdge(mxICell cell, mxICell edge)
        {
            if (LOGGER.isWarnEnabled())
            {
                LOGGER.warn(String.format("Did not expect edge to be null (Terminal is %s)", cell));
            }
        }
    }

}
