package com.mxgraph.mindmap.view;

import com.mxgraph.mindmap.util.mmTaperedCurve;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * Static helpers that turn an mmTaperedCurve's point lists into Java2D shapes, one method per
 * branch pattern. The cached marker paths are only ever read; callers get transformed copies, so
 * one call cannot change another call's markers.
 */
public final class BranchPatternStyle {

	/**
	 * Constants used for positioning in pixels
	 */
	private final static double HALF = 0.5;
	/**
	 * Pencil divisor: the tip length is startWidth / 6.
	 */
	private final static int SIXTH = 6;
	/**
	 * These match the hand path's extent of 0..250 by 0..100, which armPath and transformMarker
	 * scale against.
	 */
	private final static int HAND_WIDTH = 250;
	private final static int HAND_HEIGHT = 100;
	/**
	 * An extra upward shift of the marker beyond half its height.
	 */
	private final static int SLEEVE_OFFSET = 8;

	/**
	 * Lazily built marker paths
	 */
	private static GeneralPath handPath;
	/**
	 * Built on first use and then only read.
	 */
	private static GeneralPath[] brushPaths;
	private static GeneralPath[] splashPaths;

	/**
	 * Private Constructor for preventing instantiation of this class
	 */
	private BranchPatternStyle() {
	}

    /**
     * Outline of the tapered branch (upper and lower).
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return outline of the tapered branch, or null if the curve has no upper or lower points
     */
	public static GeneralPath[] taperedPathOutline(mmTaperedCurve curve,
										 int startWidth, int endWidth) {

		mxPoint[] upperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
		mxPoint[] lowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

		GeneralPath[] paths;
		// Unlike the other patterns, a missing edge gives null rather than empty paths.
		if (upperSplinePoints == null || lowerSplinePoints == null) {
			paths = null;
		} else {
			paths = new GeneralPath[2];
			paths[0] = buildTaperedPath(upperSplinePoints, lowerSplinePoints);

			GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, upperSplinePoints.length
					+ lowerSplinePoints.length + 2);

			// This traces the upper edge root-to-tip and the lower edge back, making one loop with
			// no closePath. A fill closes it implicitly.
			path.moveTo((float) upperSplinePoints[0].getX(), (float) upperSplinePoints[0].getY());

			for (int i = 1; i < upperSplinePoints.length; i++) {
				path.lineTo((float) upperSplinePoints[i].getX(), (float) upperSplinePoints[i].getY());
			}

			for (int j = lowerSplinePoints.length - 1; j >= 0; j--) {
				path.lineTo((float) lowerSplinePoints[j].getX(), (float) lowerSplinePoints[j].getY());
			}
			// This is traced the same way as paths[0]; it is a separate object with the same
			// outline.
			paths[1] = path;
		}

