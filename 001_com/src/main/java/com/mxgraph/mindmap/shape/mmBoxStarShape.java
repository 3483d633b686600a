/*
 * Draws a twelve-vertex star around a cell, with top and bottom spikes at mid-width, corners
 * pushed outward and side notches at mid-height. The outward reach is half a fixed amplitude times
 * the view scale, so it grows with the view's zoom. getShapeBorder reports that reach on all four
 * sides, and getShapeShapes splits the origin-centred star into outline, fill and total area.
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

public class mmBoxStarShape extends mmBasicShape implements IShape {
	 /**
	  * Amplitude in unscaled units; the drawn reach is half of it times the view scale.
	  */
	 private final int amplitude = 40;
	
	@Override
	public final Shape createShape(mxGraphics2DCanvas gc, mxCellState state) {
		Rectangle nodeBounds = new Rectangle(state.getRectangle());
		float x = nodeBounds.x;
		float y = nodeBounds.y;
		float w = nodeBounds.width;
		float h = nodeBounds.height;
		return createShape(x, y, w, h, state);
	}

	private Shape createShape(float x, float y, float w, float h, mxCellState state) {
		float yoffset = (float) (amplitude * state.getView().getScale());
		float xoffset = (float) (amplitude * state.getView().getScale());
		
		// Example: at scale 1.5 the amplitude is 60, so spikes and corners reach 30 beyond the
		// box.
		xoffset = xoffset/2;
		yoffset = yoffset/2;
		GeneralPath path = new GeneralPath();
		// The outline runs from the top spike toward the right. Each corner extends xoffset
		// outward, and the left and right sides come back to the box edge at half height.
		path.moveTo(x+w/2,y-yoffset);
		path.lineTo(x+w/2+xoffset,y);
		path.lineTo(x+w+xoffset,y);
		path.lineTo(x+w,y+h/2);
		path.lineTo(x+w+xoffset,y+h);
		path.lineTo(x+w/2+xoffset,y+h);
		path.lineTo(x+w/2,y+h+yoffset);
		path.lineTo(x+w/2-xoffset,y+h);
		path.lineTo(x-xoffset,y+h);
		path.lineTo(x,y+h/2);
		path.lineTo(x-xoffset,y);
		path.lineTo(x+w/2-xoffset,y);
		path.closePath();
		return path;
	}
	
	@Override
	public final double[] getShapeBorder(mxCellState state) {
		double ampl = amplitude * state.getView().getScale();
		// Matches the reach used in createShape, so at scale 1 every side gets 20.
		double[] border = {ampl/2, ampl/2, ampl/2, ampl/2};
		return border;
	}
	
	public final IShape.IShapeShapes getShapeShapes(mxGraphics2DCanvas gc, mxCellState state) {
		float w = (float) state.getWidth();
		float h = (float) state.getHeight();
		
		float strokeThickness = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1f);
		Stroke stroke = new BasicStroke(strokeThickness);
		
		Shape a1 = createShape(-w/2, -h/2, w, h, state);
		Area a2 = new Area(a1);
		Shape outer = stroke.createStrokedShape(a1);
		Area a4 = new Area(outer);
		// a5 is copied before a2 is grown in place through a6.
		Area a5 = new Area(a2);
		a5.subtract(a4);
		Area a6 = a2;
		a6.add(a4);

		return new IShape.ShapeShapes(outer, a5, a6, false);
	}
}
