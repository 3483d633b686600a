package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.view.BranchStyles;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class deals with branch curve geometry functionality.
 */
public final class BranchCurveUtils {

    /**
     * BranchCurveUtils constructor. It is private because it is a
     * utility class and instances should not be created.
     */
    private BranchCurveUtils() {
    }

    private static final double MINOR_CRTL_X1_NUMERATOR = 0.25;
    private static final double MINOR_CRTL_X1_DENOMINATOR = 1.25;
    private static final double MINOR_CRTL_Y1_NUMERATOR = 1.3;
    private static final double MINOR_CRTL_Y1_DENOMINATOR = 2.3;
    private static final double MINOR_CRTL_X2_NUMERATOR = 1.0;
    private static final double MINOR_CRTL_X2_DENOMINATOR = 2.0;
    private static final double MINOR_CRTL_Y2_NUMERATOR = 9.0;
    private static final double MINOR_CRTL_Y2_DENOMINATOR = 10.0;

    /**
     * This method computes the control points of the branch shape,
     * either from the given relative points or from the branch style
     * in the layout settings.
     *
     * @param branch
     *              the branch shape.
     * @param points
     *              the relative control points, may be null or empty.
     * @param layoutSettings
     *          JavaBean containing layout settings.
     * @return
     *          the new list of control points.
     */
    public static List<mxPoint> getBranchShapePoints(final mmBranchCell branch,
            final List<mxPoint> points,
            final LayoutSettings layoutSettings) {
        final List<mxPoint> result = new ArrayList<mxPoint>();
        double startX = branch.getCellLayout().getStartLocation().getX();
        double startY = branch.getCellLayout().getStartLocation().getY();
        double endX = branch.getCellLayout().getEndLocation().getX();
        double endY = branch.getCellLayout().getEndLocation().getY();
        double tx;
        double ty;
        double len;

        // Box terminals are measured from their centres, so start and end move inward by half the
        // box width. For example, start 0 and end 100 with a 40-wide source box gives start 20. A
        // 30-wide target box then gives end 85.
        if (branch.getSource() instanceof mmBranchBoxCell) {
            if (startX < endX) {
                startX += branch.getSource().getGeometry().getWidth() / 2.0;
            } else {
                startX -= branch.getSource().getGeometry().getWidth() / 2.0;
            }
        }

        if (branch.getTarget() instanceof mmBranchBoxCell) {
            // This compares the possibly shifted startX, not the original one.
            if (startX < endX) {
                endX -= branch.getTarget().getGeometry().getWidth() / 2.0;
            } else {
                endX += branch.getTarget().getGeometry().getWidth() / 2.0;
            }
        }

        // Relative points take priority over the style-generated curves below.
        if (points != null && points.size() > 0) {
            // Creates an absolute copy of the relative points
            tx = endX - startX;
            ty = endY - startY;
            len = Math.sqrt(tx * tx + ty * ty);
            // len is 0 when start and end coincide, and relativeToAbsolutePoints then divides by
            // zero.
            result.addAll(relativeToAbsolutePoints(startX, startY, tx, ty, len, points));
        } else {
            final double dx = startX - endX;
            final double dy = startY - endY;
            final double dxAbs = Math.abs(dx);
            final double dyAbs = Math.abs(dy);
            boolean steep = false;
            // The connection counts as steep when the vertical distance exceeds the horizontal
            // one.
            if (dyAbs > dxAbs) {
                steep = true;
            }

            final boolean isRootCellConnection =
                      branch.getSource() instanceof mmFloatingIdeaCell;

            // Root connections recognise organic levels 6, 5 and 4, while other branches also
            // recognise 3, 2 and 1. Any other level uses the inline control points below.
            final int organicLevel = layoutSettings.getOrganicLevel();
            if (isRootCellConnection) {
                if (organicLevel == 6) {
                    BranchStyles.lines(startX, startY, endX, endY, result);
                } else if (organicLevel == 5) {
                    BranchStyles.rigidRoot(startX, startY, endX, endY, result,
                            1.0);
                } else if (organicLevel == 4) {
                    BranchStyles.linearRoot(startX, startY, endX, endY, result,
                            1.0);
                } else {
                    // The slope dy/dx is capped at 2, and a vertical connection (dx 0) uses 2. The
                    // first control point's y then moves from 1/8 of the way to the end (slope 0)
                    // to 3/8 (slope 2).
                    double slope = 2.0;
                    if (dxAbs > 0.0) {
                        slope = dyAbs / dxAbs;
                    }
                    if (slope > 2.0) {
                        slope = 2.0;
                    }

                    final mxPoint rootBranchControlPoint1 = new mxPoint();
                    final mxPoint rootBranchControlPoint2 = new mxPoint();
                    rootBranchControlPoint1
                        .setY((startY * (7.0 - slope) + endY * (1.0 + slope))
                                / 8.0);
                    rootBranchControlPoint1.setX((startX * 3.0 + endX) / 4.0);
                    rootBranchControlPoint2.setX((startX + endX * 3.0) / 4.0);
                    // For steep connections the second control point sits yOffset from the end, on
                    // the start's side. yOffset is 5 + dy/10, capped at dy/4. For example, dy 100
                    // gives 15 and dy 12 gives 3.
                    if (steep) {
                        double yOffset = 5.0 + dyAbs / 10.0;
                        final double heightLimit = dyAbs / 4.0;
                        yOffset = Math.min(yOffset, heightLimit);
                        if (dy > 0.0) {
                            rootBranchControlPoint2.setY(endY + yOffset);
                        } else {
                            rootBranchControlPoint2.setY(endY - yOffset);
                        }
                    } else {
                        rootBranchControlPoint2
                                .setY((startY + endY * 7.0) / 8.0);
                    }
                    result.add(rootBranchControlPoint1);
                    result.add(rootBranchControlPoint2);
                }

            } else {
                if (organicLevel == 6) {
                    BranchStyles.lines(startX, startY, endX, endY, result);
                } else if (organicLevel == 5) {
                    BranchStyles.rigid(startX, startY, endX, endY, result, 1.0);
                } else if (organicLevel == 4) {
                    BranchStyles
                            .linear(startX, startY, endX, endY, result, 1.0);
                } else if (organicLevel == 3) {
                    BranchStyles.clean(startX, startY, endX, endY, result, 1.0);
                } else if (organicLevel == 2) {
                    BranchStyles.new2(startX, startY, endX, endY, result);
                } else if (organicLevel == 1) {
                    BranchStyles.new1(startX, startY, endX, endY, result);
                } else {
                    // Each value is the weighted average (start + end*k)/(1+k). From start 0 to
                    // end 100, this gives control x 20 and y about 56.5 for the first point, and x
                    // 50 and y 90 for the second.
                    final double controlY0 = (startY + endY
                            * MINOR_CRTL_Y1_NUMERATOR)
                            / MINOR_CRTL_Y1_DENOMINATOR;
                    final double controlX0 = (startX + endX
                            * MINOR_CRTL_X1_NUMERATOR)
                            / MINOR_CRTL_X1_DENOMINATOR;
                    final double controlY1 = (startY + endY
                            * MINOR_CRTL_Y2_NUMERATOR)
                            / MINOR_CRTL_Y2_DENOMINATOR;
                    final double controlX1 = (startX + endX
                            * MINOR_CRTL_X2_NUMERATOR)
                            / MINOR_CRTL_X2_DENOMINATOR;

                    final mxPoint controlPoint1 =
                        new mxPoint(controlX0, controlY0);
                    final mxPoint controlPoint2 =
                        new mxPoint(controlX1, controlY1);

                    result.add(controlPoint1);
                    result.add(controlPoint2);
                }
            }
        }

        // When the target is a box, the shifted end point is appended as the last control point.
        if (branch.getTarget() instanceof mmBranchBoxCell) {
            result.add(new mxPoint(endX, endY));
        }

        return result;
    }

