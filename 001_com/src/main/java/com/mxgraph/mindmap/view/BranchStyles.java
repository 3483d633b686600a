/*
 * Computes the intermediate waypoints of a branch edge for each drawing style and appends them to
 * the caller's result list. Several styles copy a fixed sample curve: copyARoleModel turns its
 * control points into fractions of the sample's width and height, then replays those fractions
 * across the real start-to-end box. The business, rigid, clean and crazy styles build the path
 * from up to three stretches, a vertical straight run, a bend and a horizontal straight run, in
 * businessImpl, cleanImpl or crazyImpl. Where a scale is passed, pixel limits are multiplied by
 * it, and mix does all linear interpolation.
 */
package com.mxgraph.mindmap.view;

import com.mxgraph.util.mxPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Class with branch edge styling methods.
 */
public final class BranchStyles {

  /**
   * Three control points become three waypoints; for start (0,0) and end (100,100) the first one
   * maps to about (9.9, 33.7), since (2708-2680)/(2963-2680) is about 0.099 and
   * (1945-2009)/(1819-2009) is about 0.337.
   */
  public static void new1(final double startX, final double startY, final double endX, final double endY,
                       final List<mxPoint> result) {

    //starting point.
    final mxPoint roleModelStart = new mxPoint(2680, 2009);

    //fix control points.
    final List<mxPoint> roleModelControlPoints = new ArrayList<mxPoint>();

    roleModelControlPoints.add(new mxPoint(2708, 1945));
    roleModelControlPoints.add(new mxPoint(2765, 1857));
    roleModelControlPoints.add(new mxPoint(2866, 1825));

    //fix the ending point
    final mxPoint roleModelEnd = new mxPoint(2963, 1819);

    copyARoleModel(startX, startY, endX, endY, result, roleModelStart, roleModelControlPoints, roleModelEnd);
  }

  /**
   * The sample curve matches new1 except for its middle control point, which changes only the
   * middle waypoint.
   */
  public static void new2(final double startX, final double startY, final double endX, final double endY,
                       final List<mxPoint> result) {

    //starting point.
    final mxPoint roleModelStart = new mxPoint(2680, 2009);

    //fix control points.
    final List<mxPoint> roleModelControlPoints = new ArrayList<mxPoint>();

    roleModelControlPoints.add(new mxPoint(2708, 1945));
    roleModelControlPoints.add(new mxPoint(2760, 1853));
    roleModelControlPoints.add(new mxPoint(2866, 1825));

    //fix the ending point
    final mxPoint roleModelEnd = new mxPoint(2963, 1819);

    copyARoleModel(startX, startY, endX, endY, result, roleModelStart, roleModelControlPoints, roleModelEnd);
  }

  /**
   * This sample has four control points, so four waypoints are added.
   */
  public static void fun(final double startX, final double startY, final double endX, final double endY,
                       final List<mxPoint> result) {

    //starting point.
    final mxPoint roleModelStart = new mxPoint(3258, 2842);

    //fix control points.
    final List<mxPoint> roleModelControlPoints = new ArrayList<mxPoint>();

    roleModelControlPoints.add(new mxPoint(3300, 2810));
    roleModelControlPoints.add(new mxPoint(3322, 2784));
    roleModelControlPoints.add(new mxPoint(3382, 2673));
    roleModelControlPoints.add(new mxPoint(3450, 2652));

    //fix the ending point
    final mxPoint roleModelEnd = new mxPoint(3511, 2651);

    copyARoleModel(startX, startY, endX, endY, result, roleModelStart, roleModelControlPoints, roleModelEnd);
  }

