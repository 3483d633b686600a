/*
 * Draws a rectangle whose top and bottom edges are S-shaped waves and whose sides are straight.
 * paintShape builds the path at the cell's bounds, fills it and then strokes its border, each only
 * when configureGraphics accepts that pass. getShapeShapes builds the same path around the origin
 * with a round stroke, and getShapeBorder reserves vertical room for the waves.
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

public class mmBoxWaveRectangleShape extends mmBasicShape implements IShape {
	private final int widthDivisor = 4;

	@Override
	public final void paintShape(mxGraphics2DCanvas gc, mxCellState state) {
		Rectangle nodeBounds = new Rectangle(state.getRectangle());
		float x = nodeBounds.x;
		float y = nodeBounds.y;
		float w = nodeBounds.width;
		float h = nodeBounds.height;

		GeneralPath path = createShape(x, y, w, h);

		// Paints the background
		if (configureGraphics(gc, state, true)) {
			gc.fillShape(path, hasShadow(gc, state));
		}

		// Paints the border
		if (configureGraphics(gc, state, false)) {
			gc.getGraphics().draw(path);
		}
	}

	private GeneralPath createShape(float x, float y, float w, float h) {
		// Wave sizes scale with the width only. Example: w = 160 gives dW 40, dRndW 20 and dRndH
		// 10, so both wavy edges start and end 10 outside the box.
		float dW = w / widthDivisor;
		float dRndW = dW / 2;
		float dRndH = dRndW / 2;

		GeneralPath path = new GeneralPath();

		path.moveTo(x, y - dRndH);
		// The control points sit dRndW above and below the edge line, which bends the edge into an
		// S-curve; for w = 160 they are (x+60, y-30) and (x+100, y+10).
		path.curveTo(x + dW + dRndW, y - dRndH - dRndW, x + w - dW - dRndW, y
				- dRndH + dRndW, x + w, y - dRndH);
		path.lineTo(x + w, y - dRndH);
		path.lineTo(x + w, y + dRndH + h);
		path.lineTo(x + w, y + dRndH + h);
		// The bottom wave mirrors the top one, running right to left below the box.
		path.curveTo(x + w - dW - dRndW, y + dRndH + h + dRndW, x + dW + dRndW,
				y + dRndH + h - dRndW, x, y + dRndH + h);
		// The path ends back at its start with a line rather than closePath.
		path.lineTo(x, y - dRndH);

		return path;
	}

	@Override
	public final double[] getShapeBorder(mxCellState state) {
		// The int cast applies before the division, so the width is truncated first: a width of
		// 170 gives 170 / 8 = 21 in the first and third entries.
		int dnrm = (int) state.getWidth() / (widthDivisor * 2);
		double widthF = dnrm;
		double[] border = { widthF, 0, widthF, 0 };

		return border;
	}

	public final IShape.IShapeShapes getShapeShapes(mxGraphics2DCanvas gc,
			mxCellState state) {
		float w = (float) state.getWidth();
		float h = (float) state.getHeight();

		float strokeThickness = mxUtils.getFloat(state.getStyle(),
				mxConstants.STYLE_STROKEWIDTH, 1f);
		Stroke stroke = new BasicStroke(strokeThickness, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND);

		Shape a1 = createShape(-w / 2, -h / 2, w, h);
		Area a2 = new Area(a1);

		Shape outer = stroke.createStrokedShape(a1);
		Area a4 = new Area(outer);

		// a5 is copied before a2 grows through a6, which is the same object.
		Area a5 = new Area(a2);
		a5.subtract(a4);

		Area a6 = a2;
		a6.add(a4);

		return new IShape.ShapeShapes(outer, a5, a6);

	}
}
