/*
 * Finds where two polylines cross, with each polyline given as an ordered list of vertices.
 * polyIntersect pairs each segment of one with each segment of the other and uses
 * Line2D.linesIntersect as a quick test. It then takes coordinates from getLineIntersectionPoint
 * and keeps only the points without NaN, each as an array of x then y.
 */
package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.util.mxPoint;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * @description finds intersection points between 2 polylines
 */
public final class PolylineIntersectionFinder {
	/**
	 * Slack for a segment with no x or no y extent: a coordinate counts as on it when within this
	 * distance of the endpoint value.
	 */
	private static final double TOLERANCE = 0.000001;

	private PolylineIntersectionFinder() {

	}

	public static List<double[]> polyIntersect(final List<mxPoint> arr1, final List<mxPoint> arr2) {
		final List<double[]> intersections = new ArrayList<double[]>();

		// A list with fewer than two points has no segments, so the result is then empty.
		for (int arr1PtIndex = 0; arr1PtIndex < (arr1.size() - 1); arr1PtIndex++) {
			for (int arr2PtIndex = 0; arr2PtIndex < (arr2.size() - 1); arr2PtIndex++) {
				if (Line2D.linesIntersect(arr1.get(arr1PtIndex).getX(), arr1.get(arr1PtIndex).getY(), arr1.get(arr1PtIndex + 1).getX(), arr1.get(arr1PtIndex + 1).getY(),
						arr2.get(arr2PtIndex).getX(), arr2.get(arr2PtIndex).getY(), arr2.get(arr2PtIndex + 1).getX(), arr2.get(arr2PtIndex + 1).getY())) {
					final double[] line1 =
							{arr1.get(arr1PtIndex).getX(), arr1.get(arr1PtIndex).getY(), arr1.get(arr1PtIndex + 1).getX(), arr1.get(arr1PtIndex + 1).getY()};
					final double[] line2 =
							{arr2.get(arr2PtIndex).getX(), arr2.get(arr2PtIndex).getY(), arr2.get(arr2PtIndex + 1).getX(), arr2.get(arr2PtIndex + 1).getY()};
					final double[] intersectPoint = getLineIntersectionPoint(line1, line2);
					if (Double.isNaN(intersectPoint[0]) == false && Double.isNaN(intersectPoint[1]) == false) {
						intersections.add(intersectPoint);
					}
				}
			}
		}
		return intersections;
	}

	/**
	 * Intersects the infinite lines through both segments in slope-intercept form, then sets a
	 * coordinate to NaN when it lies outside either segment; for A (0,0)-(4,4) and B (0,4)-(4,0),
	 * mA is 1, mB is -1, iX = 4/2 = 2 and iY = 2.
	 */
	private static double[] getLineIntersectionPoint(final double[] lineA, final double[] lineB) {
		final boolean verticalA = lineA[0] == lineA[2];
		final boolean verticalB = lineB[0] == lineB[2];
		// avoid infinite slopes for vertical segments
		if (lineA[0] == lineA[2]) {
			// This writes into the caller's array, so the range checks below see the shifted end
			// x.
			lineA[2]++;
		}
		if (lineB[0] == lineB[2]) {
			lineB[2]++;
		}

		final double mA = (lineA[1] - lineA[3]) / (lineA[0] - lineA[2]);
		final double mB = (lineB[1] - lineB[3]) / (lineB[0] - lineB[2]);
		final double xA = lineA[0];
		final double yA = lineA[1];
		final double xB = lineB[0];
		final double yB = lineB[1];
		double iX = (-mB * xB + yB + mA * xA - yA) / (mA - mB);
		double iY = mA * (iX - xA) + yA;
		final double[] result = {iX, iY};

		// When a vertical A is crossed strictly by a horizontal B, x comes from A and y from B,
		// and A's end x is set back.
		if (verticalA && (mB == 0)
				&& (((lineB[0] > lineA[0]) && (lineB[2] < lineA[0])) || ((lineB[0] < lineA[0]) && (lineB[2] > lineA[0])))) {
			lineA[2] = lineA[0];
			iX = lineA[0];
			iY = lineB[1];
		} else if (verticalB && (mA == 0)
				&& (((lineA[0] > lineB[0]) && (lineA[2] < lineB[0])) || ((lineA[0] < lineB[0]) && (lineA[2] > lineB[0])))) {
			lineB[2] = lineB[0];
			iX = lineB[0];
			iY = lineA[1];
		}

		if ((Double.isNaN(iX) == false) && (Double.isNaN(iY) == false)) {
			// A coordinate is kept only when strictly between A's endpoints, or within TOLERANCE
			// of them when A has no extent there; parallel lines give an infinite or NaN value
			// that fails here.
			if (!(((lineA[0] > lineA[2]) && (iX < lineA[0]) && (iX > lineA[2])) || ((lineA[0] < lineA[2]) && (iX > lineA[0]) && (iX < lineA[2])) || ((Math.abs(lineA[0] - lineA[2]) < TOLERANCE) && (Math
					.abs(iX - lineA[0]) < TOLERANCE)))) {
				iX = Double.NaN;
			}
			if (!(((lineA[1] > lineA[3]) && (iY < lineA[1]) && (iY > lineA[3])) || ((lineA[1] < lineA[3]) && (iY > lineA[1]) && (iY < lineA[3])) || ((Math.abs(lineA[1] - lineA[3]) < TOLERANCE) && (Math
					.abs(iY - lineA[1]) < TOLERANCE)))) {
				iY = Double.NaN;
			}
			// A coordinate already made NaN by A's checks passes through unchanged.
			if (!((Double.isNaN(iX)) || ((lineB[0] > lineB[2]) && (iX < lineB[0]) && (iX > lineB[2])) || ((lineB[0] < lineB[2]) && (iX > lineB[0]) && (iX < lineB[2])) || ((Math.abs(lineB[0] - lineB[2]) < TOLERANCE) && (Math
					.abs(iX - lineB[0]) < TOLERANCE)))) {
				iX = Double.NaN;
			}
			if (!((Double.isNaN(iY)) || ((lineB[1] > lineB[3]) && (iY < lineB[1]) && (iY > lineB[3])) || ((lineB[1] < lineB[3]) && (iY > lineB[1]) && (iY < lineB[3])) || ((Math.abs(lineB[1] - lineB[3]) < TOLERANCE) && (Math
					.abs(iY - lineB[1]) < TOLERANCE)))) {
				iY = Double.NaN;
			}
		}
		result[0] = iX;
		result[1] = iY;
		return result;
	}
}