  /**
   * The sample runs with x falling and y rising, but dividing by the sample's own span cancels
   * those signs, so the shape still fits any direction between start and end.
   */
  public static void organic(final double startX, final double startY, final double endX, final double endY,
                             final List<mxPoint> result) {
    //starting point.
    final mxPoint roleModelStart = new mxPoint(1836.6079, 2633.8413);

    //fix control points.
    final List<mxPoint> roleModelControlPoints = new ArrayList<mxPoint>();

    roleModelControlPoints.add(new mxPoint(1767, 2653));
    roleModelControlPoints.add(new mxPoint(1703, 2694));
    roleModelControlPoints.add(new mxPoint(1640, 2692));

    //fix the ending point
    final mxPoint roleModelEnd = new mxPoint(1579.4603, 2710.7143);

    copyARoleModel(startX, startY, endX, endY, result, roleModelStart, roleModelControlPoints, roleModelEnd);
  }

  /**
   * The bend height is not limited, so it spans the whole branch height and the vertical straight
   * run is normally not added.
   */
  public static void business(final double startX, final double startY, final double endX, final double endY,
                              final List<mxPoint> result, final double scale) {
    businessImpl(startX, startY, endX, endY, result, false, false, scale);
  }

  /**
   * Same as business but the bend is at most 30 times scale high, leaving the rest of the height
   * as a vertical straight run.
   */
  public static void rigid(final double startX, final double startY, final double endX, final double endY,
                           final List<mxPoint> result, final double scale) {
    businessImpl(startX, startY, endX, endY, result, true, false, scale);
  }

  /**
   * Two waypoints at the same x make a right-angled step, with a horizontal stub of at most 20
   * percent of the width or 20 times scale. Example: start (0,0), end (200,-50), scale 1 gives
   * inset min(40, 20) = 20 and waypoints (20,0) and (20,-50).
   */
  public static void linear(final double startX, final double startY, final double endX, final double endY,
                            final List<mxPoint> result, final double scale) {
    final double width = Math.abs(endX - startX);

    final double inset = Math.min(width * 0.2, 20 * scale);
    // Start and end within 2 times scale in x are treated as vertical and get one midpoint, so no
    // step is drawn.
    if (Math.abs(startX - endX) < 2 * scale) {
      // Veritcal line, would need two waypoints that are the same to make straight
      result.add(new mxPoint(startX, startY + (endY - startY) / 2));
    } else if (startX > endX) {
      // Uphill line from right to left
      result.add(new mxPoint(startX - inset, startY));
      result.add(new mxPoint(startX - inset, endY));
    } else {
      // Uphill line from left to right
      result.add(new mxPoint(startX + inset, startY));
      result.add(new mxPoint(startX + inset, endY));
    }
  }

  public static void clean(final double startX, final double startY, final double endX, final double endY,
                           final List<mxPoint> result, final double scale) {
    cleanImpl(startX, startY, endX, endY, result, scale);
  }

  public static void crazy(final double startX, final double startY, final double endX, final double endY,
                           final List<mxPoint> result) {
    crazyImpl(startX, startY, endX, endY, result);
  }

  /**
   * Copy a rolemmodel into the list of waypoints.
   *
   * @param roleModelStart         Where the role model starts
   * @param startY                 Start Y coord
   * @param roleModelControlPoints Internal control points of the role model.
   * @param roleModelEnd           Where the role model ends.
   */
  private static void copyARoleModel(final double startX, final double startY, final double endX, final double endY,
                                     final List<mxPoint> result, final mxPoint roleModelStart,
                                     final List<mxPoint> roleModelControlPoints,
                                     final mxPoint roleModelEnd) {

    final List<mxPoint> normalisedPoints = new ArrayList<mxPoint>();

    // Each control point becomes a per-axis fraction of the sample's span, 0 at its start and 1 at
    // its end; a point beyond either end gives a value outside 0 to 1.
    for (final mxPoint roleModelControlPoint : roleModelControlPoints) {
      final double controlPointX = (roleModelControlPoint.getX() - roleModelStart.getX()) / (roleModelEnd.getX() -
                                                                                             roleModelStart.getX());
      final double controlPointY = (roleModelControlPoint.getY() - roleModelStart.getY()) / (roleModelEnd.getY() -
                                                                                             roleModelStart.getY());

      final mxPoint normalisedPoint = new mxPoint(controlPointX, controlPointY);
      normalisedPoints.add(normalisedPoint);
    }

    // The fractions are applied to the real span with mix; only the control points are added, not
    // the start or end. When startY equals endY, every waypoint gets that same y.
    for (int i = 0; i < roleModelControlPoints.size(); i++) {

      final double controlPointX = mix(startX, endX, normalisedPoints.get(i).getX());
      final double controlPointY = mix(startY, endY, normalisedPoints.get(i).getY());
      final mxPoint controlPoint = new mxPoint(controlPointX, controlPointY);
      result.add(controlPoint);
    }
  }

