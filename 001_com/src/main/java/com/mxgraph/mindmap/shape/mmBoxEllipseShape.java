/*
 * Builds an ellipse that surrounds a cell with a margin of one fifth of its width and height on
 * every side. createShape places it at the cell's bounds. getShapeShapes rebuilds it centred on
 * the origin and uses a stroke of the style's width to split it into outline, inner fill and total
 * area. getShapeBorder reports the same margins.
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
import java.awt.geom.Ellipse2D;

public class mmBoxEllipseShape extends mmBasicShape implements IShape {
	private final int offsetDividor = 5;
	
	@Override
	public final Shape createShape(mxGraphics2DCanvas gc, mxCellState state) {
		// The bounds are ints, so the fifths use integer division: a 100 by 50 cell at (0,0) gives
		// an ellipse at (-20,-10) sized 140 by 70.
		Rectangle nodeBounds = new Rectangle(state.getRectangle());
		float x = nodeBounds.x - nodeBounds.width/offsetDividor;
		float y = nodeBounds.y - nodeBounds.height/offsetDividor;
		float w = nodeBounds.width  + (2*nodeBounds.width)/offsetDividor;
		float h = nodeBounds.height + (2*nodeBounds.height)/offsetDividor;
		return createShape(x,y,w,h);
	}

	private Shape createShape(float x, float y, float w, float h) {
		return new Ellipse2D.Float(x,y,w,h);
	}
	
	@Override
	public final double[] getShapeBorder(mxCellState state) {
		int divx = (int) (state.getWidth() / offsetDividor);
		int divy = (int) (state.getHeight() / offsetDividor);
		// For that cell this yields {10, 20, 10, 20}, half the added height and width, truncated
		// to int.
		double[] border = {divy, divx, divy, divx};
		return border;
	}

	public final IShape.IShapeShapes getShapeShapes(mxGraphics2DCanvas gc, mxCellState state) {
		// These sizes stay in double before the cast, so they are not truncated like the int
		// bounds in createShape.
		float w = (float) (state.getWidth() + (2*state.getWidth()/offsetDividor));
		float h = (float) (state.getHeight() + (2*state.getHeight()/offsetDividor));
	
		float strokeThickness = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1f);	
		Stroke stroke = new BasicStroke(strokeThickness);
		
		Shape shape = createShape(-w / 2,-h / 2, w, h);
		Area shapeArea = new Area(shape);
		Shape border = stroke.createStrokedShape(shape);
		Area areaBorder = new Area(border);
		// The fill copy must be taken before shapeArea is grown below, because areaAll is the same
		// object and add changes it in place.
		Area areaFill = new Area(shapeArea);
		areaFill.subtract(areaBorder);
		Area areaAll = shapeArea;
		areaAll.add(areaBorder); 
		
		return new IShape.ShapeShapes(border, areaFill, areaAll);
	}
}