    /**
    * This method creates an absolute copy of the relative control points.
    *
    * @param x0 The x co-ordinate of the start point.
    * @param y0 The y co-ordinate of the start point.
    * @param dx The x distance from start to end.
    * @param dy The y distance from start to end.
    * @param len The length from start to end.
    * @param points The list of relative points to be converted.
    * @return the list of absolute points
    */
   public static final List<mxPoint> relativeToAbsolutePoints(
            final double x0,
            final double y0,
            final double dx,
            final double dy,
            final double len,
            final List<mxPoint> points) {

       final List<mxPoint> result = new ArrayList<mxPoint>();
       mxPoint p;
       Iterator<mxPoint> iter;
       double x;
       double y;
       // (nx, ny) is the unit normal of the start-end vector. A point's x is a fraction of that
       // vector, and its y is an absolute offset along the normal. For example, start (0,0), end
       // (100,0) and point (0.5, 10) give (50, 10).
       final double nx = -dy / len;
       final double ny = dx / len;

       for (iter = points.iterator(); iter.hasNext();) {
           p = iter.next();
           x = x0 + (dx * p.getX()) + (nx * p.getY());
           y = y0 + (dy * p.getX()) + (ny * p.getY());
           result.add(new mxPoint(x, y));
       }
       return result;
   }