  /**
   * limitCircleHeight caps the bend height at 30 times scale, and skew then shears all points
   * sideways in proportion to their height; rigid and rigidRoot use the cap, and only rigidRoot
   * uses skew.
   */
  private static void businessImpl(final double startX, final double startY, final double endX, final double endY,
                                   final List<mxPoint> result, final boolean limitCircleHeight, final boolean skew,
                                   final double scale) {
    double branchWidth = Math.abs(endX - startX);
    double branchHeight = Math.abs(endY - startY);

    double circleHeight = Math.abs(endY - startY);
    if (limitCircleHeight) {
      final double maxCircleHeight = 30 * scale;
      circleHeight = Math.min(circleHeight, maxCircleHeight);
    }
    // Taking the smaller of height and width keeps the bend within the branch's horizontal extent.
    double circleWidth = Math.min(circleHeight, branchWidth);
    // signum gives the direction of travel on each axis, and is 0 when start and end are aligned,
    // which collapses that axis's offsets.
    double signX = Math.signum(endX - startX);
    double signY = Math.signum(endY - startY);
    // The vertical run is added only when the cap cut the bend height by more than one unit; it
    // adds the midpoint and the end of that run.
    if (Math.abs(circleHeight - branchHeight) > 1.0) {
      int n1 = 3;
      for (int i = 1; i < n1; i++) {
        double mixFactor = i / (n1 - 1.0);
        double straightYPointX = startX;
        double straightYPointY = mix(startY, startY + signY * (branchHeight - circleHeight), mixFactor);
        mxPoint straightXPoint = new mxPoint(straightYPointX, straightYPointY);
        result.add(straightXPoint);
      }
    }
    // Three points on a quarter circle at 22.5, 45 and 67.5 degrees. At 45 degrees x = 1 - cos =
    // 0.293 and y = sin = 0.707, so the point sits 29.3 percent of circleWidth across from startX
    // and 70.7 percent of the way from the bend's top to endY.
    int n2 = 4;
    for (int i = 1; i < n2; i++) {
      double angle = i * (Math.PI / 2.0) / (n2);
      double x = -Math.cos(angle) + 1.0;
      double y = Math.sin(angle);
      mxPoint circlePoint = new mxPoint(startX + x * signX * circleWidth,
                                        mix(endY - signY * circleHeight, endY, y));
      result.add(circlePoint);
    }
    // A horizontal run is added only when the branch is more than one unit wider than the bend;
    // its points lie at 0, 1 and about 33 and 67 percent of the run, the first two close together
    // at its start.
    if (Math.abs(circleWidth - branchWidth) > 1.0) {
      int n3 = 3;
      double straightPointX1 = mix(startX + signX * circleWidth, endX, 0);
      double straightPointY1 = endY;
      mxPoint straightPoint1 = new mxPoint(straightPointX1, straightPointY1);
      result.add(straightPoint1);
      double straightPointX2 = mix(startX + signX * circleWidth, endX, 0.01);
      double straightPointY2 = endY;
      mxPoint straightPoint2 = new mxPoint(straightPointX2, straightPointY2);
      result.add(straightPoint2);
      for (int i = 1; i < n3; i++) {
        double mixFactor = i / (double) n3;
        double straightXPointX = mix(startX + signX * circleWidth, endX, mixFactor);
        double straightXPointY = endY;
        mxPoint straightXPoint = new mxPoint(straightXPointX, straightXPointY);
        result.add(straightXPoint);
      }
    }
    // Each point moves in x by up to 100 times scale, or the branch width if smaller, in
    // proportion to how far down the branch it lies, and is clamped so it never passes endX.
    if (skew) {
      double skewAmount = Math.min(100 * scale, branchWidth);
      double signedSkew = signX * skewAmount;
      for (int i = 0; i < result.size(); i++) {
        mxPoint point = result.get(i);
        if (point != null) {
          // If start and end share a y, every point has that y as well, the ratio is 0/0 = NaN and
          // the point is left as it is.
          double skewPercent = (point.getY() - startY) / (endY - startY);
          if (!Double.isNaN(skewPercent)) {
            double newX = point.getX() + signedSkew * skewPercent;
            if (signX > 0) {
              newX = Math.min(newX, endX);
            } else {
              newX = Math.max(newX, endX);
            }
            point.setX(newX);
          }
        }
      }

    }
  }

