/*
 * Draws an ellipse that fills the cell bounds and builds matching outline geometry around the
 * origin. paintShape fills and strokes the ellipse at the cell's position. getShapeShapes uses
 * only the cell size and style stroke width, which defaults to 1, to build the stroke band, an
 * inset ellipse and their union.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.shape.mxBasicShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

public class mmFlowConnectShape extends mxBasicShape implements IShape
{
	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle r = state.getRectangle();
		int x = r.x;
		int y = r.y;
		int w = r.width;
		int h = r.height;

		// Paints the background area
		if (configureGraphics(canvas, state, true))
		{
			Shape s1 = new Area(new Ellipse2D.Float(x, y, w, h));

			canvas.fillShape(s1, hasShadow(canvas, state));
		}

		// Paints the border
		if (configureGraphics(canvas, state, false))
		{
			canvas.getGraphics().drawOval(x, y, w, h);
		}
	}

	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{

		Rectangle r = cellState.getRectangle();
		int w = r.width;
		int h = r.height;

		float strokeWidth = mxUtils
			.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);

		Stroke strokeMatter = new BasicStroke(strokeWidth);

		Area outline =
			new Area(
				strokeMatter.createStrokedShape(new Ellipse2D.Float(-w / 2f, -h / 2f, w, h)));
		// d is half the stroke width, so the inset ellipse's edge sits on the inner edge of the
		// stroke band; for strokeWidth 2, w 40 and h 20 it starts at (-19,-9) with size 38 by 18.
		float d = strokeWidth / 2f;
		Area outlineShape =
			new Area(new Ellipse2D.Float((-w / 2f) + d, (-h / 2f) + d, w - 2f * d, h - 2f * d));
		// The third area here is the inset ellipse joined with the band, and it is passed after
		// the inset ellipse, with no flag.
		Area emptyShape = new Area(outlineShape);
		emptyShape.add(outline);

		return new ShapeShapes(outline, outlineShape, emptyShape);

	}
}