   /**
    * This method gets the length along the curve up to where it is
    * crossed by a line through the given point.
    *
    * @param branchShape
    *             the curve.
    * @param coords
    *             the point the crossing line passes through.
    * @return
    *             the length along the curve.
    */
    public static final double getIntersectionLength(
            final mxCurve branchShape,
            final mxPoint coords) {
        // Walks the core curve polyline, summing segment lengths until the first segment crossed
        // by the line. If nothing is crossed, the whole polyline length is returned. The guide
        // points must not be empty.
        double length = 0.0;
        final mxPoint start = branchShape.getGuidePoints().get(0);
        final mxPoint end = branchShape.getGuidePoints().get(
                branchShape.getGuidePoints().size() - 1);
        // The x and y differences are passed to atan2 swapped, so (cos, -sin) below is
        // perpendicular to the start-end chord. The crossing line runs 10000 units each way from
        // coords.
        final double theta = Math.atan2(start.getX() - end.getX(), start.getY()
                - end.getY());
        final double lineOffset = 10000.0;
        final Line2D intersection = new Line2D.Double(coords.getX() + lineOffset
                * Math.cos(theta), coords.getY() - lineOffset
                * Math.sin(theta), coords.getX() - lineOffset
                * Math.cos(theta), coords.getY() + lineOffset
                * Math.sin(theta));
        final mxPoint[] points =
                branchShape.getCurvePoints(mxCurve.CORE_CURVE);

        for (int i = 1; i < points.length; i++) {
            final Line2D seg =
                new Line2D.Double(points[i - 1].getX(),
                    points[i - 1].getY(), points[i].getX(),
                    points[i].getY());
            if (intersectsLine(seg, intersection)) {
                final mxPoint intersectPoint =
                    checkLineIntersection(seg.getX1(),
                            seg.getY1(),
                            seg.getX2(),
                            seg.getY2(),
                            intersection.getX1(),
                            intersection.getY1(),
                            intersection.getX2(),
                            intersection.getY2());
                // A parallel hit yields null: that segment then adds nothing, and the loop still
                // stops.
                if (intersectPoint != null) {
                    length +=
                        distancePoints(points[i - 1], intersectPoint);
                }
                break;
            }
            length += distancePoints(points[i - 1],
                    points[i]);
        }
        return length;
    }

    /**
     * This finds the point of intersection between two lines.
     *
     * @param line1StartX
     *         co-ordinate of first point, for line 1
     * @param line1StartY
     *         co-ordinate of first point, for line 1
     * @param line1EndX
     *         co-ordinate of second point, for line 1
     * @param line1EndY
     *         co-ordinate of second point, for line 1
     * @param line2StartX
     *         co-ordinate of first point, for line 2
     * @param line2StartY
     *         co-ordinate of first point, for line 2
     * @param line2EndX
     *         co-ordinate of second point, for line 2
     * @param line2EndY
     *         co-ordinate of second point, for line 2
     * @return the point of intersection, or null if the lines are parallel
     */
    public static final mxPoint checkLineIntersection(
            final double line1StartX,
            final double line1StartY,
            final double line1EndX,
            final double line1EndY,
            final double line2StartX,
            final double line2StartY,
            final double line2EndX,
            final double line2EndY) {
        // This intersects the infinite lines, not the segments. A zero denominator means the lines
        // are parallel or one has zero length.
        final double denominator = ((line2EndY - line2StartY)
                * (line1EndX - line1StartX) - (line2EndX - line2StartX)
                * (line1EndY - line1StartY));
        if (denominator == 0.0) {
            return null;
        }

        double a = line1StartY - line2StartY;
        double b = line1StartX - line2StartX;
        final double numerator1 = ((line2EndX - line2StartX) * a - (line2EndY - line2StartY) * b);
        // a becomes the position along line 1, with 0 at its start and 1 at its end.
        a = numerator1 / denominator;

        return new mxPoint(line1StartX + (a * (line1EndX - line1StartX)),
                line1StartY + (a * (line1EndY - line1StartY)));
    }

