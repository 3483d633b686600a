package com.mxgraph.mindmap.view;

import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxPerimeter.mxPerimeterFunction;

/**
 * Perimeters of the mind map's flowchart shapes: where a connector from the next point meets the
 * outline.
 */
public final class mmPerimeter
{
	private mmPerimeter()
	{
	}

	/**
	 * The parallelogram of the flowchart data shape: its top runs from the left edge to a
	 * quarter short of the right, its bottom from a quarter in to the right edge.
	 */
	public static mxPerimeterFunction getParallelogramPerimeter()
	{
		return new mxPerimeterFunction()
		{
			public mxPoint apply(mxRectangle b, mxCellState vertex, mxPoint next, boolean orthogonal)
			{
				double x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
				return polygon(b, next, new double[] { x, y, x + w * 0.75, y, x + w, y + h, x + w * 0.25, y + h });
			}
		};
	}

	/**
	 * The triangle pointing south (the flowchart merge).
	 */
	public static mxPerimeterFunction getSouthTrianglePerimeter()
	{
		return new mxPerimeterFunction()
		{
			public mxPoint apply(mxRectangle b, mxCellState vertex, mxPoint next, boolean orthogonal)
			{
				double x = b.getX(), y = b.getY(), w = b.getWidth(), h = b.getHeight();
				return polygon(b, next, new double[] { x, y, x + w, y, x + w / 2, y + h });
			}
		};
	}

	/**
	 * @return the point where the line from the bounds' centre to next leaves the polygon (x, y
	 *         pairs), or the centre when next is null or is the centre
	 */
	static mxPoint polygon(mxRectangle bounds, mxPoint next, double[] xy)
	{
		double cx = bounds.getCenterX(), cy = bounds.getCenterY();
		if (next == null || (next.getX() == cx && next.getY() == cy))
		{
			return new mxPoint(cx, cy);
		}
		// A far point on the ray from the centre through next, so the segment crosses the outline.
		double far = 2 * (bounds.getWidth() + bounds.getHeight()) + Math.abs(next.getX() - cx) + Math.abs(next.getY() - cy);
		double len = Math.hypot(next.getX() - cx, next.getY() - cy);
		double fx = cx + (next.getX() - cx) / len * far, fy = cy + (next.getY() - cy) / len * far;
		for (int i = 0; i < xy.length; i += 2)
		{
			int j = (i + 2) % xy.length;
			mxPoint p = mxUtils.intersection(cx, cy, fx, fy, xy[i], xy[i + 1], xy[j], xy[j + 1]);
			if (p != null)
			{
				return p;
			}
		}
		return new mxPoint(cx, cy);
	}
}
