/*
 * Draws a burst of triangular spikes that radiate from the centre of an enlarged cell box, joined
 * into one Area. createShape grows the box by one sixth of its size on each side and then adds one
 * spike per angle step around the full circle. getShapeShapes builds the burst around the origin
 * and derives outline, fill and total area with a round-jointed stroke. getShapeBorder gives fixed
 * fractions of the cell size.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.model.mxCell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class mmBoxExplosionShape extends mmBasicShape implements IShape {
	/**
	 * Serves both as the divisor for the margins and spike bases and as the angle step, π/6 per
	 * spike.
	 */
	private final double offset = 6;
	private final int triPoint = 3;
	
	@Override
	public final Shape createShape(mxGraphics2DCanvas gc, mxCellState state) {
		return createShape(state.getX(), state.getY(), state.getWidth(), state.getHeight(), state);
	}
	
	private Area createShape(double x, double y, double w, double h, mxCellState state) {
		double dX;
		double dY;
		// A non-null cell that is not an mxCell takes its margins from the label bounds, and any
		// other cell from the state size. Example: a 60 by 30 state gives margins 10 and 5, so the
		// box becomes 80 by 40.
		if (state.getCell() != null && !(state.getCell() instanceof mxCell)) {
			dX = state.getLabelBounds().getWidth()/offset;
			dY = state.getLabelBounds().getHeight()/offset;	
		} else {
			dX = state.getWidth() / offset;
			dY = state.getHeight() / offset;
		}

		x = x - dX;
		y = y - dY;
		w = w + 2*dX;
		h = h + 2*dY;

		Area a = new Area();
	
		double cX = x + w / 2;
		double cY = y + h / 2;
		// Spike tips lie on an ellipse with half-widths 0.65w and 0.75h of the enlarged box, so
		// they reach past it.
		double r1 = 1.3 * w;
		double r2 = 1.5 * h;
		double alpha = Math.PI / offset;
			
		for (double t=0; t<(2*Math.PI); t+=alpha) {
			double pX = cX + r1/2 * Math.cos(t);
			double pY = cY + r2/2 * Math.sin(t);
			double dY1;			
			// The sign of dY1 depends on which quadrant the tip lies in, so each triangle's base,
			// from (cX - r1/6, cY - dY1) to (cX + r1/6, cY + dY1), slopes according to that
			// quadrant.
			if (pX >= cX)
				dY1 = r2 / offset;
			else
				dY1 = -r2 / offset;
			
			if (pY >= cY) {
				dY1 = -dY1;
			}
			
			GeneralPath p = new GeneralPath();
			p.moveTo((float) (cX-r1/offset), (float) (cY-dY1));
			p.lineTo((float) pX, (float) pY);
			p.lineTo((float) (cX+r1/offset), (float) (cY+dY1));
			p.closePath();
			Area t2 = new Area(p);
			a.add(t2);
		}
		return a;
	}

	@Override
	public final double[] getShapeBorder(mxCellState state) {
		// Fixed fractions of the cell size: 0.3 of the width on the second and fourth entries,
		// half the height on the first and third.
		double hor = state.getWidth()*0.3;
		double ver = state.getHeight()*0.5;
		double[] border = {ver, hor, ver, hor};
		return border;
	}

	public final IShape.IShapeShapes getShapeShapes(mxGraphics2DCanvas gc, mxCellState state) {
		float strokeThickness = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1f);
		Stroke stroke = new BasicStroke(strokeThickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		
		double w = state.getWidth();
		double h = state.getHeight();
		
		Area a1 = createShape(-w/2, -h/2, w, h, state);
		Shape outer = stroke.createStrokedShape(a1);
		Area a2 = new Area(outer);
		// a3 is copied before a1 is grown, because a4 is the same object as a1 and add mutates it.
		Area a3 = new Area(a1);
		a3.subtract(a2);
		Area a4 = a1;
		a4.add(a2);

		return new IShape.ShapeShapes(outer, a3, a4, false);
	}
}
