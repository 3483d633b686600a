package com.mxgraph.mindmap.util;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Computes the convex hull of a list of points: the minimal polygon which
 * contains all of the given points.
 */
public class ConvexHull
{
	
	/**
	 * Minimum number of points needed to build a hull.
	 */
	private static final int TRANGLE_COUNT = 3;
	
	/**
	 * The list of all of the points along the convex hull: 
	 */
	private List<Point2D> hull = null;

	/**
	 * This constructor creates a new convex hull using the specified 
	 * points. The hull is then ready to be output using the getHullPoints()
	 * method.
	 *
	 * @param points Points to enclose.
	 */
	public ConvexHull(final List<Point2D> points)
	{
		// calculate the hull points
		this.hull = calculate(points);
	}

	/**
	 * This getter method returns the List<Point2D> representing the convex hull 
	 * of the points.
	 * 
	 * @return List<Point2D> List of Point2D representing the convex hull
	 */
	public final List<Point2D> getHullPoints()
	{
		// The same list is returned on every call, not a copy.
		return this.hull;
	}

	/**
	 * Sorts the points left to right, then by increasing Y.
	 */
	private final Comparator<Point2D> leftRight =
		new Comparator<Point2D>()
			{
				public int compare(final Point2D p1, final Point2D p2)
				{
					if (p1.getX() < p2.getX())
					{
						return -1;
					}
					else if (p1.getX() > p2.getX())
					{
						return 1;
					}
					else if (p1.getY() < p2.getY())
					{
						return -1;
					}
					else if (p1.getY() > p2.getY())
					{
						return 1;
					}
					else
					{
						return 0;
					}
				}
			};

	/**
	 * This utility function checks if the three Point2D objects passed in the 
	 * parameters make a right turn.
	 * 
	 * @param pointA Point2D 
	 * @param pointB Point2D
	 * @param pointC Point2D
	 * @return true if the three points make a right turn; 
	 * false otherwise.
	 */
	private boolean isRightTurn(final Point2D pointA, final Point2D pointB,
		final Point2D pointC)
	{
		// This is the orientation determinant (xB-xA)(yC-yA) - (yB-yA)(xC-xA). For example,
		// A(0,0), B(1,0), C(1,-1) gives -1, a right turn. Collinear points give 0 and are not a
		// right turn, so middle collinear points are removed.
		double det =
			(pointB.getX() * pointC.getY() + pointA.getX() * pointB.getY()
				+ pointA.getY() * pointC.getX());
		det =
			det
				- (pointB.getY() * pointC.getX() + pointA.getX() * pointC.getY() + pointA
					.getY()
					* pointB.getX());

		return det < 0;
	}

	/**
	 * This utility function generates a List<Point2D> representing the 
	 * convex hull of the points.  The actual implementation of the 
	 * algorithm is found here.
	 * 
	 * @param points the points used to generate the convex hull encompassing
	 * them.
	 * @return List<Point2D> The List of Point2D objects representing the convex hull.
	 */
	private List<Point2D> calculate(final List<Point2D> points)
	{
		// The copy is sorted so the caller's list keeps its order. Ties in X fall to Y, so the
		// first and last points are unique extremes.
		List<Point2D> temp = new ArrayList<Point2D>(points.size());
		temp.addAll(points);
		Collections.sort(temp, leftRight);

		// With fewer than three points the sorted copy is returned as the hull.
		if (points.size() < TRANGLE_COUNT)
		{
			return temp;
		}

		// start the upper hull
		List<Point2D> upperHull = new ArrayList<Point2D>(temp.size());
		// ucount is the logical size. Popping only decrements it and add inserts at that index, so
		// stale entries stay beyond ucount and must never be read.
		int ucount = 0;
		upperHull.add(ucount++, temp.get(0));
		upperHull.add(ucount++, temp.get(1));

		for (int i = 2; i < temp.size(); i++)
		{
			while (ucount >= 2
				&& !isRightTurn(upperHull.get(ucount - 2),
					upperHull.get(ucount - 1), temp.get(i)))
			{
				ucount--;
			}
			// add this point to the hull
			upperHull.add(ucount++, temp.get(i));
		}

		// start the lower hull
		List<Point2D> lowerHull = new ArrayList<Point2D>(temp.size());
		int lcount = 0;
		// The second chain runs from the rightmost point back to the leftmost.
		lowerHull.add(lcount++, temp.get(temp.size() - 1));
		lowerHull.add(lcount++, temp.get(temp.size() - 2));
		for (int i = temp.size() - 3; i >= 0; i--)
		{
			while (lcount >= 2
				&& !isRightTurn(lowerHull.get(lcount - 2),
					lowerHull.get(lcount - 1), temp.get(i)))
			{
				lcount--;
			}

			// add this point to the hull
			lowerHull.add(lcount++, temp.get(i));
		}

		// append the lower hull to the end of the upper hull:
		for (int i = 1; i < lcount - 1; i++)
		{
			upperHull.add(ucount++, lowerHull.get(i));
		}

		// Copy the valid hull points into the result list:
		List<Point2D> result = new ArrayList<Point2D>(ucount);
		// Only the first ucount entries are valid, as the list still holds popped points past that
		// index.
		for (int i = 0; i < ucount; i++)
		{
			result.add(i, upperHull.get(i));
		}
		return result;
	}
}
