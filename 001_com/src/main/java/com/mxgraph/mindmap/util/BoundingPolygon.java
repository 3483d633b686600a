package com.mxgraph.mindmap.util;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Accepts a collection of points and then generates the outline of a polygon
 * that surrounds them at the specified distance.
 * <p>
 * This class scans the input points, looks for neighbours within the specified
 * distance, moves to connected points and eventually returns a full polygon
 * that describes the outline.
 */
public class BoundingPolygon
{

	/**
	 * Hide utility ctor.
	 */
	private BoundingPolygon()
	{

	}

	/**
	 * Used to sort the points in order from left to right to speed up the search
	 * algorithm.
	 */
	private static Comparator<Point2D> xComparator = new Comparator<Point2D>()
	{
		// Ordering is by X only. Collections.sort is stable, so points with equal X keep their
		// input order.
		@Override
		public int compare(final Point2D o1, final Point2D o2)
		{
			if (o1.getX() < o2.getX())
			{
				return -1;
			}
			else if (o1.getX() > o2.getX())
			{
				return 1;
			}
			return 0;
		}
	};

	/**
	 * Orders points by their angle around an end point.
	 */
	private static class AngleComparator implements Comparator<Point2D>
	{

		/**
		 * End point from which to move.
		 */
		private final Point2D end;

		/**
		 * Create an angle checker for the specified end point.
		 *
		 * @param end End point from which to move.
		 */
		AngleComparator(final Point2D end)
		{
			this.end = end;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compare(final Point2D o1, final Point2D o2)
		{
			double angle1 = getAngle(end, o1);
			double angle2 = getAngle(end, o2);
			// Larger angles sort first, so moving to the next index after a point turns through
			// decreasing angles.
			return Double.compare(angle2, angle1);
		}

		/**
		 * Calculate the angle between the specified points, 0 starts from
		 * due north.
		 *
		 * @param p1 Point for origin.
		 * @param p2 Target point.
		 * @return double Angle.
		 */
		double getAngle(final Point2D p1, final Point2D p2)
		{
			// dx and dy run from the target back to the origin. The result lies in [0, 2*PI): dx >
			// 0 gives (PI/2, 3*PI/2) and dx < 0 gives (3*PI/2, 5*PI/2) before any wrap. For
			// example, a target directly left of the origin gives PI/2.
			double dx = p1.getX() - p2.getX();
			double dy = p1.getY() - p2.getY();
			double radianOffset = 0d;

			if (dx == 0)
			{
				if (dy > 0)
				{
					return Math.PI; // 180 , going south
				}
				else
				{
					return 0d; // north
				}
			}

			if (dx > 0)
			{
				radianOffset = Math.PI / 2;  // 90 degrees
			}
			else
			{
				radianOffset = 3 * Math.PI / 2; // 270 degrees
			}
			return radianOffset + Math.atan(dy / dx); // add on the radians for this offset
		}
	}

	/**
	 * Process the specified points and return the corresponding polygon at the
	 * specified distance.
	 *
	 * @param points   Input points.
	 * @param distance Distance from points to offset the polygon.
	 * @return List of points that describe the polygon around the points.
	 */
	public static List<Point2D> getPolygon(final List<Point2D> points,
		final double distance)
	{
		List<Point2D> result = new ArrayList<>(64); // guess and estimate.

		// Fewer than two points give an empty outline. Otherwise the caller's list is sorted in
		// place.
		if (points == null || points.size() < 2)
		{
			return result; // nothing to do.
		}
		// The neighbour scans and findIndex rely on this X order to stop once the X gap exceeds
		// the distance.
		Collections.sort(points, xComparator);

		// define the start point as the point to the left and up 10 from start
		int ind = 0;
		// The walk starts at the leftmost point. The fabricated previous point gives the first
		// angle sort a reference direction before any edge exists.
		Point2D previous = new Point2D.Double(points.get(0).getX() - 10d,
			points.get(0).getY() - 10d);
		Point2D current = points.get(0);

		while (true)
		{
			// The loop ends only when findNext returns a point already in the path, matched by
			// equals.
			result.add(current);
			// find the shape that surrounds these points
			List<Point2D> closest = new ArrayList<>(32);

			// need to populate the right side points within distance
			populateRightSide(distance, ind, current, points, closest);

			// need to populate the left side points within distance
			populateLeftSide(distance, ind, current, points, closest);

			// now move to the next point
			Point2D next = findNext(result, previous, current, closest, distance);

			// shape is complete if this point already exists in the path, or if no point is in
			// reach and the walk would step back to the point it came from
			if (result.contains(next) || next == previous)
			{
				return result;
			}
			else
			{
				previous = current;
				current = next;
				// ind must follow current in the sorted list. findIndex throws
				// IllegalArgumentException if next is not within reach.
				ind = findIndex(points, next, ind, distance);
			}
		}
	}

