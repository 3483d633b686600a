package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.util.mxPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description finds the minimum convex polygon enclosing a set of points
 */
public final class DescendantConvex {

	/**
	 * @description constructor
	 */
	private DescendantConvex() {

	}

	/**
	 * Tests if a point is Left|On|Right of an infinite line. Input: three points P0, P1, and P2
	 * <p/>
	 * Return: >0 for P2 left of the line through P0 and P1 =0 for P2 on the line <0 for P2 right of the line
	 */
	private static double isLeft(final mxPoint P0, final mxPoint P1, final mxPoint P2) {
		// Cross product of (P1-P0) and (P2-P0); e.g. P0=(0,0), P1=(1,0), P2=(0,1) gives 1*1-0*0=1,
		// so P2 is left.
		return ((P1.getX() - P0.getX()) * (P2.getY() - P0.getY()) - (P2.getX() - P0.getX()) * (P1.getY() - P0.getY()));
	}

	/**
	 * Andrew's monotone chain 2D convex hull algorithm.
	 * <p/>
	 * Returns: a list of the convex hull vertices, empty when no points are given
	 */
	public static List<mxPoint> calculateHull(final List<mxPoint> points) {
		List<mxPoint> newPoints = new ArrayList<mxPoint>();

		if (!points.isEmpty()) {
			mxPoint[] ptArray = new mxPoint[points.size()];
			points.toArray(ptArray);
			ptArray = chainHull2D(ptArray);
			// chainHull2D returns an array of length n+1 filled only up to its last vertex, so
			// trailing null slots are skipped here.
			for (final mxPoint pt : ptArray) {
				if (pt != null) {
					newPoints.add(pt);
				}
			}
		}
		return newPoints;
	}

	/**
	 * Expects a non-empty array sorted by ascending x; points[0] throws on an empty array. Returns
	 * the hull as a closed chain whose unused tail slots are null.
	 */
	public static mxPoint[] chainHull2D(final mxPoint[] points) {

		double bot = 0;
		int top = -1;
		// One slot more than the input so the starting vertex can be repeated to close the chain.
		final mxPoint[] hull = new mxPoint[(points.length + 1)];
		int i;
		final int n = points.length;
		int minmin = 0, minmax = 0;

		double xmin = points[0].getX();
		// the points are assumed to be sorted by ascending x values
		for (i = 1; i < n && points[i].getX() == xmin; i++) {
			minmax = (i - 1);
		}
		// With a single point minmax stays 0 == n-1, so that point is returned twice.
		if (minmax == n - 1) { // degenerate case: only one point
			top++;
			hull[top] = points[minmin];
			if (points[minmax].getY() != points[minmin].getY()) {
				top++;
				hull[top] = points[minmax];
			}
			top++;
			hull[top] = points[minmin];
			return hull;
		}

		// Get the maximum x-coord
		int maxmin = n - 1, maxmax = maxmin;
		final double xmax = points[n - 1].getX();
		for (i = n - 2; i >= 0 && points[i].getX() == xmax; i--) {
			maxmin = i + 1;
		}

		// Compute the lower hull on the stack H
		top++;
		hull[top] = points[minmin]; // push minmin point onto stack
		i = minmax;
		while (++i <= maxmin) {
			// the lower line joins P[minmin] With P[maxmin]
			if (isLeft(points[minmin], points[maxmin], points[i]) >= 0 && i < maxmin) {
				continue; // ignore points[i] above or on the lower line
			}

			// Pops while the turn is not strictly left, so collinear points are dropped from the
			// lower hull.
			while (top > 0) {
				// There are at least 2 points on the stack
				// Test if points[i] is left of the line at the stack top
				if (isLeft(hull[top - 1], hull[top], points[i]) > 0) {
					break; // points[i] is a new hull vertex
				} else {
					top--; // pop top point off stack
				}
			}
			top++;
			hull[top] = points[i]; // push points[i] onto stack
		}

		// Next, compute the upper hull on the stack H above the bottom hull
		if (maxmax != maxmin) { // if distinct xmax points
			top++;
			hull[top] = points[maxmax]; // push maxmax point onto stack
		}
		// Marks the floor of the upper stack so the pop loop below never removes lower-hull
		// vertices.
		bot = top; // the bottom point of the upper hull stack
		i = maxmin;
		while (--i >= minmax) {
			// the upper line joins P[maxmax] With P[minmax]
			if (isLeft(points[maxmax], points[minmax], points[i]) >= 0 && i > minmax) {
				continue; // ignore P[i] below or on the upper line
			}

			while (top > bot) {
				// at least 2 points on the upper stack
				if (isLeft(hull[top - 1], hull[top], points[i]) > 0) {
					break; // points[i] is a new hull vertex
				} else {
					top--; // pop top point off stack
				}
			}
			top++;
			hull[top] = points[i]; // push points[i] onto stack
		}
		// Repeats the first vertex to close the chain when minmax is not 0.
		if (minmax != 0) {
			top++;
			hull[top] = points[minmin]; // push joining endpoint onto stack
		}
		Arrays.fill(hull, top + 1, hull.length, null);
		return hull;
	}
}