		return paths;
	}

    /**
     * Outline of a tapered branch (inner and outer).
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return outline of the tapered branch with all inner and outer of points
     */
	public static Shape[] taperedPathOutline2(mmTaperedCurve curve,
										int startWidth, int endWidth) {
		// The array is a GeneralPath[], so storing any other Shape here throws
		// ArrayStoreException. Neither point list is null-checked; a curve without them makes
		// buildTaperedPath throw.
		Shape[] paths = new GeneralPath[2];
        mxPoint[] upperSplinePoints = curve.getCurvePoints("Outer_Upper_curve");
        mxPoint[] lowerSplinePoints = curve.getCurvePoints("Outer_Lower_curve");

        // Outer set of points
		paths[0] = buildTaperedPath(upperSplinePoints, lowerSplinePoints);

        upperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
        lowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

        // Inner set of points
		paths[1] = buildTaperedPath(upperSplinePoints, lowerSplinePoints);

		return paths;
	}

    /**
     * The sketch pattern simply uses the core path of the branch, drawn
     * as a jagged path with an optional jagged arrow head.
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @param arrow if this curve should end with an arrow
     * @return the jagged branch path and the arrow head path
     */
	public static GeneralPath[] sketchPath(mmTaperedCurve curve,
								 int startWidth, int endWidth, boolean arrow) {

		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
        GeneralPath arrowHead ;
        GeneralPath innerPath;

        if (corePoints == null) {
			arrowHead = new GeneralPath();
            innerPath = new GeneralPath();
		} else {

			int handLength = startWidth;
			double alpha = 0;

            mxPoint endPoint = corePoints[corePoints.length- 1];
			boolean hitLimit = false;
			int count = 8;
			mxPoint hitPoint = endPoint;

			List<mxPoint> upperPoints = new ArrayList<mxPoint>();
			List<mxPoint> lowerPoints = new ArrayList<mxPoint>();

			for (int i = 1; i < corePoints.length; i++) {

				mxPoint segStartPoint = corePoints[i];
				mxPoint segEndPoint = corePoints[i - 1];

				// This is the straight-line distance to the tip, not the distance along the curve.
				double dist = Math.sqrt(Math.pow(segStartPoint.getY() - endPoint.getY(), 2)
						+ Math.pow(segStartPoint.getX() - endPoint.getX(), 2));
				// The last core point is 0 from the tip, so with a non-negative startWidth and two
				// or more points the hit branch always runs once.
				if (dist > handLength) {

					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

					// Body edges sit startWidth / 8 on each side. For example, width 40 gives 5
					// px.
					upperPoints.add(new mxPoint(
							segEndPoint.getX() - Math.sin(alpha) * startWidth / count,
							segEndPoint.getY() + Math.cos(alpha) * startWidth / count));

					lowerPoints.add(new mxPoint(
							segEndPoint.getX() - Math.sin(alpha) * -startWidth / count,
							segEndPoint.getY() + Math.cos(alpha) * -startWidth / count));
				} else if (!hitLimit){

					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

					// dist - handLength is zero or negative here, so hitPoint steps back toward
					// corePoints[i - 1]. It lies about handLength from the tip only when the
					// segment points toward the tip.
					hitPoint = new mxPoint(
							segStartPoint.getX() + Math.cos(alpha) * (dist - handLength),
							segStartPoint.getY() + Math.sin(alpha) * (dist - handLength));

					hitLimit = true;

					upperPoints.add(new mxPoint(
							hitPoint.getX() - Math.sin(alpha) * startWidth / count,
							hitPoint.getY() + Math.cos(alpha) * startWidth / count));

					lowerPoints.add(new mxPoint(
							hitPoint.getX() - Math.sin(alpha) * -startWidth / count,
							hitPoint.getY() + Math.cos(alpha) * -startWidth / count));
				} else {
					// After the hit, the half-width shrinks with each point: 40/9, 40/10 and so
					// on, tapering the head region.
					count = count + 1;
					double alphaAlt = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

					upperPoints.add(new mxPoint(
							segEndPoint.getX() - Math.sin(alphaAlt) * startWidth / count,
							segEndPoint.getY() + Math.cos(alphaAlt) * startWidth / count));

					lowerPoints.add(new mxPoint(
							segEndPoint.getX() - Math.sin(alphaAlt) * -startWidth / count,
							segEndPoint.getY() + Math.cos(alphaAlt) * -startWidth / count));
				}
			}

            // Each loop pass adds exactly one point to each list, so both hold corePoints.length -
            // 1 points. A single core point leaves them empty, and get(0) throws.
            innerPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);

			innerPath.moveTo((float) upperPoints.get(0).getX(), (float) upperPoints.get(0).getY());
			for (mxPoint point : upperPoints) {

				// Jitter is in [-1, 1) px and comes from Math.random, so every call returns a
				// different outline.
				innerPath.lineTo(
						(float) point.getX() + 2 * (Math.random() - HALF),
						(float) point.getY() + 2 * (Math.random() - HALF));

			}
			// The tip is the only unjittered point between the two edges.
			innerPath.lineTo((float) endPoint.getX(), (float) endPoint.getY());
			Collections.reverse(lowerPoints);
			for (mxPoint point : lowerPoints) {

				innerPath.lineTo(
						(float) point.getX() + 2 * (Math.random() - HALF),
						(float) point.getY() + 2 * (Math.random() - HALF));

			}

			if (arrow) {

				// Integer division: startWidth 30 gives baseHalf 15 and baseQuarter 7.
				int baseHalf = startWidth / 2;
				int baseQuarter = baseHalf / 2;
				// alpha points from hitPoint to the tip. The pt1 points lie on the left normal at
				// baseHalf, and the pt2 points on the right. pt1b and pt2a are also moved
				// baseQuarter toward the tip.
				alpha = Math.atan2(endPoint.getY() - hitPoint.getY(),
						endPoint.getX() - hitPoint.getX());

				mxPoint endOffset = new mxPoint(
						endPoint.getX() - Math.cos(alpha) * baseHalf,
						endPoint.getY() - Math.sin(alpha) * baseHalf);

                mxPoint pt1a = new mxPoint(
						hitPoint.getX() - Math.sin(alpha) * baseHalf,
						hitPoint.getY() + Math.cos(alpha) * baseHalf);
                mxPoint pt1b = new mxPoint(
						hitPoint.getX() - Math.sin(alpha) * baseHalf + Math.cos(alpha) * baseQuarter,
						hitPoint.getY() + Math.cos(alpha) * baseHalf + Math.sin(alpha) * baseQuarter);

                mxPoint pt2a = new mxPoint(
						hitPoint.getX() - Math.sin(alpha) * -baseHalf + Math.cos(alpha) * baseQuarter,
						hitPoint.getY() + Math.cos(alpha) * -baseHalf + Math.sin(alpha) * baseQuarter);
                mxPoint pt2b = new mxPoint(
						hitPoint.getX() - Math.sin(alpha) * -baseHalf,
						hitPoint.getY() + Math.cos(alpha) * -baseHalf);

				arrowHead = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);
				arrowHead.moveTo(endPoint.getX(), endPoint.getY());

				double dist = Math.sqrt(Math.pow(endPoint.getY() - pt1b.getY(), 2)
						+ Math.pow(endPoint.getX() - pt1b.getX(), 2));
				// The divisor is max(1, baseQuarter / 2) in integer arithmetic, so any startWidth
				// below 8 divides by 1 instead of 0. With startWidth 40: baseHalf 20, baseQuarter
				// 10, divisor 5, and a distance of about 36 gives steps of about 7.2.
				double steps = dist / Math.max(1, baseQuarter / 2);

				// Heads too small to jitter are drawn as straight strokes.
				if (dist < 2 || steps <= 2) {
					arrowHead.lineTo(pt1b.getX(), pt1b.getY());
					arrowHead.lineTo(pt1a.getX(), pt1a.getY());
					arrowHead.lineTo(endOffset.getX(), endOffset.getY());
					arrowHead.lineTo(endPoint.getX(), endPoint.getY());
					arrowHead.lineTo(pt2a.getX(), pt2a.getY());
					arrowHead.lineTo(pt2b.getX(), pt2b.getY());
					arrowHead.lineTo(endOffset.getX(), endOffset.getY());
				} else {

					double xDifference = endPoint.getX() - pt1b.getX();
					double yDifference = endPoint.getY() - pt1b.getY();

					double xStep = xDifference / steps;
					double yStep = yDifference / steps;

					// The loop bounds are compared as doubles. With 7.2 steps, the first run draws
					// i = 0..5 back from the tip toward pt1b, and the second draws i = 0..7 from
					// pt1a parallel to that line.
					for (int i = 0; i < 3*steps/4; i++) {
						double nextX = endPoint.getX() - xStep * i + 2 * (Math.random() - HALF);
						double nextY = endPoint.getY() - yStep * i + 2 * (Math.random() - HALF);
						arrowHead.lineTo(nextX, nextY);
					}
					for (int i = 0; i < steps; i++) {
						double nextX = pt1a.getX() + xStep * i - 2 * (Math.random() - HALF);
						double nextY = pt1a.getY() + yStep * i - 2 * (Math.random() - HALF);
						arrowHead.lineTo(nextX, nextY);
					}

					xDifference = endPoint.getX() - pt2a.getX();
					yDifference = endPoint.getY() - pt2a.getY();

					xStep = xDifference / steps;
					yStep = yDifference / steps;

					for (int i = 0; i < 3*steps/4; i++) {
						double nextX = endPoint.getX() - xStep * i + 2 * (Math.random() - HALF);
						double nextY = endPoint.getY() - yStep * i + 2 * (Math.random() - HALF);
						arrowHead.lineTo(nextX, nextY);
					}

					for (int i = 0; i < steps; i++) {
						double nextX = pt2b.getX() + xStep * i - 2 * (Math.random() - HALF);
						double nextY = pt2b.getY() + yStep * i - 2 * (Math.random() - HALF);
						arrowHead.lineTo(nextX, nextY);
					}
					arrowHead.lineTo(endOffset.getX(), endOffset.getY());
				}
			} else {
				arrowHead = new GeneralPath();
			}
		}
		return new GeneralPath[] {innerPath, arrowHead};
	}

    /**
     * The single arrow pattern: a tapered branch with a line arrow head at its end
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return this arrow pattern path
     */
	public static GeneralPath[] singleArrowPath(mmTaperedCurve curve, int startWidth, int endWidth) {

        mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
        mxPoint[] upperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
        mxPoint[] lowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

		GeneralPath innerPath;
			if (upperSplinePoints != null && lowerSplinePoints != null) {
				innerPath = buildTaperedPath(upperSplinePoints, lowerSplinePoints);
			} else {
				innerPath = new GeneralPath();
			}
		
		GeneralPath arrowHead = null;
		if (corePoints == null) {
			arrowHead = new GeneralPath();
		} else {

			int handLength = startWidth;
			double alpha = 0;

            mxPoint endPoint = corePoints[corePoints.length- 1];
			boolean hitLimit = false;
            mxPoint hitPoint = endPoint;

			for (int i = 1; i < corePoints.length; i++) {

				mxPoint segStartPoint = corePoints[i];
				mxPoint segEndPoint = corePoints[i - 1];

				double dist = Math.sqrt(Math.pow(segStartPoint.getY() - endPoint.getY(), 2)
						+ Math.pow(segStartPoint.getX() - endPoint.getX(), 2));
				// Only the first core point within handLength of the tip sets hitPoint and alpha.
				// With a single core point, the loop is skipped and both arrow strokes collapse
				// onto the tip.
				if (dist > handLength || hitLimit) {
					continue;
				}
				alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
						segStartPoint.getX() - segEndPoint.getX());

				hitPoint = new mxPoint(
						segStartPoint.getX() + Math.cos(alpha) * (dist - handLength),
						segStartPoint.getY() + Math.sin(alpha) * (dist - handLength));

				hitLimit = true;
			}

			arrowHead = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);
			arrowHead.moveTo(endPoint.getX(), endPoint.getY());

			// This is an open V drawn as two strokes, each returning to the tip. With startWidth
			// 20, the barb ends lie 10 px on either side of a point about 20 px back.
			arrowHead.lineTo(
					hitPoint.getX() - Math.sin(alpha) * startWidth / 2,
					hitPoint.getY() + Math.cos(alpha) * startWidth / 2);

			arrowHead.lineTo(endPoint.getX(), endPoint.getY());

			arrowHead.lineTo(
					hitPoint.getX() - Math.sin(alpha) * -startWidth / 2,
					hitPoint.getY() + Math.cos(alpha) * -startWidth / 2);

			arrowHead.lineTo(endPoint.getX(), endPoint.getY());
		}
		return new GeneralPath[] {innerPath, arrowHead};
	}

    /**
     * The arm pattern follows the path of the core nodes and places
     * the arm at the end of it.
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return the branch path and the arm marker shape
     */
	public static Shape[] armPath(mmTaperedCurve curve, int startWidth, int endWidth) {
		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);

		Shape hand;
        GeneralPath innerPath;
        if (corePoints == null) {
			hand = new GeneralPath();
            innerPath = new GeneralPath();
		} else {
            mxPoint endPoint = corePoints[corePoints.length- 1];

			// The hand art is 250 by 100 units. startWidth 42 gives scale 0.5, so the branch is
			// cut 125 px before its tip.
			double scale = startWidth / 84.0;
			int handLength = (int) (HAND_WIDTH * scale);

            // Equal x counts as left, so vertical branches get the mirrored marker.
            boolean isRight = endPoint.getX() > corePoints[0].getX();
            innerPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);

            innerPath.moveTo((float) corePoints[0].getX(), (float) corePoints[0].getY());

			// innerEnd starts at the tip and is moved by curveToMarker to where the marker begins.
			Point2D innerEnd = new Point2D.Double(endPoint.getX(), endPoint.getY());
            double alpha = curveToMarker(corePoints, innerPath, endPoint, handLength, 0, innerEnd, 0);
			hand = transformMarker(scale, isRight, innerEnd, alpha, HAND_HEIGHT, getHandPath());

		}

		return new Shape[] {innerPath, hand};
	}

    /**
     * Used to transform a marker path to be positioned and scale against the found
     * location on the branch
     *
     * @param scale how much the marker needs to be scaled by
     * @param isRight whether the marker is on the right or left of the shape
     * @param innerEnd the location where the marker begins
     * @param alpha the angle that the marker should be at
     * @param height the height of the marker
     * @param path the path of the marker
     * @return a transformed shape of the given marker path
     */
	private static Shape transformMarker(double scale, boolean isRight, Point2D innerEnd, double alpha,
										 double height, GeneralPath path) {
		// The order of these steps matters. Shifting up by height / 2 + SLEEVE_OFFSET (58 px for
		// the hand's 100) puts the marker's anchor row on the x axis. Scaling before rotating
		// mirrors the marker in its own frame. Rotating before the final translate turns it about
		// the anchor rather than about the canvas origin.
		AffineTransform at = new AffineTransform();
		at.translate(0, -height / 2 - SLEEVE_OFFSET);
		// createTransformedShape returns a new shape each time, so the cached marker passed in is
		// never altered.
		GeneralPath translate = (GeneralPath) path.createTransformedShape(at);

		at = new AffineTransform();
		if (isRight) {
			at.scale(scale, scale);
		} else {
			// Left-pointing branches flip the marker vertically so it mirrors the right-hand case
			// after rotation.
			at.scale(scale, - scale);
		}
		GeneralPath scaled = (GeneralPath) translate.createTransformedShape(at);

		at = new AffineTransform();
		at.rotate(alpha);
		GeneralPath rotate = (GeneralPath) scaled.createTransformedShape(at);

		at = new AffineTransform();
		at.translate(innerEnd.getX(), innerEnd.getY());
		return rotate.createTransformedShape(at);
	}

    /**
     * The brush pattern follows the path of the core nodes and places
     * the brush at the end of it.
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return a brush added to the end of the branch
     */
	public static Shape[] brushPath(mmTaperedCurve curve, int startWidth, int endWidth) {
		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);

		GeneralPath[] brush;
        GeneralPath innerPath;
        if (corePoints == null) {
			brush = new GeneralPath[]{new GeneralPath()};
			innerPath = new GeneralPath();
		} else {

            mxPoint endPoint = corePoints[corePoints.length- 1];

			int width = 57;
			// startWidth 41 gives scale 1 and a cut of 102 px. startWidth 20 gives about 0.488 and
			// (int) 49.
			double scale = startWidth / 41.0;
			int handLength = (int) (102 * scale);
			double angleAdjust = 0.1;

			boolean isRight = endPoint.getX() > corePoints[0].getX();

            innerPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);

            innerPath.moveTo((float) corePoints[0].getX(), (float) corePoints[0].getY());

			Point2D innerEnd = new Point2D.Double(endPoint.getX(), endPoint.getY());
			double alpha = curveToMarker(corePoints, innerPath, endPoint, handLength, 0, innerEnd, 0);
            // The brush tilt is subtracted on both sides, unlike the splash.
            alpha = alpha - angleAdjust;

			int height = 30;
			// The array is copied and each slot replaced with a transformed copy, so the cached
			// brush paths stay as built.
			brush = getBrushPaths().clone();
			for (int i = 0; i < brush.length; i++) {
				brush[i] = (GeneralPath) transformMarker(scale, isRight, innerEnd, alpha, height, brush[i]);
			}

		}
		// The inner path always comes first. With core points there are five brush pieces after
		// it; without them there is a single empty one, so callers cannot rely on a fixed length.
		return (Shape[]) ArrayUtils.addAll(new Shape[] {innerPath}, brush);
	}

    /**
     * The splash pattern follows the path of the core nodes and places
     * a splash at the end of it.
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return a splash added to the end of the branch
     */
	public static Shape[] splashPath(mmTaperedCurve curve, int startWidth, int endWidth) {
		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);

		GeneralPath[] brush;
        GeneralPath innerPath;
        if (corePoints == null) {
			brush = new GeneralPath[]{new GeneralPath()};
			innerPath = new GeneralPath();
		} else {

            mxPoint endPoint = corePoints[corePoints.length- 1];
			int width = 45;
			// startWidth 29 gives scale 1 and a cut of 98 px.
			double scale = startWidth / 29.0;
			int handLength = (int) (98 * scale);
			double angleAdjust = 0.15;
			int height = 28;
			// The inset is in unscaled pixels, so the branch always overlaps the splash by 15 px
			// whatever the width.
			int inset = 15;
			boolean isRight = endPoint.getX() > corePoints[0].getX();

            innerPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);

            innerPath.moveTo((float) corePoints[0].getX(), (float) corePoints[0].getY());

			Point2D innerEnd = new Point2D.Double(endPoint.getX(), endPoint.getY());
			double alpha = curveToMarker(corePoints, innerPath, endPoint, handLength, 0, innerEnd, inset);

            // The tilt changes sign with the direction, keeping the mirrored left-hand splash
            // symmetric with the right.
            if (isRight) {
                alpha = alpha - angleAdjust;
            } else {
                alpha = alpha + angleAdjust;
            }

			brush = getSplashPaths().clone();
			for (int i = 0; i < brush.length; i++) {
				brush[i] = (GeneralPath) transformMarker(scale, isRight, innerEnd, alpha, height, brush[i]);
			}

		}
		return (Shape[]) ArrayUtils.addAll(new Shape[] {innerPath}, brush);
	}

    /**
     * Used to truncate a given branch path to the size of the given
     * marker
     *
     * @param corePoints the core points that the marker is needing
     * @param innerPath the inner path that should have been populated with
     *                  truncated branch
     * @param endPoint the last point that the inner path should end with
     * @param handLength the length of the marker
     * @param alpha the angle returned if the marker position is never reached
     * @param innerEnd the point that the marker will start from, updated in place
     * @param inset how far the truncated branch extends into the marker
     * @return the angle of the branch where the marker is placed
     */
	private static double curveToMarker(mxPoint[] corePoints, GeneralPath innerPath,
										mxPoint endPoint, int handLength,
										double alpha, Point2D innerEnd, int inset) {
		boolean hitLimit = false;

		for (int i = 1; i < corePoints.length; i++) {

			mxPoint segStartPoint = corePoints[i];
			mxPoint segEndPoint = corePoints[i - 1];

			double dist = Math.sqrt(Math.pow(segStartPoint.getY() - endPoint.getY(), 2)
					+ Math.pow(segStartPoint.getX() - endPoint.getX(), 2));
			// Core points farther than handLength - inset from the tip (straight-line distance,
			// not along the curve) are copied as they are. For example, with handLength 100 and
			// inset 15, the first point at distance 80 falls inside the 85 limit. The branch then
			// ends 5 px back from that point (80 - 100 + 15), and innerEnd is placed 20 px back
			// (80 - 100). The marker therefore starts 15 px before the branch stops.
			if (dist > handLength - inset) {
				innerPath.lineTo((float) corePoints[i].getX(), (float) corePoints[i].getY());
			} else if (!hitLimit) {

				// When the hit point is level with the tip, the segment's own rise is replaced by
				// 0.01. The angle then depends only on the sign of dx: just above 0 or just below
				// PI.
				if (endPoint.getY() - segStartPoint.getY() == 0) {
                    double min = 0.01;
                    alpha = Math.atan2(0.01, segStartPoint.getX() - segEndPoint.getX());
                } else {
                    alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
                            segStartPoint.getX() - segEndPoint.getX());
                }

				innerPath.lineTo(
						(float) (segStartPoint.getX() + Math.cos(alpha) * (dist - handLength + inset)),
						(float) (segStartPoint.getY() + Math.sin(alpha) * (dist - handLength + inset)));

				// After the first hit, every later core point matches neither branch, so the path
				// stops at the truncation point. If no point is ever within range, the alpha
				// passed in is returned and innerEnd is left as the caller set it.
				hitLimit = true;

				innerEnd.setLocation(segStartPoint.getX() + Math.cos(alpha) * (dist - handLength),
						segStartPoint.getY() + Math.sin(alpha) * (dist - handLength));
			}
		}
		return alpha;
	}

    /**
     * Marker path follows the core points of the branch with markers along
     * the path at even intervals
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @param lines whether the markers are rotated rectangles (true) or circles (false)
     * @return a path of the markers along the specified path
     */
	public static Shape markerPath(mmTaperedCurve curve, int startWidth, int endWidth,
								   boolean lines) {
		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
		
		Shape markers;
		if (corePoints == null) {
			markers = new GeneralPath();
		} else {

			// Spacing never drops below 3 px, even for very thin branches.
			double step = Math.max(3, (double) startWidth);
			double length = curve.getCurveLength(mxCurve.CORE_CURVE);
			double rolling = 0;
			int nextBreak = 0;

			// Area.add merges overlapping markers into one outline. With no core points, an empty
			// GeneralPath is returned instead of an Area.
			markers = new Area();

            mxPoint endPoint = corePoints[corePoints.length- 1];

			Area shape;
			int nmbrSize = 3;
			if (lines) {
				// startWidth / nmbrSize is integer division. For example, startWidth 10 gives dx
				// 3, and startWidth 2 gives dx 0 (an empty marker).
				double dx = startWidth / nmbrSize;
				double dy = startWidth / 2.0;
				shape = new Area(new Rectangle2D.Double(-dx / 2, -dy / 2, dx, dy));
			} else {
				double dx = startWidth / nmbrSize;
				shape = new Area(new Ellipse2D.Double(-dx / 2, -dx / 2, dx, dx));
			}

			AffineTransform at = new AffineTransform();
			// One marker is always placed on the end point before any spacing is applied.
			at.translate(endPoint.getX(), endPoint.getY());
            ((Area) markers).add(shape.createTransformedArea(at));

			// The walk runs from the tip toward the root and stops at i = 2. The first segment is
			// never measured and gets no marker.
			for (int i = corePoints.length - 1; i > 1; i--) {

                mxPoint segEndPoint = corePoints[i - 1];
                mxPoint segStartPoint = corePoints[i];
				double dist = Math.sqrt(Math.pow(segEndPoint.getY() - segStartPoint.getY(), 2)
						+ Math.pow(segEndPoint.getX() - segStartPoint.getX(), 2));

				// A marker is placed only on a segment that crosses the next break and ends at
				// least one step short of the curve length. This keeps the root end clear.
				if (rolling + dist > nextBreak && rolling + dist < length - step) {

					// nextBreak is an int, but step is a whole number because startWidth is an
					// int, so the compound add loses nothing.
					nextBreak += step;

					// diff is zero or negative, so the marker moves back from corePoints[i] toward
					// corePoints[i - 1]. For example, with step 10, rolling 25 and nextBreak 30,
					// the marker sits 5 px from corePoints[i]. A segment longer than step still
					// gets at most one marker.
					double diff = rolling - nextBreak;
					double alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

                    mxPoint point = new mxPoint(
							segStartPoint.getX() + Math.cos(alpha) * diff,
							segStartPoint.getY() + Math.sin(alpha) * diff);

                    if (lines) {

						at = new AffineTransform();
						at.rotate(alpha);
						Area rotated = shape.createTransformedArea(at);

						at = new AffineTransform();
						at.translate(point.getX(), point.getY());
						((Area) markers).add(rotated.createTransformedArea(at));
					} else {
						at = new AffineTransform();
						at.translate(point.getX(), point.getY());
						((Area) markers).add(shape.createTransformedArea(at));
					}
				}

				rolling += dist;
			}
		}
		return markers;
	}

    /**
     * The pencil pattern draws the branch as a pencil body with a sharpened tip.
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return the pencil pattern paths
     */
	public static GeneralPath[] pencilPath(mmTaperedCurve curve, int startWidth, int endWidth) {

		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
		GeneralPath outerPath, innerPath, endPath;

		if (corePoints == null) {
			outerPath = new GeneralPath();
			innerPath = new GeneralPath();
			endPath = new GeneralPath();
		} else {

			// These are integer divisions. startWidth 36 gives backSwitch 6, a body half-width of
			// 24 and an inset of 12.
			int backSwitch = startWidth / SIXTH;
			int halfWidth = startWidth / 2 + backSwitch;
			int halfWidth2 = halfWidth / 2;
 
			List<mxPoint> upperPoints = new ArrayList<mxPoint>();
			List<mxPoint> lowerPoints = new ArrayList<mxPoint>();

            mxPoint endPoint = corePoints[corePoints.length- 1];
            mxPoint coreEnd = endPoint;
			boolean hitLimit = false;
			boolean hitEndLimit = false;
			double alpha;

            innerPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);
			innerPath.moveTo((float) corePoints[0].getX(), (float) corePoints[0].getY());

			for (int i = 1; i < corePoints.length; i++) {

				mxPoint segStartPoint = corePoints[i];
				mxPoint segEndPoint = corePoints[i - 1];

				double dist = Math.sqrt(
						Math.pow(segStartPoint.getY() - endPoint.getY(), 2) + Math
								.pow(segStartPoint.getX() - endPoint.getX(), 2));
				// The body edges stop at the first point within halfWidth of the tip. The first
				// pass always adds to both lists, so two core points are enough to make them
				// non-empty.
				if (dist > halfWidth) {

					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

					upperPoints.add(new mxPoint(
							segEndPoint.getX() - Math.sin(alpha) * halfWidth,
							segEndPoint.getY() + Math.cos(alpha) * halfWidth));
					lowerPoints.add(new mxPoint(
							segEndPoint.getX() - Math.sin(alpha) * -halfWidth,
							segEndPoint.getY() + Math.cos(alpha) * -halfWidth));
				} else if (!hitLimit){

					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

					coreEnd = new mxPoint(
							segStartPoint.getX() + Math.cos(alpha) * (dist - halfWidth),
							segStartPoint.getY() + Math.sin(alpha) * (dist - halfWidth));

					upperPoints.add(new mxPoint(
							coreEnd.getX() - Math.sin(alpha) * halfWidth,
							coreEnd.getY() + Math.cos(alpha) * halfWidth));

					lowerPoints.add(new mxPoint(
							coreEnd.getX() - Math.sin(alpha) * -halfWidth,
							coreEnd.getY() + Math.cos(alpha) * -halfWidth));
					hitLimit = true;
				}
				
				// The core line runs closer to the tip than the body, stopping backSwitch from the
				// end.
				if (dist > backSwitch) {
					innerPath.lineTo((float) corePoints[i].getX(), (float) corePoints[i].getY());
				} else if (!hitEndLimit) {

					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());
					
					mxPoint point = new mxPoint(
							segStartPoint.getX() + Math.cos(alpha) * (dist - backSwitch),
							segStartPoint.getY() + Math.sin(alpha) * (dist - backSwitch));
					innerPath.lineTo((float) point.getX(), (float) point.getY());
					hitEndLimit = true;
				}
			}

            outerPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, corePoints.length + 1);
			outerPath.moveTo((float) upperPoints.get(0).getX(), (float) upperPoints.get(0).getY());

			for (mxPoint point : upperPoints) {
				outerPath.lineTo((float) point.getX(), (float) point.getY());
			}

			// This reversal and the one below leave get(0) of both lists at the body's tip end,
			// which endPath starts from.
			Collections.reverse(lowerPoints);

			for (mxPoint point : lowerPoints) {
				outerPath.lineTo((float) point.getX(), (float) point.getY());
			}

			Collections.reverse(upperPoints);

			// This alpha points back toward the root, so each normal sign is the mirror of the
			// body loop's. The first endPath leg still goes to the upper side.
			alpha = Math.atan2(coreEnd.getY() - endPoint.getY(),
					coreEnd.getX() - endPoint.getX());

			mxPoint insetCore = new mxPoint(coreEnd.getX() + Math.cos(alpha) * halfWidth2,
					coreEnd.getY() + Math.sin(alpha) * halfWidth2);

			mxPoint end = new mxPoint(endPoint.getX() + Math.cos(alpha) * backSwitch,
					endPoint.getY() + Math.sin(alpha) * backSwitch);

			// The loop traces the sharpened tip: upper body corner, both sides of the point, lower
			// body corner, then a notch halfWidth2 back into the body, and back to the start.
			endPath = new GeneralPath(GeneralPath.WIND_NON_ZERO );
            endPath.moveTo((float) upperPoints.get(0).getX(), (float) upperPoints.get(0).getY());
            endPath.lineTo(
                    (float) (end.getX() - Math.sin(alpha) * -backSwitch),
                    (float) (end.getY() + Math.cos(alpha) * -backSwitch));
            endPath.lineTo(
                    (float) (end.getX() - Math.sin(alpha) * backSwitch),
                    (float) (end.getY() + Math.cos(alpha) * backSwitch));
            endPath.lineTo((float) lowerPoints.get(0).getX(), (float) lowerPoints.get(0).getY());
            endPath.lineTo(
                    (float) (insetCore.getX() - Math.sin(alpha) * backSwitch),
                    (float) (insetCore.getY() + Math.cos(alpha) * backSwitch));
            endPath.lineTo(
                    (float) (insetCore.getX() - Math.sin(alpha) * -backSwitch),
                    (float) (insetCore.getY() + Math.cos(alpha) * -backSwitch));
            endPath.lineTo((float) upperPoints.get(0).getX(), (float) upperPoints.get(0).getY());
		}

		return new GeneralPath[] {outerPath, innerPath, endPath};
	}
	
	/**
	 * The road pattern follows the path of the core nodes.
	 * 
	 * @param curve the mmTaperedCurve instance
	 * @param startWidth the start width of this curve
	 * @param endWidth the end width of this curve
	 * @return the tapered road path and the dashed dividers along the core points
	 */
	public static GeneralPath[] roadPath(mmTaperedCurve curve, int startWidth, int endWidth) {

        mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
        mxPoint[] upperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
        mxPoint[] lowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

		GeneralPath dividers;
		if (corePoints == null) {
			dividers = new GeneralPath();
		} else {

			// This is the length along the core, used to scale both the dash gaps and the divider
			// widths.
			double length = curve.getCurveLength(mxCurve.CORE_CURVE);
			int rolling = 0;
			int next = startWidth;
			boolean draw = false;

			List<List<mxPoint>> segments = new ArrayList<List<mxPoint>>();
			List<List<Integer>> distances = new ArrayList<List<Integer>>();

			List<mxPoint> currentSegment = new ArrayList<mxPoint>();
			List<Integer> currentDistance = new ArrayList<Integer>();
			
			for (int i = 1; i < corePoints.length; i++) {

				mxPoint segStartPoint = corePoints[i];
				mxPoint segEndPoint = corePoints[i - 1];

				double dist = Math.sqrt(Math.pow(segStartPoint.getY() - segEndPoint.getY(), 2)
						+ Math.pow(segStartPoint.getX() - segEndPoint.getX(), 2));

				// rolling is an int, so the compound add truncates the running total after each
				// segment. All dash thresholds and stored distances are whole pixels.
				rolling += dist;

				// This add happens before the toggle test, so the point that switches drawing off
				// is still included in the dash it ends.
				if (draw) {
					currentSegment.add(segStartPoint);
					currentDistance.add(rolling);
				}

				if (rolling > next) {

					draw = !draw;
					// The gap before the next toggle shrinks toward the tip. With startWidth 20,
					// length 200 and rolling 50, next grows by (int) 15. Once the increment drops
					// below 1, next stops advancing and draw flips on every later point.
					next += startWidth * (1 - rolling/length);

					if (draw) {

						currentSegment = new ArrayList<mxPoint>();
						currentSegment.add(segStartPoint);

						currentDistance = new ArrayList<Integer>();
						currentDistance.add(rolling);
						
					} else {
						// A dash is stored only when drawing switches off, so a dash still open at
						// the last point is dropped. Every stored dash has at least two points,
						// which the get(segSize - 2) and get(1) calls below rely on.
						segments.add(currentSegment);
						distances.add(currentDistance);
					}
				}
			}

            dividers = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			for (int j = 0; j < segments.size(); j++) {

				List<mxPoint> segment = segments.get(j);
				int segSize = segment.size();
				double alpha;
				double offset = 0;

				dividers.moveTo((float) segment.get(0).getX(), (float) segment.get(0).getY());
				for (int i = 1; i < segSize; i++) {
                    mxPoint segStartPoint = segment.get(i);
                    mxPoint segEndPoint = segment.get(i - 1);
					// The half-width of a divider narrows toward the tip: (length - distance) /
					// length * startWidth / 8. For example, startWidth 40, length 200 and distance
					// 50 give 3.75 px.
					offset = (length - distances.get(j).get(i)) / length * startWidth / 8;
					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

                    dividers.lineTo(
							(float) (segEndPoint.getX() - Math.sin(alpha) * offset),
							(float) (segEndPoint.getY() + Math.cos(alpha) * offset));
						
					}
				// The cap reuses the offset left by the last forward step. The return pass then
				// traces the opposite side with negated offsets, giving each dash a thin closed
				// band.
				alpha = Math.atan2(segment.get(segSize - 1).getY() - segment.get(segSize - 2).getY(),
						segment.get(segSize - 1).getX() - segment.get(segSize - 2).getX());
				dividers.lineTo(
						(float) (segment.get(segSize - 1).getX() - Math.sin(alpha) * offset),
						(float) (segment.get(segSize - 1).getY() + Math.cos(alpha) * offset));
				dividers.lineTo(
						(float) segment.get(segSize - 1).getX(),
						(float) segment.get(segSize - 1).getY());

				for (int i = segSize - 1; i > 0; i--) {
                    mxPoint segStartPoint = segment.get(i);
                    mxPoint segEndPoint = segment.get(i - 1);
					offset = -(length - distances.get(j).get(i)) / length * startWidth / 8;
					alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
							segStartPoint.getX() - segEndPoint.getX());

                    dividers.lineTo(
							(float) (segStartPoint.getX() - Math.sin(alpha) * offset),
							(float) (segStartPoint.getY() + Math.cos(alpha) * offset));
					
				}
				alpha = Math.atan2(segment.get(1).getY() - segment.get(0).getY(),
						segment.get(1).getX() - segment.get(0).getX());
				dividers.lineTo(
						(float) (segment.get(0).getX() - Math.sin(alpha) * offset),
						(float) (segment.get(0).getY() + Math.cos(alpha) * offset));
				dividers.lineTo(
						(float) segment.get(0).getX(),
						(float) segment.get(0).getY());
			}
		}

		GeneralPath path;
		if (lowerSplinePoints == null || upperSplinePoints == null) {
			path = new GeneralPath();
		} else {
			path = buildTaperedPath(upperSplinePoints, lowerSplinePoints);
		}
		return new GeneralPath[] {path, dividers};
	}

	/**
	 * The bolt tapered pattern follows a similar approach as the road pattern,
	 * drawing a jagged bolt along the tapered branch with a shaded copy.
	 * 
	 * @param curve the mmTaperedCurve instance
	 * @param startWidth the start width of this curve
	 * @param endWidth the end width of this curve
	 * @return the bolt tapered pattern
	 */
	public static GeneralPath[] boltPath(mmTaperedCurve curve, int startWidth, int endWidth) {
		
		mxPoint[] upperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
		mxPoint[] lowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);
		mxPoint[] outerUpperSplinePoints = curve.getCurvePoints("Outer_Upper_curve");
		mxPoint[] outerLowerSplinePoints = curve.getCurvePoints("Outer_Lower_curve");

		GeneralPath mainBoltPath, shadeBoltPath;

		if (outerLowerSplinePoints == null || outerUpperSplinePoints == null || upperSplinePoints == null) {
			mainBoltPath = new GeneralPath();
			shadeBoltPath = new GeneralPath();
		} else {

			// The direction comes from the first and last upper spline x values. Equal x counts as
			// left.
			boolean isRight = upperSplinePoints[0].getX() < upperSplinePoints[upperSplinePoints.length - 1]
					.getX();

			// Both bolts share the tapered edge on the side given by the direction. The main bolt
			// pairs it with one outer edge and the shade with the other.
			if (isRight) {
				mainBoltPath = generateBoltPath(curve, upperSplinePoints, outerLowerSplinePoints, isRight,
						false);
				shadeBoltPath = generateBoltPath(curve, upperSplinePoints, outerUpperSplinePoints, isRight,
						true);
				
			} else {
				mainBoltPath = generateBoltPath(curve, lowerSplinePoints, outerUpperSplinePoints, isRight,
						false);
				shadeBoltPath = generateBoltPath(curve, lowerSplinePoints, outerLowerSplinePoints, isRight,
						true);
			}
		}
		return new GeneralPath[] {mainBoltPath, shadeBoltPath};
	}

    /**
     * Generates the bolt path using the given points
     *
     * @param curve the mmTaperedCurve instance that the bolt pattern is wrapping around
     * @param upperSplinePoints the upper side of the shape (as it's the same pattern)
     * @param lowerSplinePoints the lower side of the shape
     * @param isRight is the shape pointing right
     * @param shadow should the shadowed version be painted
     * @return the path of the bolt pattern
     */
	private static GeneralPath generateBoltPath(mmTaperedCurve curve,
										mxPoint[] upperSplinePoints,
										mxPoint[] lowerSplinePoints, boolean isRight,
										boolean shadow) {
		int mltp = 15, div = 3, qrt = 4,
            magicShadowOffset = 5;
		double splits, rolling, next, alpha, offset;
		if (shadow) {
            // The bolt is cut into thirds of the core length, less 2 (less 7 for the shadow). For
            // example, a length of 300 gives splits of 98 for the main bolt and 93 for the shade.
            splits = (curve.getCurveLength(mxCurve.CORE_CURVE) / div - 2 - magicShadowOffset);
        } else {
            splits = (curve.getCurveLength(mxCurve.CORE_CURVE) / div - 2);
        }
		offset = 0;
		rolling = 0;
		next = splits;
		
		int count = 0;

		int multiplier;
        if (shadow) {
            // Integer division gives the shade a multiplier of 7. The shade's offset is zeroed
            // anyway, but the multiplier still feeds the sawtooth.
            multiplier = mltp / 2;
        } else {
            multiplier = mltp;
        }

		int jagMultiple;
        double phase;
		if (isRight) {
			jagMultiple = multiplier;
			// The offset direction is rotated 45 degrees from the edge normal, so the jags lean
			// along the branch.
			phase = Math.PI / qrt;
		} else {
			jagMultiple = -multiplier;
			phase = -Math.PI / qrt;
		}

        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, upperSplinePoints.length
                + lowerSplinePoints.length + 2);

        path.moveTo((float) upperSplinePoints[0].getX(), (float) upperSplinePoints[0].getY());

		for (int i = 1; i < upperSplinePoints.length; i++) {

            mxPoint segStartPoint = upperSplinePoints[i];
            mxPoint segEndPoint = upperSplinePoints[i - 1];
			double dist = Math.sqrt(Math.pow(segStartPoint.getY() - segEndPoint.getY(), 2)
					+ Math.pow(segStartPoint.getX() - segEndPoint.getX(), 2));

			alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
					segStartPoint.getX() - segEndPoint.getX());
			alpha = alpha + phase;

			rolling += dist;
			if (rolling > next) {
				next += splits;
                count++;
                if (shadow) {
                    // Each split the shade crosses pushes its next break 25 px further on.
                    next += magicShadowOffset * 5;
                }
            }
			// This gives a sawtooth offset that falls from splits / jagMultiple to near 0 within
			// each split. With splits 98 and a multiplier of 15, the peak is about 6.5 px, and the
			// sign follows the branch direction.
			offset = (splits - rolling % splits) / jagMultiple;

			// The shade's forward edge stays straight. The main bolt's edge flattens once the
			// third split is passed.
			if (shadow) {
                offset = 0;
            } else if (count == 3) {
                offset = 0;
            }

            path.lineTo(
					(float) (upperSplinePoints[i].getX() - Math.sin(alpha) * offset),
					(float) (upperSplinePoints[i].getY() + Math.cos(alpha) * offset));
		}
		
		// The return edge unwinds the same running total. count starts at 3 and drops at each
		// split crossed, and the jags are flattened while rolling exceeds three splits or count
		// goes negative.
		count = 3;
        for (int j = lowerSplinePoints.length - 1; j> 0; j--) {

            mxPoint segStartPoint = lowerSplinePoints[j];
            mxPoint segEndPoint = lowerSplinePoints[j - 1];
			double dist = Math.sqrt(Math.pow(segStartPoint.getY() - segEndPoint.getY(), 2)
					+ Math.pow(segStartPoint.getX() - segEndPoint.getX(), 2));

			alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(),
					segStartPoint.getX() - segEndPoint.getX());
			alpha = alpha + phase;

			rolling -= dist;
			if (rolling < next) {
				next -= splits;
                count--;
            }
			offset = (splits - rolling % splits) / jagMultiple;

			if (rolling > 3 * splits) {
                offset = 0;
            } else if (count < 0) {
                offset = 0;
            }
            path.lineTo(
					(float) (lowerSplinePoints[j].getX() - Math.sin(alpha) * offset),
					(float) (lowerSplinePoints[j].getY() + Math.cos(alpha) * offset));
		}
		return path;
	}

    /**
     * Used for the basic tapered pattern, tapering the width of the
     * core points
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return single tapered path
     */
	public static GeneralPath taperedPath(mmTaperedCurve curve, int startWidth, int endWidth) {
		mxPoint[] upperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
		mxPoint[] lowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

		GeneralPath path;
		if (lowerSplinePoints == null || upperSplinePoints == null) {
			path = new GeneralPath();
		} else {
			path = buildTaperedPath(upperSplinePoints, lowerSplinePoints);

		}
		return path;
	}

	/**
	 * Builds the path object that is represented by the mxPoint arrays provided
	 * 
	 * @param upperSplinePoints the upper tapered line of the shape
	 * @param lowerSplinePoints the lower tapered line of the shape
	 * @return the path along the upper points and back along the lower points
	 */
	private static GeneralPath buildTaperedPath(mxPoint[] upperSplinePoints,
										mxPoint[] lowerSplinePoints) {
		// Both arrays must be non-empty for index 0. The capacity is only an initial size hint.
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, upperSplinePoints.length
				+ lowerSplinePoints.length + 2);
		path.moveTo((float) upperSplinePoints[0].getX(), (float) upperSplinePoints[0].getY());
		for (int i = 1; i < upperSplinePoints.length; i++) {
			path.lineTo((float) upperSplinePoints[i].getX(), (float) upperSplinePoints[i].getY());
		}
		for (int j = lowerSplinePoints.length - 1; j >= 0; j--) {
			path.lineTo((float) lowerSplinePoints[j].getX(), (float) lowerSplinePoints[j].getY());
		}
		return path;
	}

    /**
     * Splits the tapered branch into three arrow shapes following the
     * path of the branch
     *
     * @param curve the mmTaperedCurve instance
     * @param startWidth the start width of this curve
     * @param endWidth the end width of this curve
     * @return a list of grouped arrow shapes that can be painted by themselves
     */
	public static GeneralPath[] arrowFill(mmTaperedCurve curve, int startWidth, int endWidth) {

		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);
		mxPoint[] upperSplinePoints = curve.getCurvePoints("Outer_Upper_curve");
		mxPoint[] lowerSplinePoints = curve.getCurvePoints("Outer_Lower_curve");

		mxPoint[] innerUpperSplinePoints = curve.getCurvePoints(mmTaperedCurve.UPPER_CURVE);
		mxPoint[] innerLowerSplinePoints = curve.getCurvePoints(mmTaperedCurve.LOWER_CURVE);

		GeneralPath[] paths;
		// Without outer points this returns a zero-length array. The core and inner lists are used
		// without a null check, so the curve must supply them whenever the outer lists exist.
		if (upperSplinePoints == null || lowerSplinePoints == null || upperSplinePoints[0] == null) {
			paths = new GeneralPath[0];
		} else {
			
			List<List<mxPoint>> arr = new ArrayList<List<mxPoint>>();
			arr.add(new ArrayList<mxPoint>());
			arr.add(new ArrayList<mxPoint>());
			arr.add(new ArrayList<mxPoint>());
			
			mxPoint[] ends = new mxPoint[arr.size()];
			mxPoint[] heads = new mxPoint[arr.size()];
			mxPoint[] starts = new mxPoint[arr.size()];

			// Each of the three arrows gets a third of the core length, less 2. For example, 300
			// gives length 98, with the head starting 24.5 before each end and the next arrow
			// starting 12.25 past it.
			double length = curve.getCurveLength(mxCurve.CORE_CURVE) / arr.size() - 2;
			
			double arrSplit = length / 4;
			double arrSplit2 = length / 8;

			// The divisions must be built first, because both arrow builders read starts, heads
			// and ends.
			buildDivisions(corePoints, ends, heads, starts, length, arrSplit, arrSplit2);
			
			// The upper run must come before the lower one. Upper points are appended end-to-start
			// (tip, barb, shaft, start) and lower points start-to-end, so each arrow list traces
			// one outline without crossing.
			buildUpperArrows(upperSplinePoints, innerUpperSplinePoints, arr, ends, heads, starts, length, arrSplit, arrSplit2);
			
			buildLowerArrows(lowerSplinePoints, innerLowerSplinePoints, arr, ends, heads, starts, length, arrSplit, arrSplit2);
			
			int pathCount = arr.size();
			paths = new GeneralPath[pathCount];
			
			for (int j = 0; j < pathCount; j++) {
				
				int size = arr.get(j).size();	
				GeneralPath arrowPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, size);
				for (int i = 0; i < size; i++) {
					if (i == 0) {
						arrowPath.moveTo((float) arr.get(j).get(i).getX(),
								(float) arr.get(j).get(i).getY());
					} else {
						arrowPath.lineTo((float) arr.get(j).get(i).getX(),
								(float) arr.get(j).get(i).getY());
					}
				}
				paths[j] = arrowPath;
			}
		}
		return paths;
	}

    /**
     * Used as a part of the arrow pattern path generation, these are the
     * arrow points found along the bottom path
     *
     * @param outer mxPoint of the outer tapered shape
     * @param inner mxPoint of the inner tapered shape
     * @param arr mxPoint list of the current arrow ends, starts and heads
     * @param ends mxPoint array of the end of the arrows living on the bottom
     * @param heads mxPoint array of the portion of the arrows following the mid line
     * @param starts mxPoint array of the start of the arrow points living on the bottom
     * @param length double value of the arrow pattern length
     * @param arrSplit distance of the arrow head before the end of each arrow
     * @param arrSplit2 distance of the next arrow start after the end of each arrow
     */
	private static void buildLowerArrows(mxPoint[] outer, mxPoint[] inner,
										 List<List<mxPoint>> arr,
										 mxPoint[] ends, mxPoint[] heads, mxPoint[] starts,
										 double length, double arrSplit, double arrSplit2) {
		
		int pathIndex = 0;

		double rolling = 0;
		double ptDist = 0;
		double nextHead = length - arrSplit;
		double nextEnd = length;
		double nextStart = length + arrSplit2;

		boolean body = true;

        List<mxPoint> temp = new ArrayList<mxPoint>();
        temp.clear();
		temp.add(inner[0]);
        mxPoint last = inner[0];
		
		for (int i = 1; i < inner.length; i++) {
			
			ptDist = rolling + Math.abs(Math.sqrt(
					Math.pow(inner[i].getX() - last.getX(), 2) 
				  + Math.pow(inner[i].getY() - last.getY(), 2)
			));
			
			if (ptDist >= nextStart) {
				
				if (pathIndex >= 0) {

					if (ptDist >= nextHead && heads[pathIndex] != null) {

						double theta = Math.atan2(inner[i].getY() - last.getY(),
								inner[i].getX() - last.getX());
						
						// heads, starts and ends are shared by the upper and lower builders, so
						// each use takes a copy.
						mxPoint curvePoint = (mxPoint) heads[pathIndex].clone();
						double beta = Math.PI / 2 - theta;

						double arrX = Math.cos(beta) * length;
						double arrY = Math.sin(beta) * length;

						
						// This intersects a line along the current edge direction with a
						// perpendicular line from the head point toward the lower side. Null
						// results are skipped, so a barb may lose a point.
						mxPoint intersect = mxUtils.intersection(
								
								inner[i].getX() + Math.cos(theta) * length,
								inner[i].getY() + Math.sin(theta) * length,
								inner[i].getX() - Math.cos(theta) * length,
								inner[i].getY() - Math.sin(theta) * length,

								curvePoint.getX(), curvePoint.getY(),
								curvePoint.getX() + arrX, curvePoint.getY() - arrY
								
						);
						
						if (intersect != null) {
							temp.add(intersect);
						}

						intersect = mxUtils.intersection(

								outer[i].getX() + Math.cos(theta) * length,
								outer[i].getY() + Math.sin(theta) * length,
								outer[i].getX() - Math.cos(theta) * length,
								outer[i].getY() - Math.sin(theta) * length,

								curvePoint.getX(), curvePoint.getY(),
								curvePoint.getX() + arrX, curvePoint.getY() - arrY

						);

						if (intersect != null) {
							temp.add(intersect);
						}
						
						nextHead += length;
						body = false;
					}
					if (ptDist >= nextEnd && ends[pathIndex] != null) {

						temp.add((mxPoint) ends[pathIndex].clone());
						// addAll copies the element references, so temp can be cleared and reused
						// for the next arrow without altering what was stored.
						arr.get(pathIndex).addAll(temp);
						
						nextEnd += length;
					}
				}
				
				// The arrow index is capped at the last arrow, so later starts keep appending to
				// the third arrow.
				pathIndex = Math.min(pathIndex + 1, arr.size() - 1);
				temp.clear();
				if (starts[pathIndex] != null ) {

					double theta = Math.atan2(inner[i].getY() - last.getY(),
							inner[i].getX() - last.getX());

					mxPoint curvePoint = (mxPoint) starts[pathIndex].clone();
					double beta = Math.PI / 2 - theta;
					
					double arrX = Math.cos(beta) * length;
					double arrY = Math.sin(beta) * length;
					
					mxPoint intersect = mxUtils.intersection(
							
							last.getX() + Math.cos(theta) * length,
							last.getY() + Math.sin(theta) * length,
							last.getX() - Math.cos(theta) * length,
							last.getY() - Math.sin(theta) * length,

							curvePoint.getX(), curvePoint.getY(),
							curvePoint.getX() + arrX, curvePoint.getY() - arrY

					);
					
					if (intersect != null) {
						temp.add(intersect);
					}
				}

				nextStart += length;
				body = true;
				
			} else if (ptDist >= nextHead && heads[pathIndex] != null) {
				
				double theta = Math.atan2(inner[i].getY() - last.getY(),
						inner[i].getX() - last.getX());

				mxPoint curvePoint = (mxPoint) heads[pathIndex].clone();
				double beta = Math.PI / 2 - theta;
				
				double arrX = Math.cos(beta) * length;
				double arrY = Math.sin(beta) * length;
				
				mxPoint intersect = mxUtils.intersection(
						
						inner[i].getX() + Math.cos(theta) * length,
						inner[i].getY() + Math.sin(theta) * length,
						inner[i].getX() - Math.cos(theta) * length,
						inner[i].getY() - Math.sin(theta) * length,

						curvePoint.getX(), curvePoint.getY(),
						curvePoint.getX() + arrX, curvePoint.getY() - arrY

				);
				if (intersect != null) {
					temp.add(intersect);
				}

				intersect = mxUtils.intersection(
						
						outer[i].getX() + Math.cos(theta) * length,
						outer[i].getY() + Math.sin(theta) * length,
						outer[i].getX() - Math.cos(theta) * length,
						outer[i].getY() - Math.sin(theta) * length,

						curvePoint.getX(), curvePoint.getY(),
						curvePoint.getX() + arrX, curvePoint.getY() - arrY

				);
				if (intersect != null) {
					temp.add(intersect);
				}
				
				nextHead += length;
				body = false;
				
			} else if (ptDist >= nextEnd && ends[pathIndex] != null) {

				temp.add((mxPoint) ends[pathIndex].clone());
				
				arr.get(pathIndex).addAll(temp);
				nextEnd += length;
				temp.clear();
				
			} else if (body) {

				temp.add(new mxPoint(inner[i].getX(), inner[i].getY()));
			}
			
			last = inner[i];
			rolling = ptDist;
		}
		
		// Points still pending at the end are closed with the current arrow's end, if one exists.
		if (!temp.isEmpty() && ends[pathIndex] != null) {

			temp.add((mxPoint) ends[pathIndex].clone());
			arr.get(pathIndex).addAll(temp);
			
		}
	}

    /**
     * Used as a part of the arrow pattern path generation, these are the
     * arrow points found along the top path
     *
     * @param outer mxPoint of the outer tapered shape
     * @param inner mxPoint of the inner tapered shape
     * @param arr mxPoint list of the current arrow ends, starts and heads
     * @param ends mxPoint array of the end of the arrows living on the top
     * @param heads mxPoint array of the portion of the arrows following the mid line
     * @param starts mxPoint array of the start of the arrow points living on the top
     * @param length double value of the arrow pattern length
     * @param arrSplit distance of the arrow head before the end of each arrow
     * @param arrSplit2 distance of the next arrow start after the end of each arrow
     */
	private static void buildUpperArrows(mxPoint[] outer, mxPoint[] inner,
										 List<List<mxPoint>> arr,
										 mxPoint[] ends, mxPoint[] heads, mxPoint[] starts,
										 double length, double arrSplit, double arrSplit2) {

        int pathIndex = 0;

		double rolling = 0;
		double ptDist = 0;
		double nextHead = length - arrSplit;
		double nextEnd = length;
		double nextStart = length + arrSplit2;

		boolean body = true;

        List<mxPoint> temp = new ArrayList<mxPoint>();
        temp.clear();
		temp.add(inner[0]);
        mxPoint last = inner[0];

		for (int i = 1; i < inner.length; i++) {

			ptDist = rolling + Math.abs(Math.sqrt(
					Math.pow(inner[i].getX() - last.getX(), 2)
				  + Math.pow(inner[i].getY() - last.getY(), 2)
			));
			
			if (ptDist >= nextStart) {
				
				if (pathIndex >= 0) {
					if (ptDist >= nextHead && heads[pathIndex] != null) {
						
						double theta = Math.atan2(inner[i].getY() - last.getY(),
								inner[i].getX() - last.getX());
						
						mxPoint curvePoint = (mxPoint) heads[pathIndex].clone();
						double beta = Math.PI / 2 - theta;

						double arrX = Math.cos(beta) * length;
						double arrY = Math.sin(beta) * length;
						
						mxPoint intersect = mxUtils.intersection(

								last.getX() - Math.cos(theta) * length,
								last.getY() - Math.sin(theta) * length,
								last.getX() + Math.cos(theta) * length,
								last.getY() + Math.sin(theta) * length,

								curvePoint.getX(), curvePoint.getY(),
								curvePoint.getX() - arrX, curvePoint.getY() + arrY
								);
						if (intersect != null) {
							temp.add(intersect);
						}
						intersect = mxUtils.intersection(

								outer[i].getX() - Math.cos(theta) * length,
								outer[i].getY() - Math.sin(theta) * length,
								outer[i].getX() + Math.cos(theta) * length,
								outer[i].getY() + Math.sin(theta) * length,

								curvePoint.getX(), curvePoint.getY(),
								curvePoint.getX() - arrX, curvePoint.getY() + arrY

								);
						if (intersect != null) {
							temp.add(intersect);
						}
						
						nextHead += length;
						body = false;
					}
					
					if (ptDist >= nextEnd && ends[pathIndex] != null) {
						
						temp.add((mxPoint) ends[pathIndex].clone());
						// The reversal makes the upper run travel opposite to the lower run for
						// the same arrow.
						Collections.reverse(temp);
						
						arr.get(pathIndex).addAll(temp);
						
						nextEnd += length;
					}
				}
				
				pathIndex = Math.min(pathIndex + 1, arr.size() - 1);
				temp.clear();
				
				if (starts[pathIndex] != null ) {

					double theta = Math.atan2(inner[i].getY() - last.getY(),
							inner[i].getX() - last.getX());

					mxPoint curvePoint = (mxPoint) starts[pathIndex].clone();
					double beta = Math.PI / 2 - theta;

					double arrX = Math.cos(beta) * length;
					double arrY = Math.sin(beta) * length;
					
					mxPoint intersect = mxUtils.intersection(

							last.getX() - Math.cos(theta) * length,
							last.getY() - Math.sin(theta) * length,
							last.getX() + Math.cos(theta) * length,
							last.getY() + Math.sin(theta) * length,

							curvePoint.getX(), curvePoint.getY(),
							curvePoint.getX() - arrX, curvePoint.getY() + arrY

					);
					if (intersect != null) {
						temp.add(intersect);
					}
				}

				nextStart += length;
				body = true;
				
			} else if (ptDist >= nextHead && heads[pathIndex] != null) {

				double theta = Math.atan2(inner[i].getY() - last.getY(),
						inner[i].getX() - last.getX());

				mxPoint curvePoint = (mxPoint) heads[pathIndex].clone();
				double beta = Math.PI / 2 - theta;
				
				double arrX = Math.cos(beta) * length;
				double arrY = Math.sin(beta) * length;
				
				mxPoint intersect = mxUtils.intersection(

						last.getX() - Math.cos(theta) * length,
						last.getY() - Math.sin(theta) * length,
						last.getX() + Math.cos(theta) * length,
						last.getY() + Math.sin(theta) * length,

						curvePoint.getX(), curvePoint.getY(),
						curvePoint.getX() - arrX, curvePoint.getY() + arrY
						);
				if (intersect != null) {
					temp.add(intersect);
				}

				intersect = mxUtils.intersection(
						
						outer[i].getX() - Math.cos(theta) * length,
						outer[i].getY() - Math.sin(theta) * length,
						outer[i].getX() + Math.cos(theta) * length,
						outer[i].getY() + Math.sin(theta) * length,

						curvePoint.getX(), curvePoint.getY(),
						curvePoint.getX() - arrX, curvePoint.getY() + arrY

				);
				if (intersect != null) {
					temp.add(intersect);
				}
				
				nextHead += length;
				body = false;
				
			} else if (ptDist >= nextEnd && ends[pathIndex] != null) {

				temp.add((mxPoint) ends[pathIndex].clone());
				Collections.reverse(temp);
				
				arr.get(pathIndex).addAll(temp);
				nextEnd += length;
				temp.clear();
				
			} else if (body) {

				temp.add(new mxPoint(inner[i].getX(), inner[i].getY()));
			}
			
			last = inner[i];
			rolling = ptDist;
		}
		if (!temp.isEmpty() && ends[pathIndex] != null) {

			temp.add((mxPoint) ends[pathIndex].clone());
			Collections.reverse(temp);
			
			arr.get(pathIndex).addAll(temp);
		}
	}

    /**
     * This method simply determines the division along the core path for where
     * the arrows should be positioned, starts, heads and ends are at different
     * points but are based on the arrow length and the two arrow split values
     * specified.
     *
     * @param corePoints the basic core point x & y values
     * @param ends a list of the ends of the arrows along the path
     * @param heads a list of the heads of the arrows along the path
     * @param starts a list of the starts of the arrows along the path
     * @param length the length of each arrow along the core path
     * @param arrSplit distance of the arrow head before the end of each arrow
     * @param arrSplit2 distance of the next arrow start after the end of each arrow
     */
	private static void buildDivisions(mxPoint[] corePoints, mxPoint[] ends,
								mxPoint[] heads, mxPoint[] starts, double length,
								double arrSplit, double arrSplit2) {

        int pathIndex = 0;

		double rolling = 0;
		double ptDist = 0;
		double nextHead = length - arrSplit;
		double nextEnd = length;
		double nextStart = length + arrSplit2;

        // The first arrow always starts at the first core point. Head, end and the next start are
        // placed by interpolating from last along the current segment by the remaining distance.
        mxPoint last = corePoints[0];
        starts[pathIndex] = last;

		for (int i = 1; i < corePoints.length; i++) {

			ptDist = rolling + Math.abs(Math.sqrt(
					Math.pow(corePoints[i].getX() - last.getX(), 2)
				  + Math.pow(corePoints[i].getY() - last.getY(), 2)
			));
			
			if (ptDist >= nextStart) {
				
				if (pathIndex >= 0) {

					if (ptDist >= nextHead) {

						double theta = Math.atan2(corePoints[i].getY() - last.getY(),
								corePoints[i].getX() - last.getX());

						double newX = Math.cos(theta) * (nextHead - rolling);
						double newY = Math.sin(theta) * (nextHead - rolling);

                        mxPoint curvePoint = new mxPoint(last.getX() + newX, last.getY() + newY);
						heads[pathIndex] = curvePoint;
						
						nextHead += length;
					}
					if (ptDist >= nextEnd) {

						double theta = Math.atan2(corePoints[i].getY() - last.getY(),
								corePoints[i].getX() - last.getX());

						double newX = Math.cos(theta) * (nextEnd - rolling);
						double newY = Math.sin(theta) * (nextEnd - rolling);

                        mxPoint curvePoint = new mxPoint(last.getX() + newX, last.getY() + newY);
						ends[pathIndex] = curvePoint;
						
						nextEnd += length;
					}
				}
				
				// The cap of 2 matches the three arrow lists built in arrowFill.
				pathIndex = Math.min(pathIndex + 1, 2);
				
				double theta = Math.atan2(corePoints[i].getY() - last.getY(),
						corePoints[i].getX() - last.getX());
				double newX = Math.cos(theta) * (nextStart - rolling);
				double newY = Math.sin(theta) * (nextStart - rolling);

                mxPoint curvePoint = new mxPoint(last.getX() + newX, last.getY() + newY);
				starts[pathIndex] = curvePoint;
				nextStart += length;
				
			} else if (ptDist >= nextHead) {

				double theta = Math.atan2(corePoints[i].getY() - last.getY(),
						corePoints[i].getX() - last.getX());
				double newX = Math.cos(theta) * (nextHead - rolling);
				double newY = Math.sin(theta) * (nextHead - rolling);

                mxPoint curvePoint = new mxPoint(last.getX() + newX, last.getY() + newY);
				heads[pathIndex] = curvePoint;
				nextHead += length;
				
			} else if (ptDist >= nextEnd) {

				double theta = Math.atan2(corePoints[i].getY() - last.getY(),
						corePoints[i].getX() - last.getX());
				double newX = Math.cos(theta) * (nextEnd - rolling);
				double newY = Math.sin(theta) * (nextEnd - rolling);

                mxPoint curvePoint = new mxPoint(last.getX() + newX, last.getY() + newY);
				ends[pathIndex] = curvePoint;
				nextEnd += length;
			}
			last = corePoints[i];
			rolling = ptDist;
		}

		// If the walk ends before the current arrow's end was placed, an end is added here. This
		// lets the arrow builders close that arrow.
		if (ends[pathIndex] == null) {

			double theta = Math.atan2(corePoints[corePoints.length - 1].getY() - last.getY(),
					corePoints[corePoints.length - 1].getX() - last.getX());
			double newX = Math.cos(theta) * (nextEnd - rolling);
			double newY = Math.sin(theta) * (nextEnd - rolling);

            mxPoint curvePoint = new mxPoint(last.getX() + newX, last.getY() + newY);
			ends[pathIndex] = curvePoint;
			nextEnd += length;
		}
	}

	/**
	 * Used to generate & cache the GeneralPath[] of the brush marker of the
	 * brush pattern.
	 * 
	 * @return brush marker paths
	 */
	private static GeneralPath[] getBrushPaths() {
		// Built once on the first call; later calls return the same array. Each piece is drawn at
		// its own x, y offset within the shared marker frame.
		if (brushPaths == null) {

			int x, y;
			brushPaths = new GeneralPath[5];

			x = 0;
			y = 0;
            brushPaths[0] = new GeneralPath();
            brushPaths[0].moveTo(3.92 + x, 68.94 + y);
            brushPaths[0].moveTo(3.92 + x, 41.37 + y);

            brushPaths[0].curveTo(0 + x, 36.36 + y, 0.91 + x, 9.67 + y, 9.43 + x, 6.52 + y);
            brushPaths[0].curveTo(24.43 + x, 0.97 + y, 37.42 + x, 0 + y, 53.93 + x, 14.14 + y);
            brushPaths[0].curveTo(
				70.48 + x, 28.32 + y, 90.77 + x, 28.89 + y, 104 + x, 24.83 + y);
            brushPaths[0].curveTo(
				99.01 + x, 35.07 + y, 63.69 + x, 51.78 + y, 43.03 + x, 53.41 + y);
            brushPaths[0].curveTo(41.49 + x, 53.54 + y, 40.02 + x, 53.64 + y, 38.61 + x, 53.71 + y);
            brushPaths[0].curveTo(40.91 + x, 55.6 + y, 41.63 + x, 60 + y, 41.63 + x, 60 + y);
            brushPaths[0].curveTo(41.63 + x, 60 + y, 30.79 + x, 53.8 + y, 24.03 + x, 53.44 + y);
            brushPaths[0].curveTo(
				14.24 + x, 52.22 + y, 9.41 + x, 48.38 + y, 3.92 + x, 41.37 + y);

			x = 10;
			y = 1;
            brushPaths[1] = new GeneralPath();
            brushPaths[1].moveTo(0 + x, 6.61 + y);
            brushPaths[1].curveTo(
				14.68 + x, 0.02 + y, 28.12 + x, 0 + y, 44.7 + x, 14.34 + y);
            brushPaths[1].curveTo(
				61.33 + x, 28.73 + y, 81.71 + x, 29.31 + y, 95 + x, 25.18 + y);
            brushPaths[1].curveTo(
				89.77 + x, 29.53 + y, 87.13 + x, 30.07 + y, 71.07 + x, 31.44 + y);
            brushPaths[1].curveTo(40.96 + x, 34 + y, 46.03 + x, 9.91 + y, 0 + x, 6.61 + y);

			x = 0;
			y = 10;
            brushPaths[2] = new GeneralPath();
            brushPaths[2].moveTo(31.27 + x, 11.44 + y);
            brushPaths[2].curveTo(
				12.08 + x, 4.62 + y, 0 + x, 12.46 + y, 0 + x, 12.46 + y);
            brushPaths[2].curveTo(
				0 + x, 12.46 + y, 11.84 + x, 0 + y, 30.73 + x, 8.08 + y);
            brushPaths[2].curveTo(
				49.62 + x, 16.15 + y, 86.58 + x, 27.32 + y, 103 + x, 13.44 + y);
            brushPaths[2].curveTo(
				85.04 + x, 29 + y, 50.45 + x, 18.26 + y, 31.27 + x, 11.44 + y);

			x = -8;
			y = 0;
            brushPaths[3] = new GeneralPath();
            brushPaths[3].moveTo(11.88 + x, 41.99 + y);
            brushPaths[3].curveTo(7.8 + x, 36.89 + y, 8.75 + x, 9.7 + y, 17.61 + x, 6.49 + y);
            brushPaths[3].curveTo(18.41 + x, 6.2 + y, 19.21 + x, 5.92 + y, 20 + x, 5.66 + y);
            brushPaths[3].curveTo(19.73 + x, 2.73 + y, 19.02 + x, 1.59 + y, 19.02 + x, 1.59 + y);
            brushPaths[3].curveTo(19.02 + x, 1.59 + y, 14.34 + x, 1.57 + y, 10.01 + x, 0 + y);
            brushPaths[3].curveTo(
				5.47 + x, 3.87 + y, 0.07 + x, 14.54 + y, 0.03 + x, 27.49 + y);
            brushPaths[3].curveTo(
				0 + x, 39.88 + y, 1.69 + x, 44.95 + y, 1.69 + x, 44.95 + y);
            brushPaths[3].lineTo(10.76 + x, 46 + y);
            brushPaths[3].curveTo(10.76 + x, 46 + y, 11.52 + x, 44.97 + y, 12.59 + x, 42.86 + y);
            brushPaths[3].curveTo(12.36 + x, 42.57 + y, 12.12 + x, 42.29 + y, 11.88 + x, 41.99 + y);

			x = 30;
			y = 13;
            brushPaths[4] = new GeneralPath();
            brushPaths[4].moveTo(26.39 + x, 26.6 + y);
            brushPaths[4].curveTo(
				22.31 + x, 21.37 + y, 15.31 + x, 30.33 + y, 12.57 + x, 19.52 + y);
            brushPaths[4].curveTo(
				9.5 + x, 7.39 + y, 32.04 + x, 19.65 + y, 21.82 + x, 0 + y);
            brushPaths[4].curveTo(
				39.08 + x, 14.81 + y, 60.22 + x, 15.4 + y, 74 + x, 11.16 + y);
            brushPaths[4].curveTo(
				71.78 + x, 15.72 + y, 63.81 + x, 21.51 + y, 53.73 + x, 26.78 + y);
            brushPaths[4].curveTo(
				53.24 + x, 27.04 + y, 57.17 + x, 29.58 + y, 57.83 + x, 31.78 + y);
            brushPaths[4].curveTo(
				52.37 + x, 28.43 + y, 48.32 + x, 29.48 + y, 46.28 + x, 30.41 + y);
            brushPaths[4].curveTo(
				34.23 + x, 35.87 + y, 20.64 + x, 40.19 + y, 10.47 + x, 41 + y);
            brushPaths[4].curveTo(
				0 + x, 31.34 + y, 34.96 + x, 37.56 + y, 26.39 + x, 26.6 + y);
			
		}
		return brushPaths;
	}
	
	/**
	 * Used to generate & cache the GeneralPath[] of the splash marker of the
	 * splash pattern.
	 * 
	 * @return splash marker paths
	 */
	private static GeneralPath[] getSplashPaths() {
		// Built once and reused. There are three pieces: the main splash and two drops placed by
		// their offsets.
		if (splashPaths == null) {

			int x, y;

			splashPaths = new GeneralPath[3];

			x = -5;
			y = 0;
            splashPaths[0] = new GeneralPath();
            splashPaths[0].moveTo(16.17 + x, 39.48 + y);
            splashPaths[0].curveTo(
				28.38 + x, 43.18 + y, 36.35 + x, 46.05 + y, 38.57 + x, 56.69 + y);
            splashPaths[0].curveTo(40.1 + x, 64 + y, 52.59 + x, 59.62 + y, 49.28 + x, 51.66 + y);
            splashPaths[0].curveTo(
				47.45 + x, 47.28 + y, 43.56 + x, 44.15 + y, 37.7 + x, 41.28 + y);
            splashPaths[0].curveTo(32.29 + x, 38.62 + y, 32.97 + x, 37.14 + y, 37.75 + x, 38.02 + y);
            splashPaths[0].curveTo(42.53 + x, 38.91 + y, 59.7 + x, 43.42 + y, 64.59 + x, 47.31 + y);
            splashPaths[0].curveTo(
				75.29 + x, 55.83 + y, 79.81 + x, 45.88 + y, 76.1 + x, 42.88 + y);
            splashPaths[0].curveTo(74.39 + x, 41.5 + y, 71.57 + x, 40.42 + y, 67.1 + x, 40.33 + y);
            splashPaths[0].curveTo(62.63 + x, 40.24 + y, 53.19 + x, 38.1 + y, 47.41 + x, 36.79 + y);
            splashPaths[0].curveTo(41.63 + x, 35.49 + y, 40.28 + x, 33.58 + y, 48.12 + x, 35.06 + y);
            splashPaths[0].curveTo(
				55.97 + x, 36.54 + y, 72.84 + x, 37.65 + y, 77.16 + x, 39.15 + y);
            splashPaths[0].curveTo(
				81.48 + x, 40.66 + y, 84.58 + x, 44.28 + y, 88.64 + x, 45.54 + y);
            splashPaths[0].curveTo(
				92.69 + x, 46.8 + y, 98 + x, 42.44 + y, 96.49 + x, 37.69 + y);
            splashPaths[0].curveTo(94.98 + x, 32.94 + y, 89.02 + x, 31.48 + y, 84.48 + x, 30.57 + y);
            splashPaths[0].curveTo(
				79.94 + x, 29.66 + y, 60.51 + x, 28.82 + y, 52.4 + x, 27.9 + y);
            splashPaths[0].curveTo(
				44.28 + x, 26.99 + y, 46.52 + x, 24.34 + y, 49.46 + x, 24.51 + y);
            splashPaths[0].curveTo(
				52.4 + x, 24.68 + y, 63.41 + x, 26.38 + y, 66.23 + x, 25.57 + y);
            splashPaths[0].curveTo(69.81 + x, 24.54 + y, 69.83 + x, 17.33 + y, 63.72 + x, 18.03 + y);
            splashPaths[0].curveTo(59.76 + x, 18.48 + y, 59.98 + x, 21.85 + y, 42.11 + x, 20.06 + y);
            splashPaths[0].curveTo(
				37.48 + x, 19.6 + y, 37.26 + x, 17.36 + y, 40.87 + x, 16.45 + y);
            splashPaths[0].curveTo(45.6 + x, 15.27 + y, 49.28 + x, 13.58 + y, 52.85 + x, 10.54 + y);
            splashPaths[0].curveTo(
				55.75 + x, 8.07 + y, 57.69 + x, 0 + y, 49.53 + x, 0.01 + y);
            splashPaths[0].curveTo(
				38.68 + x, 0.01 + y, 45.46 + x, 13.51 + y, 25.57 + x, 10.26 + y);
            splashPaths[0].curveTo(2.12 + x, 6.43 + y, 0 + x, 34.57 + y, 16.17 + x, 39.48 + y);

			x = 65;
			y = 10;
            splashPaths[1] = new GeneralPath();
            splashPaths[1].moveTo(1.21 + x, 4.51 + y);
            splashPaths[1].curveTo(0 + x, 8.43 + y, 6.28 + x, 9 + y, 9.14 + x, 6.7 + y);
            splashPaths[1].curveTo(12 + x, 4.39 + y, 10.55 + x, 0.87 + y, 8.17 + x, 0.43 + y);
            splashPaths[1].curveTo(5.8 + x, 0 + y, 2.08 + x, 1.67 + y, 1.21 + x, 4.51 + y);

			x = 75;
			y = 50;
			splashPaths[2] = new GeneralPath();
            splashPaths[2].moveTo(1.17 + x, 1.79 + y);
			splashPaths[2].curveTo(0 + x, 0 + y, 3.44 + x, 0.35 + y, 5.92 + x, 2.04 + y);
			splashPaths[2].curveTo(8.41 + x, 3.73 + y, 12 + x, 4.23 + y, 11.71 + x, 8.36 + y);
			splashPaths[2].curveTo(11.56 + x, 10.58 + y, 5.96 + x, 12 + y, 4.19 + x, 8.43 + y);
			splashPaths[2].curveTo(2.43 + x, 4.85 + y, 2.35 + x, 3.59 + y, 1.17 + x, 1.79 + y);
					
		}
		return splashPaths;
		
	}
	
	/**
	 * Used to generate & cache the GeneralPath of the hand marker of the
	 * arm pattern.
	 * 
	 * @return hand marker path
	 */
	private static GeneralPath getHandPath() {
		// Built once and reused. Each moveTo starts a separate subpath within the 250 by 100
		// frame.
		if (handPath == null) {

			handPath = new GeneralPath();

			handPath.moveTo(23.65, 75.38);
			handPath.curveTo(19.68, 75.38, 16.46, 78.13, 16.46, 81.52);
			handPath.curveTo(16.46, 84.91, 19.68, 87.66, 23.65, 87.66);
			handPath.curveTo(27.62, 87.66, 30.84, 84.91, 30.84, 81.52);
			handPath.curveTo(30.84, 78.13, 27.62, 75.38, 23.65, 75.38);
			handPath.moveTo(237.51, 6.08);
			handPath.curveTo(231.72, 5.85, 147.64, 3.87, 135.1, 3.58);
			handPath.curveTo(132.85, 1.9, 130.14, 0.55, 128.46, 0.33);
			handPath.curveTo(125.92, 0.0, 96.11, 0.75, 91.21, 0.97);
			handPath.curveTo(86.31, 1.19, 80.08, 3.44, 73.9, 7.89);
			handPath.curveTo(62.49, 15.79, 49.85, 19.91, 42.45, 22.0);
			handPath.curveTo(41.47, 18.23, 37.54, 15.4, 32.82, 15.4);
			handPath.lineTo(9.88, 15.4);
			handPath.curveTo(4.42, 15.4, 0.0, 19.18, 0.0, 23.84);
			handPath.lineTo(0.0, 91.56);
			handPath.curveTo(0.0, 96.22, 4.42, 100.0, 9.88, 100.0);
			handPath.lineTo(32.82, 100.0);
			handPath.curveTo(38.28, 100.0, 42.7, 96.22, 42.7, 91.56);
			handPath.lineTo(42.7, 86.27);
			handPath.curveTo(42.7, 86.27, 49.16, 91.72, 63.69, 93.31);
			handPath.curveTo(75.88, 94.65, 95.24, 93.38, 113.68, 92.01);
			handPath.curveTo(125.86, 91.1, 139.2, 89.79, 139.2, 89.79);
			handPath.curveTo(140.2, 90.18, 144.5, 90.91, 145.31, 91.02);
			handPath.curveTo(153.34, 92.07, 167.47, 94.77, 171.75, 81.57);
			handPath.curveTo(172.76, 78.44, 170.81, 73.29, 167.34, 70.76);
			handPath.curveTo(172.6, 70.68, 179.32, 67.2, 179.32, 60.01);
			handPath.curveTo(179.32, 54.91, 177.05, 51.84, 174.31, 50.22);
			handPath.curveTo(178.61, 48.68, 180.45, 43.03, 180.45, 40.29);
			handPath.curveTo(180.45, 37.83, 178.08, 32.92, 174.03, 30.84);
			handPath.curveTo(197.0, 30.66, 229.66, 30.41, 236.87, 30.45);
			handPath.curveTo(248.24, 30.5, 249.93, 22.67, 249.96, 17.15);
			handPath.curveTo(250.0, 11.63, 243.77, 6.32, 237.51, 6.08);
			handPath.moveTo(64.53, 89.26);
			handPath.curveTo(50.63, 87.46, 43.24, 81.61, 43.24, 81.61);
			handPath.lineTo(43.24, 26.16);
			handPath.curveTo(53.8, 24.68, 69.51, 15.97, 76.01, 11.86);
			handPath.curveTo(83.13, 7.37, 88.43, 5.2, 90.9, 4.81);
			handPath.curveTo(93.37, 4.43, 115.52, 4.4, 122.39, 4.29);
			handPath.curveTo(129.26, 4.18, 131.18, 5.24, 135.15, 8.33);
			handPath.curveTo(139.12, 11.42, 150.44, 32.78, 151.41, 36.11);
			handPath.curveTo(152.37, 39.43, 148.82, 41.89, 145.63, 43.72);
			handPath.curveTo(142.45, 45.56, 137.59, 45.42, 135.26, 44.53);
			handPath.curveTo(132.94, 43.64, 118.02, 26.35, 116.55, 24.64);
			handPath.curveTo(115.08, 22.92, 114.08, 22.42, 112.83, 22.86);
			handPath.curveTo(111.58, 23.3, 112.22, 25.21, 112.22, 25.21);
			handPath.curveTo(112.22, 25.21, 113.86, 26.97, 116.22, 29.48);
			handPath.lineTo(107.03, 29.84);
			handPath.curveTo(102.5, 30.19, 94.72, 32.7, 94.72, 39.14);
			handPath.curveTo(94.72, 45.48, 99.12, 50.22, 106.24, 50.35);
			handPath.curveTo(102.95, 51.47, 99.5, 54.7, 99.5, 58.4);
			handPath.curveTo(99.5, 62.11, 101.8, 64.85, 109.29, 66.32);
			handPath.curveTo(106.85, 66.34, 103.71, 66.96, 102.29, 69.92);
			handPath.curveTo(100.64, 73.38, 103.03, 78.36, 111.48, 80.7);
			handPath.curveTo(118.39, 82.62, 125.71, 84.59, 132.45, 87.15);
			handPath.curveTo(132.45, 87.15, 124.52, 87.85, 111.97, 88.47);
			handPath.curveTo(94.82, 89.31, 77.47, 90.93, 64.53, 89.26);
			handPath.moveTo(134.3, 47.94);
			handPath.curveTo(121.3, 48.17, 108.39, 47.86, 106.51, 47.86);
			handPath.curveTo(102.69, 47.86, 98.49, 44.46, 98.49, 40.03);
			handPath.curveTo(98.49, 35.61, 102.81, 32.82, 106.13, 32.68);
			handPath.lineTo(118.62, 32.27);
			handPath.curveTo(123.86, 37.84, 131.02, 45.22, 132.94, 47.16);
			handPath.curveTo(133.11, 47.33, 134.08, 47.8, 134.3, 47.94);
			handPath.moveTo(167.4, 84.17);
			handPath.curveTo(164.0, 89.1, 159.09, 89.87, 150.45, 89.15);
			handPath.curveTo(144.07, 88.63, 132.7, 84.18, 126.39, 82.3);
			handPath.curveTo(122.09, 81.03, 102.88, 78.1, 105.28, 71.33);
			handPath.curveTo(107.03, 67.28, 111.71, 67.51, 120.4, 68.28);
			handPath.curveTo(129.1, 69.05, 160.13, 70.04, 164.96, 72.56);
			handPath.curveTo(169.11, 74.72, 170.49, 79.69, 167.4, 84.17);
			handPath.moveTo(176.53, 60.16);
			handPath.curveTo(176.27, 64.98, 171.61, 68.29, 166.03, 68.14);
			handPath.curveTo(160.45, 67.99, 115.55, 65.42, 108.9, 63.78);
			handPath.curveTo(105.25, 62.73, 102.5, 60.95, 102.91, 57.79);
			handPath.curveTo(103.32, 53.75, 106.98, 51.63, 114.85, 51.46);
			handPath.curveTo(122.72, 51.3, 165.33, 51.83, 168.15, 51.96);
			handPath.curveTo(173.37, 52.19, 176.78, 55.34, 176.53, 60.16);
			handPath.moveTo(176.66, 40.12);
			handPath.curveTo(176.66, 42.16, 175.74, 48.33, 169.94, 48.33);
			handPath.curveTo(165.04, 48.33, 153.98, 48.03, 143.91, 47.84);
			handPath.curveTo(146.14, 47.3, 147.97, 46.61, 148.57, 46.21);
			handPath.curveTo(150.22, 45.13, 154.08, 43.06, 154.84, 37.62);
			handPath.curveTo(154.97, 36.63, 154.06, 34.29, 153.34, 32.39);
			handPath.lineTo(168.29, 32.5);
			handPath.curveTo(174.81, 32.5, 176.66, 38.08, 176.66, 40.12);
			handPath.moveTo(238.13, 26.88);
			handPath.curveTo(233.94, 27.0, 164.63, 27.91, 151.55, 27.93);
			handPath.curveTo(147.86, 20.84, 141.46, 11.01, 139.07, 7.54);
			handPath.curveTo(154.18, 7.88, 236.55, 9.45, 238.82, 9.65);
			handPath.curveTo(241.33, 9.87, 246.11, 13.07, 246.5, 17.85);
			handPath.curveTo(246.9, 22.63, 244.0, 26.7, 238.13, 26.88);
		}
		return handPath;
	}
}