    /**
     * This gets the distance between two points.
     *
     * @param p1
     *           first point
     * @param p2
     *           second point
     * @return
     *            the distance between them
     */
    public static final double distancePoints(final mxPoint p1,
            final mxPoint p2) {
        return Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2.0)
                + Math.pow(p2.getY() - p1.getY(), 2.0));
    }

    /**
     * This checks to see if two line segments intersect.
     *
     * @param line1
     *            the first line
     *
     * @param line2
     *            the second line
     *
     * @return
     *            true if the lines cross, false if not.
     */
    public static final boolean intersectsLine(final Line2D line1,
            final Line2D line2) {
        return linesIntersect(line1.getX1(), line1.getY1(), line1.getX2(),
                line1.getY2(), line2.getX1(), line2.getY1(),
                line2.getX2(), line2.getY2());
    }

    /**
     * This checks to see if two line segments intersect.
     *
     * @param ax
     *                 First x coordinate of line 1
     * @param ay
     *                 First y coordinate of line 1
     * @param bx
     *                 Second x coordinate of line 1
     * @param by
     *                 Second y cooordinate of line 1
     * @param cx
     *                 First x coordinate of line 2
     * @param cy
     *                 First y coordinate of line 2
     * @param dx
     *                 Second x coordinate of line 2
     * @param dy
     *                 Second y coordinate of line 2
     * @return
     *                  true if the lines intersect - false otherwise
     */
    public static final boolean linesIntersect(final double ax,
            final double ay, final double bx, final double by, final double cx,
            final double cy, final double dx, final double dy) {
        // Touching endpoints and collinear overlap count as intersecting, because a product of 0
        // passes.
        return relativeCCW(ax, ay, bx, by, cx, cy)
                * relativeCCW(ax, ay, bx, by, dx, dy) <= 0.0d
                && relativeCCW(cx, cy, dx, dy, ax, ay)
                        * relativeCCW(cx, cy, dx, dy, bx, by) <= 0.0d;
    }

    /**
     * This checks the position of a co-ordinate (C) in relation to two other
     * co-ordinates (X1 and X2).
     *
     * @param x1
     *                 The x co-ordinate of the first point
     * @param y1
     *                 The y co-ordinate of the first point
     * @param x2
     *                 The x co-ordinate of the second point
     * @param y2
     *                 The y co-ordinate of the second point
     * @param px
     *                 The x co-ordinate to compare
     * @param py
     *                 The y co-ordainte to compare
     * @return
     *                   -1 if the co-ordinate is to the left
     *                    0 if the point is on
     *                    1 if the point is to the right
     */
    public static final double relativeCCW(final double x1, final double y1,
            double x2, double y2, double px, double py) {
        // This matches the rule of java.awt.geom.Line2D.relativeCCW, and the result is always -1,
        // 0 or 1.
        x2 -= x1;
        y2 -= y1;
        px -= x1;
        py -= y1;
        double ccw = px * y2 - py * x2;
        if (ccw == 0.0) {
            // For a collinear point, a point behind the first point gives -1 and a point beyond
            // the second gives 1. A point lying between them gives 0.
            ccw = px * x2 + py * y2;
            if (ccw > 0.0) {
                px -= x2;
                py -= y2;
                ccw = px * x2 + py * y2;
                if (ccw < 0.0) {
                    ccw = 0.0;
                }
            }
        }
        return (ccw < 0.0) ? -1 : ((ccw > 0.0) ? 1 : 0);
    }

    /**
     * This checks to see if the label curve intersects the source cell's bounding
     * rectangle.
     *
     * @param curve
     *              the label line
     * @param state
     *              the current edge
     * @return
     *              the length this has been overlapped by the bounding box
     */
    public static final double calculateFloatingIdeaOverlap(
            final mxCurve curve,
            final mxCellState state) {
        final mmGraph graph = (mmGraph) state.getView().getGraph();
        if (graph != null) {
            final Object sourceCell =
                    graph.getModel().getTerminal(state.getCell(),
                            true);
            if (graph.isFloatingIdeaCell(sourceCell)) {
                // The cell state is itself a rectangle and is used first. The view's bounding box
                // is only the fallback.
                mxRectangle bounds = state.getView().getState(sourceCell);
                if (bounds != null) {
                    return curve.intersectsRectPerimeterDist(
                            mxCurve.LABEL_CURVE, bounds);
                } else {
                    bounds = state.getView().getBoundingBox(
                            new Object[] {sourceCell });
                    if (bounds != null) {
                        return curve.intersectsRectPerimeterDist(
                                mxCurve.LABEL_CURVE, bounds);
                    }
                }
            }
        }
        // Returns 0 with no graph, a source that is not a floating idea, or no bounds.
        return 0.0;
    }

   }
