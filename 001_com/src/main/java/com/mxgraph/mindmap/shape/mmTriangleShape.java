/*
 * Builds a triangle inside a cell's bounds that points in the style's direction. East is used when
 * the style names no direction or one other than south, north or west. The same polygon is used to
 * draw at the state's position and, centred on the origin, to derive the outline, empty and full
 * areas. The insets follow the same direction choice.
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

/**
 * A triangle pointing in the style's direction (east by default); the flowchart merge points
 * south.
 */
public class mmTriangleShape extends mmBasicShape implements IShape
{
	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle r = state.getRectangle();
		return createShape(r.x, r.y, r.width, r.height, direction(state));
	}

	private static String direction(mxCellState state)
	{
		return mxUtils.getString(state.getStyle(), mxConstants.STYLE_DIRECTION, mxConstants.DIRECTION_EAST);
	}

	/**
	 * Each branch lays the base along one side and puts the tip at the middle of the opposite
	 * side. For example, south with x=0, y=0, w=60, h=40 gives (0,0), (60,0), (30,40).
	 */
	static Polygon createShape(int x, int y, int w, int h, String direction)
	{
		Polygon path = new Polygon();
		if (mxConstants.DIRECTION_SOUTH.equals(direction))
		{
			path.addPoint(x, y);
			path.addPoint(x + w, y);
			// The halves are integers, so an odd width puts the tip half a pixel left of the true
			// centre.
			path.addPoint(x + w / 2, y + h);
		}
		else if (mxConstants.DIRECTION_NORTH.equals(direction))
		{
			path.addPoint(x + w / 2, y);
			path.addPoint(x + w, y + h);
			path.addPoint(x, y + h);
		}
		else if (mxConstants.DIRECTION_WEST.equals(direction))
		{
			path.addPoint(x + w, y);
			path.addPoint(x + w, y + h);
			path.addPoint(x, y + h / 2);
		}
		else
		{
			path.addPoint(x, y);
			path.addPoint(x + w, y + h / 2);
			path.addPoint(x, y + h);
		}
		return path;
	}

	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{
		Rectangle r = cellState.getRectangle();
		float strokeWidth = mxUtils.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke strokeMatter = new BasicStroke(strokeWidth);

		// Centred on the origin, so the areas are relative to the cell's centre.
		Shape path = createShape(-r.width / 2, -r.height / 2, r.width, r.height, direction(cellState));
		Area outline = new Area(strokeMatter.createStrokedShape(path));
		// The body is the triangle itself, so the empty area is the triangle minus its stroke, and
		// the full area is the triangle plus its stroke.
		Area outlineShape = new Area(path);
		Area emptyShape = new Area(outlineShape);
		emptyShape.subtract(outline);
		outlineShape.add(outline);

		return new ShapeShapes(outline, emptyShape, outlineShape, false);
	}

	@Override
	public double[] getShapeInsets(mxCellState state)
	{
		String direction = direction(state);
		// Each direction puts 0.45 at a different one of the four positions and 0.25 at the two
		// positions beside it, so the set turns with the triangle. An unrecognised direction falls
		// to the east set, as the path does.
		return mxConstants.DIRECTION_SOUTH.equals(direction) ? new double[] { 0.05, 0.25, 0.45, 0.25 }
			: mxConstants.DIRECTION_NORTH.equals(direction) ? new double[] { 0.45, 0.25, 0.05, 0.25 }
			: mxConstants.DIRECTION_WEST.equals(direction) ? new double[] { 0.25, 0.45, 0.25, 0.05 }
			: new double[] { 0.25, 0.05, 0.25, 0.45 };
	}
}
