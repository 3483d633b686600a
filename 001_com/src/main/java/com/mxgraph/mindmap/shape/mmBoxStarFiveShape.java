/*
 * Draws a five-pointed star sized from a cell's bounds. The outline alternates between ten points
 * on an outer and an inner radius, starting straight up. createShape uses the cell's integer
 * rectangle, and getShapeShapes builds the star around the origin and derives outline, fill and
 * total area. getShapeBorder reserves room for the points that reach outside the box.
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

public class mmBoxStarFiveShape extends mmBasicShape  implements IShape {

	@Override
	public final Shape createShape(mxGraphics2DCanvas canvas, mxCellState state) {
		Rectangle nodeBounds = new Rectangle(state.getRectangle());
		return createShape(nodeBounds.x, nodeBounds.y, nodeBounds.width, nodeBounds.height);
	}
	
	private Shape createShape(float x, float y, float width, float height) {
		int points = 10;
		int circleDegrees = 360;
		int offset = -90;
		// Outer radius 100 and inner radius 70 are unit values, and ovalHorizontal and
		// ovalVertical rescale them so that 120 units equal the width or the height.
		int r = 100;
		int dr = 70;
		double dissRatio = 1.2;
		double ovalHorizontal = width / (r*dissRatio);
		double ovalVertical = height / (r*dissRatio);
		int i; 
		// 360 / 10 gives 36 degrees between consecutive points, starting at -90 degrees, which is
		// the top.
		int inc = circleDegrees / points ;
		float x1,y1;
		boolean first = true;
		GeneralPath path = new GeneralPath();
		int radius;
		float centerX = x + width / 2;
		float centerY = y + height / 2;
		for (i=0 ; i < points ; i++)
		{ 
			if (i%2==0) {
				radius = r;
			} else {
				radius = dr;
			}
			// Example: a 120 by 120 box at the origin has both scales equal to 1, so the first
			// point is (60, -40), 40 above the box.
			x1 = (float) (radius * Math.cos(Math.toRadians(offset)) * ovalHorizontal + centerX);
			y1 = (float) (radius * Math.sin(Math.toRadians(offset)) * ovalVertical + centerY);
			if (first) {
				path.moveTo(x1, y1);
				first = false;
			} else {
				path.lineTo(x1, y1);
			}
			offset += inc;
		}
		path.closePath();
		return path;
	}

	@Override
	public final double[] getShapeBorder(mxCellState state) {
		// The points reach past the box, so the border is a third of the width and a quarter of
		// the height, each truncated to int.
		int divx = (int) (state.getWidth() / 3);
		int divy = (int) (state.getHeight() / 4);
		double[] border = {divy, divx, divy, divx};
		return border;
	}

	public final IShape.IShapeShapes getShapeShapes(mxGraphics2DCanvas gc, mxCellState state) {
		float strokeThickness = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1f);
		Stroke stroke = new BasicStroke(strokeThickness);
		
		float w = (float) state.getWidth();
		float h = (float) state.getHeight();
		
		Shape a1 = createShape(-w/2, -h/2, w, h);
		Area a2 = new Area(a1);
		Shape outer = stroke.createStrokedShape(a1);
		Area a4 = new Area(outer);
		// a5 is copied before a2 is grown, because a6 is the same object and add mutates it.
		Area a5 = new Area(a2);
		a5.subtract(a4);
		Area a6 = a2;
		a6.add(a4);

		return new IShape.ShapeShapes(outer, a5, a6, false);
	}
}
