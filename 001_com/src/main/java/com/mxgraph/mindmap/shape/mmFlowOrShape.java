/*
 * Draws a flowchart "or" symbol: an ellipse crossed by a vertical and a horizontal diameter. The
 * symbol comes with outline areas for it. paintShape fills the ellipse, then in the border pass
 * draws the ellipse and both diameters at the cell's position. getShapeShapes builds the same
 * pieces centred on the origin. It merges the stroked ellipse and diameters into one band, then
 * derives a shrunken interior without the cross and the ellipse widened by the band.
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
import java.awt.geom.Line2D;

public class mmFlowOrShape extends mxBasicShape implements IShape
{
	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle rect = state.getRectangle();
		int x = rect.x;
		int y = rect.y;
		int w = rect.width;
		int h = rect.height;

		// Paints the background area
		if (configureGraphics(canvas, state, true))
		{
			Shape s1 = new Area(createEllipse(x, y, w, h));

			canvas.fillShape(s1, hasShadow(canvas, state));
		}

		// Paints the border
		if (configureGraphics(canvas, state, false))
		{
			canvas.getGraphics().draw(createEllipse(x, y, w, h));
			// The diameters are drawn only when the border pass is configured, and they use the
			// same graphics settings as the ellipse outline.
			canvas.getGraphics().draw(createVerticalLine(x, y, w, h));
			canvas.getGraphics().draw(createHorizontalLine(x, y, w, h));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.mxgraph.mindmap.shape.IShape#getShapeShapes()
	 */
	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState)
	{

		Rectangle rect = cellState.getRectangle();
		int w = rect.width;
		int h = rect.height;
		float strokeWidth = mxUtils
			.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);

		// Butt caps and bevel joins keep the stroked diameters from reaching half a stroke width
		// past the ellipse, which square caps would do.
		Stroke strokeMatter = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_BEVEL);

		Shape boundingOutline = createEllipse(-w / 2, -h / 2, w, h);
		Area outline = new Area(strokeMatter.createStrokedShape(boundingOutline));
		outline.add(new Area(strokeMatter.createStrokedShape(createVerticalLine(-w / 2, -h / 2, w,
			h))));
		outline.add(new Area(strokeMatter.createStrokedShape(createHorizontalLine(-w / 2, -h / 2,
			w, h))));

		Area outlineShape = new Area(boundingOutline);
		float d = strokeWidth / 2f;
		// The interior ellipse shrinks by half the stroke on each side; removing the cross band
		// next leaves four separate quarter pieces.
		Area oShape = new Area(new Ellipse2D.Float((-w / 2f) + d, (-h / 2f) + d, w - 2f * d, h
			- 2f * d));

		oShape.subtract(outline);
		outlineShape.add(outline);

		return new ShapeShapes(outline, oShape, outlineShape);

	}

	private Ellipse2D createEllipse(int x, int y, int width, int height)
	{
		return new Ellipse2D.Float(x, y, width, height);
	}

	/**
	 * Integer halving places the cross at x + width/2; for width 101 that is x + 50, half a unit
	 * left of true centre.
	 */
	private Line2D createVerticalLine(int x, int y, int width, int height)
	{
		return new Line2D.Float(x + width / 2, y, x + width / 2, y + height);
	}

	private Line2D createHorizontalLine(int x, int y, int width, int height)
	{
		return new Line2D.Float(x, y + height / 2, x + width, y + height / 2);
	}
}
