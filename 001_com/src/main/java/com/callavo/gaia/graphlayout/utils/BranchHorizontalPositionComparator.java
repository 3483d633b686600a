package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.util.mxPoint;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Horizontal position comparator for points.
 */
public class BranchHorizontalPositionComparator implements Comparator<mxPoint>,
        Serializable {
        /** default serialVersionUid. */
        private static final long serialVersionUID = 1L;

        /**
         * Method to compare two mxPoints and determine
         * which is larger in respect to its x coord.
         *
         * @param firstItem
         *  first point to compare
         * @param secondItem
         *  second point to compare
         *
         * @return
         *  -1 - if firstItem is before secondItem.
         *   0 - if at the same position.
         *   1 - if firstItem is after secondItem.
         */
        public final int compare(final mxPoint firstItem,
                                    final mxPoint secondItem)
        {
            // Nulls throw IllegalArgumentException instead of failing on getX.
            if (firstItem == null)
            {
                throw new IllegalArgumentException();
            }
            if (secondItem == null)
            {
                throw new IllegalArgumentException();
            }

            // Only x is compared. Points with equal x, or any NaN x, return 0 and keep their order
            // in a stable sort.
            int result = 0;

            if (firstItem.getX() < secondItem.getX()) {
                result = -1;
            } else if (firstItem.getX() > secondItem.getX()) {
                result = 1;
            }

            return result;
        }

}
