/*
 * The constructor moves each shape so its bounds centre sits on the origin. createStrokedShape
 * then flattens the path and walks its segments, carrying the leftover distance past each corner
 * so the spacing stays even.
 */
package com.mxgraph.mindmap.util;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * A stroke that stamps the shapes in turn along the path, one every advance, each centred on the
 * path and turned to its direction (dotted lines).
 */
public class ShapeStroke implements Stroke
{
	private final Shape[] shapes;
	private final float advance;

	public ShapeStroke(final Shape[] shapesIn, final float advanceIn)
	{
		// An empty array is refused, and so is an advance that is zero, negative or NaN; the
		// negated test also catches NaN, and a zero advance would never leave the placement loop.
		if (shapesIn.length == 0 || !(advanceIn > 0))
		{
			throw new IllegalArgumentException("needs shapes and a positive advance");
		}
		advance = advanceIn;
		shapes = new Shape[shapesIn.length];
		for (int i = 0; i < shapesIn.length; i++)
		{
			Rectangle2D bounds = shapesIn[i].getBounds2D();
			// For example, a 4x4 square at (10,10) has its centre at (12,12) and so moves to span
			// (-2,-2) to (2,2).
			shapes[i] = AffineTransform.getTranslateInstance(-bounds.getCenterX(), -bounds.getCenterY())
				.createTransformedShape(shapesIn[i]);
		}
	}

	public Shape createStrokedShape(final Shape path)
	{
		GeneralPath result = new GeneralPath();
		// A flatness of 1 turns curves into straight segments, so only moves, lines and closes
		// reach the loop.
		PathIterator it = path.getPathIterator(null, 1);
		float[] points = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0;
		float next = 0;
		int index = 0;
		while (!it.isDone())
		{
			int type = it.currentSegment(points);
			if (type == PathIterator.SEG_MOVETO)
			{
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				// Each subpath places a shape at its first point.
				next = 0;
			}
			else
			{
				float x = type == PathIterator.SEG_CLOSE ? moveX : points[0];
				float y = type == PathIterator.SEG_CLOSE ? moveY : points[1];
				float dx = x - lastX, dy = y - lastY;
				float length = (float) Math.sqrt(dx * dx + dy * dy);
				if (length > 0)
				{
					double angle = Math.atan2(dy, dx);
					// next is the distance along this segment to the next shape. With an advance
					// of 5 on a segment of length 12, shapes go at 0, 5 and 10, and next becomes
					// 15-12=3 for the following segment.
					while (next <= length)
					{
						AffineTransform at = AffineTransform.getTranslateInstance(lastX + dx * next / length,
							lastY + dy * next / length);
						at.rotate(angle);
						result.append(at.createTransformedShape(shapes[index]), false);
						// The shape index carries on across segments and subpaths, so a move does
						// not restart the cycle.
						index = (index + 1) % shapes.length;
						next += advance;
					}
					next -= length;
				}
				lastX = x;
				lastY = y;
			}
			it.next();
		}
		return result;
	}
}
