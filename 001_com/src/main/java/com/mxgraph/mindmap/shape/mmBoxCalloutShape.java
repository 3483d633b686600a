/*
 * Builds a rectangle, optionally rounded, with a small triangular pointer hanging below its bottom
 * edge near the left corner. createShape(canvas, state) gives the outline in cell coordinates.
 * getShapeShapes builds the same outline around the origin and uses the stroke to split it into
 * border, fill and outline areas. Both go through one private createShape and getArcSize, so the
 * pointer size follows the corner size.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Callout shape, drawn as a rectangle with a small pointer on its bottom edge
 */
public class mmBoxCalloutShape extends mmBasicShape implements IShape {

	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state) {
		// Cell bounds are truncated to whole units before building, so a cell at x 10.7 draws at
		// 10.
		int x = (int) state.getX();
		int y = (int) state.getY();
		int w = (int) state.getWidth();
		int h = (int) state.getHeight();

		return createShape(x, y, w, h, state);
	}

	private Shape createShape(float x, float y, float w, float h, mxCellState state) {
		float arcSize = getArcSize(w, h);

		GeneralPath path = new GeneralPath();

		if (mxUtils.isTrue(state.getStyle(), mxConstants.STYLE_ROUNDED, false)) {
			path.moveTo(x + arcSize, y);
			path.lineTo(x + w - arcSize, y);
			path.quadTo(x + w, y, x + w, y + arcSize);
			path.lineTo(x + w, y + h - arcSize);
			path.quadTo(x + w, y + h, x + w - arcSize, y + h);

			// The pointer runs back along the bottom from 2·arc to arc, with its tip 1.5·arc
			// across and arc/2 below the edge; with arc 6 the tip is 9 across and 3 below.
			path.lineTo(x + 2 * arcSize, y + h);
			path.lineTo(x + arcSize + arcSize / 2, y + h + arcSize / 2);
			path.lineTo(x + arcSize, y + h);

			path.quadTo(x, y + h, x, y + h - arcSize);
			path.lineTo(x, y + arcSize);
			path.quadTo(x, y, x + arcSize, y);

		} else {
			path.moveTo(x, y);
			path.lineTo(x + w, y);
			path.lineTo(x + w, y + h);

			path.lineTo(x + 2 * arcSize, y + h);
			path.lineTo(x + arcSize + arcSize / 2, y + h + arcSize / 2);
			path.lineTo(x + arcSize, y + h);

			path.lineTo(x, y + h);
			path.lineTo(x, y);
		}

		return path;
	}

	/**
	 * Takes the longer side times the rounding factor, halved, and caps it at half the shorter
	 * side, so opposite corners never overlap.
	 */
	private float getArcSize(float w, float h) {
		float arcSize;
		if (w <= h) {
			arcSize = (float) (h * mxConstants.RECTANGLE_ROUNDING_FACTOR / 2);
			if (arcSize > w / 2) {
				arcSize = w / 2;
			}
		} else {
			arcSize = (float) (w * mxConstants.RECTANGLE_ROUNDING_FACTOR / 2);
			if (arcSize > h / 2) {
				arcSize = h / 2;
			}
		}
		return arcSize;
	}

	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState) {
		float w = (float) cellState.getWidth();
		float h = (float) cellState.getHeight();

		float strokeWidth = mxUtils.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke stroke = new BasicStroke(strokeWidth);

		Shape shape = createShape(-w / 2, -h / 2, w, h, cellState);
		Area shapeArea = new Area(shape);

		Shape border = stroke.createStrokedShape(shape);
		Area borderArea = new Area(border);

		// The fill copy must be taken before shapeArea is grown into the outline, because outline
		// and shapeArea are the same object.
		Area fill = new Area(shapeArea);
		// Removing the stroke band leaves the interior inside the border; adding the band gives
		// the full extent, including the outer half of the stroke.
		fill.subtract(borderArea);
		Area outline = shapeArea;
		outline.add(borderArea);

		return new IShape.ShapeShapes(border, fill, outline);
	}
}
