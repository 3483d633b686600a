/*
 * Builds a predefined-process outline: the cell's rectangle with two vertical bars an eighth of
 * the width in from each side. It draws the cell from the state's position and, centred on the
 * origin, derives the outline, empty and full areas, with fixed insets.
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
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Flowchart predefined process: a rectangle with a bar inside each side, an eighth of the width
 * in.
 */
public class mmFlowPreProcessShape extends mmBasicShape implements IShape
{
	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle r = state.getRectangle();
		return createShape(r.x, r.y, r.width, r.height);
	}

	private GeneralPath createShape(int x, int y, int w, int h)
	{
		// The eighth is an integer, so a width of 100 gives 12, and the bars sit at x+12 and x+88.
		int w8 = w / 8;
		GeneralPath path = new GeneralPath();
		path.append(new Rectangle(x, y, w, h), false);
		// Each bar is its own open moveTo/lineTo subpath, so it is stroked as a line.
		path.moveTo(x + w8, y);
		path.lineTo(x + w8, y + h);
		path.moveTo(x + w - w8, y);
		path.lineTo(x + w - w8, y + h);
		return path;
	}

	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{
		Rectangle r = cellState.getRectangle();
		float strokeWidth = mxUtils.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke strokeMatter = new BasicStroke(strokeWidth);

		Shape path = createShape(-r.width / 2, -r.height / 2, r.width, r.height);
		Area outline = new Area(strokeMatter.createStrokedShape(path));
		// The body is the plain rectangle, so the bars add nothing to it, while subtracting the
		// stroked outline cuts the bars out of the empty area.
		Area outlineShape = new Area(new Rectangle(-r.width / 2, -r.height / 2, r.width, r.height));
		Area emptyShape = new Area(outlineShape);
		emptyShape.subtract(outline);
		outlineShape.add(outline);

		return new ShapeShapes(outline, emptyShape, outlineShape, false);
	}

	@Override
	public double[] getShapeInsets(mxCellState mmCellState)
	{
		// These fractions are the same for every cell and do not depend on the state.
		double[] arr = { 0.05, 0.15, 0.05, 0.15 };

		return arr;
	}
}