  /**
   * The bend takes the whole branch height and at most 100 times scale in width, and any remaining
   * width becomes a horizontal run.
   */
  private static void cleanImpl(final double startX, final double startY, final double endX, final double endY,
                                final List<mxPoint> result, final double scale) {
    double branchWidth = Math.abs(endX - startX);
    double branchHeight = Math.abs(endY - startY);
    double circleHeight = branchHeight;
    double circleWidth = Math.min(100 * scale, branchWidth);
    double signX = Math.signum(endX - startX);
    double signY = Math.signum(endY - startY);
    if (Math.abs(circleHeight - branchHeight) > 1.0) {
      int n1 = 3;
      for (int i = 1; i < n1; i++) {
        double mixFactor = i / (n1 - 1.0);
        double straightYPointX = startX;
        double straightYPointY = mix(startY, startY + signY * (branchHeight - circleHeight), mixFactor);
        mxPoint straightXPoint = new mxPoint(straightYPointX, straightYPointY);
        result.add(straightXPoint);
      }
    }
    // Points at 1/4, 1/2 and 3/4 along the bend's diagonal are pushed sideways by sin(x*pi)/7. At
    // i=2, x=y=0.5 and the bend is 1/7, so x becomes about 0.429 and y about 0.571.
    int n2 = 4;
    for (int i = 1; i < n2; i++) {
      double x = i / (double) n2;

      double y = i / (double) n2;
      double bend = Math.sin(x * Math.PI) / 7.0;
      double perpX = -y * bend;
      double perpY = x * bend;
      x += perpX;
      y += perpY;
      mxPoint circlePoint = new mxPoint(startX + x * signX * circleWidth,
                                        mix(endY - signY * circleHeight, endY, y));
      result.add(circlePoint);
    }
    // The horizontal run gets its midpoint and, at factor 1, the end point itself.
    if (Math.abs(circleWidth - branchWidth) > 1.0) {
      int n3 = 3;
      for (int i = 1; i < n3; i++) {
        double mixFactor = i / (n3 - 1.0);
        double straightXPointX = mix(startX + signX * circleWidth, endX, mixFactor);
        double straightXPointY = endY;
        mxPoint straightXPoint = new mxPoint(straightXPointX, straightXPointY);
        result.add(straightXPoint);
      }
    }
  }

