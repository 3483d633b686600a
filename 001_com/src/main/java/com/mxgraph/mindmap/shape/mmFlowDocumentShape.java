/*
 * Draws a document symbol: a box with rounded top corners and a wavy bottom edge. The symbol comes
 * with outline areas and text insets. paintShape and getShapeShapes both build the path through
 * one float-based builder. paintShape uses the cell's position for the path, while getShapeShapes
 * centres it on the origin and derives the stroke band, the interior minus the band and the
 * interior plus the band.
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

public class mmFlowDocumentShape extends mmBasicShape implements IShape
{

	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle temp = state.getRectangle();
		int x = temp.x;
		int y = temp.y;
		int w = temp.width;
		int h = temp.height;

		// One path object serves both the fill and the border pass, so the two line up exactly.
		Shape boundingOutline = createShape(x, y, w, h);

		// Paints the background area
		if (configureGraphics(canvas, state, true))
		{
			canvas.fillShape(boundingOutline, hasShadow(canvas, state));
		}

		// Paints the border
		if (configureGraphics(canvas, state, false))
		{
			canvas.getGraphics().draw(boundingOutline);
		}
	}

	/**
	 * Corner rounding and wave depth scale with width alone: for w 80, w4 is 20 and w2 is 10. Each
	 * top corner bends over 10 units. The bottom cubic runs from y+h-10 on the right to y+h-10 on
	 * the left, with controls at y+h+20 and y+h-20, giving an S-shaped hem.
	 */
	private GeneralPath createShape(float x, float y, float w, float h)
	{
		float w4 = w / 4f;
		float w2 = w4 / 2f;
		GeneralPath path = new GeneralPath();
		path.moveTo(x, y + h - w2);
		path.lineTo(x, y + w2);
		path.quadTo(x, y, x + w2, y);
		path.lineTo(x + w - w2, y);
		path.quadTo(x + w, y, x + w, y + w2);
		path.lineTo(x + w, y + h - w2);
		path.curveTo(x + w - w4 - w2, y + h + w4, x + w4 + w2, y + h - w4, x, y + h - w2);
		path.closePath();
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

		// Float halves keep the path exactly centred even when the width or height is odd.
		Shape outlineShape = createShape(-w / 2.0f, -h / 2.0f, w, h);
		Area outline = new Area(strokeMatter.createStrokedShape(outlineShape));
		Area emptyShape = new Area(outlineShape);
		emptyShape.subtract(outline);
		Area outlineArea = new Area(outlineShape);
		outlineArea.add(outline);

		return new ShapeShapes(outline, emptyShape, outlineArea);

	}

	@Override
	public final double[] getShapeInsets(mxCellState mmCellState)
	{
		// The last inset is much larger than the others; a fresh array is returned per call.
		double[] arr = {0.05, 0.05, 0.05, 0.35};
		return arr;
	}
}
