package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmIStructureCell;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders structure cells clockwise around the centre of their source cell, using screen
 * coordinates where y grows downward. A target straight to the right maps to PI/2 and one straight
 * to the left maps to 3*PI/2.
 */
public class BranchAngleComparator implements
Comparator<mmIStructureCell>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final int QUADRANT = 3;

    /**
     * Method to compare two branch cells and determine
     * which is larger in respect to the angle of
     * their targets around the centre of their source.
     *
     * @param branch1
     *  first branch cell to compare
     * @param branch2
     *  second branch cell to compare
     *
     * @return
     *  negative - if branch1 is before branch2.
     *   0 - if at the same position.
     *  positive - if branch1 is after branch2.
     */
    public final int compare(final mmIStructureCell branch1,
                                final mmIStructureCell branch2)
    {
        // Angles are compared exactly. A NaN angle sorts after every other angle.
        return Double.compare(getAngle(branch1), getAngle(branch2));
    }

    /**
     * Both terminals must be non-null and have a geometry. Only their centres are used.
     */
    private double getAngle(final mmIStructureCell branch) {

        double radianOffset;

        final Point2D startPoint =
            new Point2D.Double(branch.getTerminal(true).getGeometry()
                    .getCenterX(), branch.getTerminal(true).getGeometry()
                    .getCenterY());

        final Point2D endPoint =
            new Point2D.Double(branch.getTerminal(false).getGeometry()
                    .getCenterX(), branch.getTerminal(false).getGeometry()
                    .getCenterY());

        final double diffx = endPoint.getX() - startPoint.getX();
        final double diffy = endPoint.getY() - startPoint.getY();

        // Targets with non-negative diffx fall in [0, PI] and the rest in (PI, 2*PI), so the result
        // runs from 0 to 2*PI. When the centres coincide, diffy / diffx is 0 / 0 and the angle is
        // NaN.
        if (diffx >= 0) {
            radianOffset = Math.PI / 2;
        } else {
            radianOffset = Math.PI * QUADRANT / 2;
        }

        return radianOffset + Math.atan(diffy / diffx);

    }
}