  /**
   * The bend here is three points on a straight diagonal at 1/3, 2/3 and 1 of the bend box, the
   * last landing on its corner.
   */
  private static void crazyImpl(final double startX, final double startY, final double endX, final double endY,
                                final List<mxPoint> result) {
    double branchWidth = Math.abs(endX - startX);
    double branchHeight = Math.abs(endY - startY);
    double circleHeight = Math.abs(endY - startY);
    double circleWidth = Math.min(circleHeight, branchWidth);
    double signX = Math.signum(endX - startX);
    double signY = Math.signum(endY - startY);
    if (Math.abs(circleHeight - branchHeight) > 1.0) {
      int n1 = 3;
      for (int i = 1; i < n1; i++) {
        double mixFactor = i / (n1 - 1.0);
        double straightYPointX = startX;
        double straightYPointY = mix(startY, startY + signY * (branchHeight - circleHeight), mixFactor);
        mxPoint straightXPoint = new mxPoint(straightYPointX, straightYPointY);
        result.add(straightXPoint);
      }
    }
    int n2 = 4;
    for (int i = 1; i < n2; i++) {
      double angle = i / (n2 - 1.0);
      double x = angle;
      double y = angle;
      mxPoint circlePoint = new mxPoint(startX + x * signX * circleWidth,
                                        mix(endY - signY * circleHeight, endY, y));
      result.add(circlePoint);
    }
    if (Math.abs(circleWidth - branchWidth) > 1.0) {
      int n3 = 3;
      // Starting at i = 0 places the first run point where the last diagonal point already is;
      // factor 1 then adds the end point itself.
      for (int i = 0; i < n3; i++) {
        double mixFactor = i / (n3 - 1.0);
        double straightXPointX = mix(startX + signX * circleWidth, endX, mixFactor);
        double straightXPointY = endY;
        mxPoint straightXPoint = new mxPoint(straightXPointX, straightXPointY);
        result.add(straightXPoint);
      }
    }
  }


  /**
   * Linear interpolation: factor 0 gives a, 1 gives b, 0.5 the midpoint, and factors outside 0 to
   * 1 extrapolate.
   */
  public static double mix(final double a, final double b, final double mixFactor) {
    return a + mixFactor * (b - a);
  }

  /**
   * One midpoint, so the edge stays a straight line.
   */
  public static void lines(final double startX, final double startY, final double endX, final double endY,
                           final List<mxPoint> result) {
    result.add(new mxPoint(mix(startX, endX, 0.5), mix(startY, endY, 0.5)));
  }

  /**
   * A single waypoint 40 percent along x but 60 percent along y pulls the edge off the straight
   * line into a slight bend.
   */
  public static void bendyRoot(final double startX, final double startY, final double endX, final double endY,
                           final List<mxPoint> result) {
    final double bend = 0.1;
    result.add(new mxPoint(mix(startX, endX, 0.4), mix(startY, endY, 0.6)));
  }


  /**
   * Like rigid, with the bend capped at 30 times scale, but the skew is turned on so the whole
   * path leans toward the end.
   */
  public static void rigidRoot(final double startX, final double startY, final double endX, final double endY,
                               final List<mxPoint> result, final double scale) {
    businessImpl(startX, startY, endX, endY, result, true, true, scale);
  }


  /**
   * One waypoint at the end's height gives a single corner, inset at most half the width or 100
   * times scale. Example: start (0,0), end (300,80), scale 1 gives inset min(150, 100) = 100 and
   * waypoint (100,80).
   */
  public static void linearRoot(final double startX, final double startY, final double endX, final double endY,
                                final List<mxPoint> result, final double scale) {
    final double width = Math.abs(endX - startX);

    final double inset = Math.min(width * 0.5, 100 * scale);
    if (Math.abs(startX - endX) < 2 * scale) {
      // Veritcal line, would need two waypoints that are the same to make straight
      result.add(new mxPoint(startX, startY + (endY - startY) / 2));
    } else if (startX > endX) {
      // Uphill line from right to left
      result.add(new mxPoint(startX - inset, endY));
    } else {
      // Uphill line from left to right
      result.add(new mxPoint(startX + inset, endY));
    }
  }

}
