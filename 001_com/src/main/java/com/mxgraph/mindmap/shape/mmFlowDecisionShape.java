/*
 * Draws a diamond whose corners touch the midpoints of the cell's sides, and supplies its outline
 * areas and equal text insets. The canvas-based createShape and getShapeShapes both use the
 * private diamond builder: first at the cell's position, then centred on the origin, where the
 * stroke band is cut from and added to the diamond.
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

public class mmFlowDecisionShape extends mmBasicShape implements IShape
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

		return createDiamond(x, y, w, h);
	}

	/**
	 * Points run left, top, right, bottom; for x -50, y -30, w 100 and h 60 they are (-50,0),
	 * (0,-30), (50,0) and (0,30).
	 */
	private Polygon createDiamond(int x, int y, int w, int h)
	{
		Polygon diamond = new Polygon();
	    diamond.addPoint(x, y + (h / 2));
	    diamond.addPoint(x + (w / 2), y);
	    diamond.addPoint(x + w , y + (h / 2));
	    diamond.addPoint(x + (w / 2), y + h);

		return diamond;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mxgraph.mindmap.shape.IShape#getShapeShapes()
	 */
	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{
		Rectangle temp = cellState.getRectangle();

		int w = temp.width;
		int h = temp.height;

		// Integer halves centre the diamond only to the nearest unit: for w 101, -w/2 is -50, so
		// it spans -50 to 51 horizontally.
		Shape boundingOutline = createDiamond( -w / 2, -h / 2, w, h);

		float strokeWidth = mxUtils
			.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);

		Stroke strokeMatter = new BasicStroke(strokeWidth);

		Area outlineShape = new Area(boundingOutline);
		Area outline = new Area(strokeMatter.createStrokedShape(boundingOutline));
		Area emptyShape = new Area(outlineShape);
		// emptyShape keeps the diamond interior minus the stroke band, and outlineShape becomes
		// the diamond plus the band's outer half.
		emptyShape.subtract(outline);
		outlineShape.add(outline);

		return new ShapeShapes(outline, emptyShape, outlineShape, false);
	}

	@Override
	public final double[] getShapeInsets(mxCellState mmCellState)
	{
		// All four insets are equal, and a new array is returned on each call.
		double[] arr = {0.15, 0.15, 0.15,0.15};
		return arr;
	}

}