	/**
	 * Find next point, based on the specified points.
	 * <p>
	 * Points too close to the start or end point are dropped, the start point
	 * is added to the candidates and they are sorted by angle around the end
	 * point.
	 * <p>
	 * Starting after the start point, the candidates are checked in order and
	 * the first one whose segment from the end point does not cross a nearby
	 * previous segment of the path is returned.
	 *
	 * @param previousPoints Previous points in the path, newest last.
	 * @param start          Start point to use as reference.
	 * @param end            End point from which to move.
	 * @param closest        Points to check, based on distance.
	 * @param distance       Distance specified to iterate.
	 * @return Point2D Next point in the path.
	 */
	private static Point2D findNext(final List<Point2D> previousPoints,
		final Point2D start, final Point2D end, final List<Point2D> closest,
		final double distance)
	{
		// Candidates nearer than distance/100 to either segment end would give near-zero steps, so
		// they are dropped. Start is then re-added as the angular reference.
		removePointsCloseTo(closest, start, distance / 100d);
		removePointsCloseTo(closest, end, distance / 100d);
		closest.add(start);
		AngleComparator comparator = new AngleComparator(end);
		Collections.sort(closest, comparator);
		int ind = closest.indexOf(start);
		// The first candidate tried is the one just after the point moved in from, in angle order.
		ind = ind + 1; // go clock wise
		if (ind == closest.size())
		{
			ind = 0; // rotate
		}

		int tind = ind;
		Line2D firstLine = null;
		Point2D firstPoint = null;

		List<Line2D> previousLines = new ArrayList<>();
		// The newest segment always touches the test line at end, so it is never checked. Older
		// segments are kept only if one of their ends lies within 1.2 * distance of end.
		if (previousPoints.size() >= 3)
		{
			int size = previousPoints.size();
			previousLines
					.add(new Line2D.Double(previousPoints.get(size - 3), previousPoints.get(size - 2)));
			Point2D p2 = previousPoints.get(size - 3);
			// build up previous lines, go three stages back and only if the points
			// are near the end point
			for (int index = size - 4; index >= 0; index--)
			{
				Point2D p1 = previousPoints.get(index);
				if (p2.distance(end) <= distance * 1.2d || p1.distance(end) <= distance * 1.2d)
				{
					if (index == 0)
					{
						firstLine = new Line2D.Double(p1, previousPoints.get(index + 1));
						firstPoint = p1;
						previousLines.add(firstLine);
					}
					else
					{
						previousLines.add(new Line2D.Double(p1, previousPoints.get(index + 1)));
					}
				}
				p2 = p1;
			}
		}

		do
		{
			Point2D newPoint = closest.get(tind);
			// this is the line that we check against all previous lines
			Line2D test = new Line2D.Double(end, newPoint);
			// can plough through all pairs of previous points looking for a crossing
			boolean intersects = false;
			for (Line2D line2D : previousLines)
			{
				// The opening segment and the starting point are compared by reference and
				// exempted, so the walk can close back onto its start.
				if (line2D.intersectsLine(test) && line2D != firstLine && newPoint != firstPoint)
				{
					intersects = true;
					break;
				}
			}
			if (!intersects)
			{
				return newPoint;
			}
			tind = tind + 1;
			if (tind == closest.size())
			{
				tind = 0; // rotate
			}
		}
		while (tind != ind);
		// every candidate crosses the path, fall back to the first one
		return closest.get(ind);
	}

