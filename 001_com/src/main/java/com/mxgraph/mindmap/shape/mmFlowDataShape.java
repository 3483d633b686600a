/*
 * Draws a parallelogram slanted by a quarter of the cell width and supplies its outline areas and
 * text insets. The canvas-based createShape passes the cell rectangle to a private polygon
 * builder, and getShapeShapes calls that same builder at the origin, then combines the polygon
 * with its stroked band.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;

public class mmFlowDataShape extends mmBasicShape implements IShape
{

	/*
	 * (non-Javadoc)
	 * @see com.mxgraph.mindmap.shape.mmBasicShape#createShape(com.mxgraph.canvas.mxGraphics2DCanvas
	 * , com.mxgraph.view.mxCellState)
	 */
	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle temp = state.getRectangle();
		int x = temp.x;
		int y = temp.y;
		int w = temp.width;
		int h = temp.height;

		return createShape(x, y, w, h);
	}

	/**
	 * The top edge stops w4 short of the right side and the bottom edge starts w4 in from the
	 * left; for w 100, w4 is 25, giving x and x+75 on top and x+25 and x+100 below.
	 */
	private Polygon createShape(int x, int y, int w, int h)
	{
		int w4 = w / 4;

		Polygon path = new Polygon();
		path.addPoint(x, y);
		path.addPoint(x + w - w4, y);
		path.addPoint(x + w, y + h);
		path.addPoint(x + w4, y + h);

		return path;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mxgraph.mindmap.shape.IShape#getShapeShapes()
	 */
	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{
		Rectangle r = cellState.getRectangle();
		int w = r.width;
		int h = r.height;

		float strokeWidth = mxUtils
			.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);

		Stroke strokeMatter = new BasicStroke(strokeWidth);

		// Integer halving centres the polygon only to the nearest unit: for w 101, -w/2 is -50.
		Shape path = createShape(-w / 2, -h / 2, w, h);
		Area outline = new Area(strokeMatter.createStrokedShape(path));
		Area outlineShape = new Area(path);
		Area emptyShape = new Area(outlineShape);
		// emptyShape ends as the interior minus the stroke band, while outlineShape then grows to
		// the polygon plus the band's outer half.
		emptyShape.subtract(outline);
		outlineShape.add(outline);

		return new ShapeShapes(outline, emptyShape, outlineShape, false);
	}

	@Override
	public double[] getShapeInsets(mxCellState mmCellState)
	{
		// A new array is built on every call, so a caller changing it does not alter later
		// results.
		double[] arr = { 0.25, 0.05, 0.25, 0.05 };

		return arr;
	}
}
