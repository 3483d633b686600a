/*
 * Builds a cloud outline as the union of the cell rectangle with rows of circles along each edge.
 * createShape(canvas, state) sizes the circles by the view scale. getShapeShapes rebuilds the
 * outline around the origin at scale 1 and uses a round stroke to split it into border, fill and
 * outline areas. getShapeBorder reports half the scaled circle spacing on every side, so the
 * widened drawing region takes in the bulges.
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
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class mmBoxCloudShape extends mmBasicShape implements IShape {
	private final int amp = 30;

	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state) {

		Area area = createShape(state.getX(), state.getY(), state.getWidth(), state.getHeight(), state.getView().getScale());

		return area;
	}

	private Area createShape(double x, double y, double width, double height, double viewScale) {

		// Circle spacing is 30 times the view scale and never under 1; circles are 5 larger than
		// the spacing, so neighbours overlap.
		int amplitude = (int) Math.max(amp * viewScale, 1);
		int scale = 5;

		Area area = new Area(new Rectangle2D.Double(x, y, width, height));

		// One more circle than fits is placed and the overhang is split between both ends: width
		// 100 at spacing 30 gives 4 circles and 20 extra, so the row starts 10 left of x.
		int hcount = (int) ((width / amplitude) + 1);

		double offsetX = (hcount * amplitude) - width;
		double startX = x - (offsetX / 2);
		for (int index = 0; index < hcount; index++) {

			// amplitude / 2 is integer division, so a spacing of 31 lifts the top row by 15.
			Area temp1 = new Area(new Ellipse2D.Double(startX + (index * amplitude) - 2, y - amplitude / 2, amplitude + scale, amplitude + scale));
			area.add(temp1);
			Area temp2 = new Area(new Ellipse2D.Double(startX + (index * amplitude) - 2, y + height - amplitude / 2, amplitude + scale, amplitude + scale));
			area.add(temp2);
		}
		// The side rows add no extra circle: height 50 gives 1 circle and an overhang of -20, so
		// the row starts 10 below y.
		int vcount = (int) ((height) / amplitude);
		double offsetY = (vcount * amplitude) - height;
		double startY = y - (offsetY / 2);
		for (int index = 0; index < vcount; index++) {
			Area temp1 = new Area(new Ellipse2D.Double(x - amplitude / 2, startY + (index * amplitude) - 2, amplitude + scale, amplitude + scale));
			area.add(temp1);
			Area temp2 = new Area(new Ellipse2D.Double(x + width - amplitude / 2 - scale, startY + (index * amplitude) - 2, amplitude + scale, amplitude + scale));
			area.add(temp2);
		}

		return area;
	}

	@Override
	public final double[] getShapeBorder(mxCellState state) {

		double amp2 = (amp * state.getView().getScale() / 2);
		// Top Left Bottom Right
		return new double[] { amp2, amp2, amp2, amp2 };
	}

	@Override
	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState cellState) {

		float strokeWidth = mxUtils.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

		double w = cellState.getWidth();
		double h = cellState.getHeight();

		// Scale 1 is passed here, so circle size stays at 30 units at any zoom, while width and
		// height come from the state.
		Shape shape = createShape(-w / 2, -h / 2, w, h, 1);
		Area shapeArea = new Area(shape);

		Shape border = stroke.createStrokedShape(shape);
		Area borderArea = new Area(border);

		Area fill = new Area(shapeArea);
		fill.subtract(borderArea);
		Area outline = shapeArea;
		outline.add(borderArea);

		return new IShape.ShapeShapes(border, fill, outline);
	}
}