	/**
	 * Simple cleanup function to remove the points from the set that are too close.
	 *
	 * @param points   Source collection.
	 * @param point    Point to check.
	 * @param distance Distance used for check.
	 */
	private static void removePointsCloseTo(final List<Point2D> points,
		final Point2D point, final double distance)
	{
		// Matches are collected first and removed afterwards, because removing while iterating
		// would throw ConcurrentModificationException. removeAll drops every equal copy.
		List<Point2D> toRemove = new ArrayList<>(16);
		for (Point2D point2D : points)
		{
			if (point2D.distance(point) < distance)
			{
				toRemove.add(point2D);
			}
		}
		points.removeAll(toRemove);
	}

	/**
	 * Iterate points and find the specified point, stop when the distance is too
	 * much for the X axis by taking or leaving the distance.
	 *
	 * @param points   Points to search.
	 * @param toCheck  Point to check.
	 * @param index    Index of the current point.
	 * @param distance Distance specified.
	 * @return int Index of point.
	 */
	private static int findIndex(final List<Point2D> points,
		final Point2D toCheck, final int index, final double distance)
	{
		Point2D current = points.get(index);
		double cX = current.getX();
		double dist = distance * 1.2d;
		// The scan runs toward the target's side of the sorted list and stops once the X gap
		// passes 1.2 * distance. With equal X it searches both ways with a fixed gap of 10.
		if (cX < toCheck.getX())
		{
			int size = points.size();
			for (int j = index + 1; j < size; j++)
			{
				Point2D p = points.get(j);
				if ((p.getX() - cX) > dist)
				{
					break;
				}
				else if (p.equals(toCheck))
				{
					return j;
				}
			}
		}
		else if (cX > toCheck.getX())
		{
			for (int j = index - 1; j >= 0; j--)
			{
				Point2D p = points.get(j);
				if ((cX - p.getX()) > dist)
				{
					break;
				}
				else if (p.equals(toCheck))
				{
					return j;
				}
			}
		}
		else
		{
			int j = index + 1;
			int size = points.size();
			for (; j < size; j++)
			{
				Point2D p = points.get(j);
				if ((p.getX() - cX) > 10)
				{
					break;
				}
				else if (p.equals(toCheck))
				{
					return j;
				}
			}
			for (j = index - 1; j >= 0; j--)
			{
				Point2D p = points.get(j);
				if ((cX - p.getX()) > 10)
				{
					break;
				}
				else if (p.equals(toCheck))
				{
					return j;
				}
			}
		}
		throw new IllegalArgumentException(
			"point could not be found at the specified distance " + distance + ", " + points.size());
	}

	/**
	 * Populate a list of points from the larger collection which lie on the left
	 * hand side of the nominated point.
	 *
	 * @param distance Distance specified.
	 * @param ind      Index to search.
	 * @param current  Current point.
	 * @param points   Collection of all points.
	 * @param closest  Collection of close points.
	 */
	private static void populateLeftSide(final double distance, final int ind,
		final Point2D current, final List<Point2D> points,
		final List<Point2D> closest)
	{
		double cX = current.getX();
		// Closeness is inclusive (<= distance), and the X-sorted order lets the scan stop at the
		// first point too far in X.
		for (int j = ind - 1; j >= 0; j--)
		{
			Point2D test = points.get(j);
			if ((cX - test.getX()) > distance)
			{
				break;
			}
			else if (test.distance(current) <= distance)
			{
				closest.add(test);
			}
		}
	}

	/**
	 * Populate a list of points from the larger collection which lie on the right
	 * hand side of the nominated point.
	 *
	 * @param distance Distance specified.
	 * @param ind      Index to search.
	 * @param current  Current point.
	 * @param points   Collection of all points.
	 * @param closest  Collection of close points.
	 */
	private static void populateRightSide(final double distance, final int ind,
		final Point2D current, final List<Point2D> points,
		final List<Point2D> closest)
	{
		double cX = current.getX();
		for (int j = ind + 1; j < points.size(); j++)
		{
			Point2D test = points.get(j);
			if ((test.getX() - cX) > distance)
			{
				break;
			}
			else if (test.distance(current) <= distance)
			{
				closest.add(test);
			}
		}
	}

}
