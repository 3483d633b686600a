/*
 * Builds a cylinder outline from a cell's bounds, upright or lying on its side according to the
 * style's direction, both to draw the cell and to derive its outline areas. One private path
 * builder serves both uses: it is called at the state's position for drawing and centred on the
 * origin for the areas. The insets are fractions of the bounds, with one set for each orientation.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Flowchart data store: a cylinder, upright for direction north (database), lying with its end
 * to the right for direction east (hard disc). The ends are a quarter of the length deep.
 */
public class mmFlowCylinderShape extends mmBasicShape implements IShape
{
	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle r = state.getRectangle();
		return createShape(r.x, r.y, r.width, r.height, isLying(state), true);
	}

	/**
	 * West also counts as lying, but it gets the same path as east, because the builder only takes
	 * a flag; any other direction, or none, gives the upright form.
	 */
	private static boolean isLying(mxCellState state)
	{
		return mxConstants.DIRECTION_EAST.equals(mxUtils.getString(state.getStyle(), mxConstants.STYLE_DIRECTION))
			|| mxConstants.DIRECTION_WEST.equals(mxUtils.getString(state.getStyle(), mxConstants.STYLE_DIRECTION));
	}

	/**
	 * @param withEdge whether the visible edge of the near end is drawn inside the body
	 */
	private GeneralPath createShape(int x, int y, int w, int h, boolean lying, boolean withEdge)
	{
		GeneralPath path = new GeneralPath();
		if (lying)
		{
			// The end ellipses are a quarter of the width across. For example, w=80 gives d=20, so
			// the straight top and bottom run from x+10 to x+70, the middles of the two ends.
			double d = w / 4.0;
			path.moveTo(x + d / 2, y);
			path.lineTo(x + w - d / 2, y);
			// The right half of the right ellipse, from the top (90°) clockwise to the bottom, is
			// joined to the top line as the outer curve.
			path.append(new Arc2D.Double(x + w - d, y, d, h, 90, -180, Arc2D.OPEN), true);
			path.lineTo(x + d / 2, y + h);
			// The left half of the left ellipse runs from the bottom clockwise back up to the
			// start point.
			path.append(new Arc2D.Double(x, y, d, h, 270, -180, Arc2D.OPEN), true);
			path.closePath();
			if (withEdge)
			{
				// The left half of the right ellipse is added unconnected, so the near end's inner
				// edge is drawn across the body.
				path.append(new Arc2D.Double(x + w - d, y, d, h, 90, 180, Arc2D.OPEN), false);
			}
		}
		else
		{
			// The ends are a quarter of the height deep. For example, h=80 gives d=20, so the
			// sides run from y+10 to y+70.
			double d = h / 4.0;
			path.moveTo(x, y + d / 2);
			path.append(new Arc2D.Double(x, y, w, d, 180, -180, Arc2D.OPEN), true);
			path.lineTo(x + w, y + h - d / 2);
			path.append(new Arc2D.Double(x, y + h - d, w, d, 0, -180, Arc2D.OPEN), true);
			path.closePath();
			if (withEdge)
			{
				// The lower half of the top ellipse, from left through bottom to right, is the
				// visible front edge of the upper end.
				path.append(new Arc2D.Double(x, y, w, d, 180, 180, Arc2D.OPEN), false);
			}
		}
		return path;
	}

	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{
		Rectangle r = cellState.getRectangle();
		float strokeWidth = mxUtils.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke strokeMatter = new BasicStroke(strokeWidth);
		boolean lying = isLying(cellState);

		// Integer division truncates toward zero, so a width of 81 runs from -40 to 41.
		Shape path = createShape(-r.width / 2, -r.height / 2, r.width, r.height, lying, true);
		Area outline = new Area(strokeMatter.createStrokedShape(path));
		// The body area comes from the path without the inner edge. The empty area is the body
		// minus the stroked outline, and the stroke is then merged into the body.
		Area outlineShape = new Area(createShape(-r.width / 2, -r.height / 2, r.width, r.height, lying, false));
		Area emptyShape = new Area(outlineShape);
		emptyShape.subtract(outline);
		outlineShape.add(outline);

		return new ShapeShapes(outline, emptyShape, outlineShape, true);
	}

	@Override
	public double[] getShapeInsets(mxCellState state)
	{
		return isLying(state) ? new double[] { 0.05, 0.1, 0.05, 0.3 } : new double[] { 0.3, 0.05, 0.1, 0.05 };
	}
}
