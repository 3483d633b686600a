/*
 * Builds a box with one pointed side for a given direction. Unrounded, it is a rectangle whose
 * right edge ends in a tip one eighth of the width beyond it. When the style asks for rounding, it
 * gets rounded corners and a bulging side instead. The path is drawn around the origin, mirrored
 * for "west", then moved into place, and getShapeBorder reserves the tip's width on the pointed
 * side.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class mmBoxPointedShape extends mmAbstractDirectionalBoxShape {
	private final int borderFraction = 8;

	public mmBoxPointedShape(String direction) {
		super(direction);
	}

	@Override
	protected final GeneralPath createShape(mxCellState cellState, float x, float y,
			float w, float h) {
		float dx = -w / 2;
		float dy = -h / 2;
		// Subtracting the negative half-sizes moves x and y to the box centre, where the
		// origin-centred path is translated at the end.
		x -= dx;
		y -= dy;
		
		// Example: w = 80 gives a tip 10 beyond the right edge.
		float borderWidth = w / borderFraction;

		GeneralPath path = new GeneralPath();

		// check if rounded
		boolean rounded = mxUtils.isTrue(cellState.getStyle(), mxConstants.STYLE_ROUNDED, false);

		if (rounded) {
			int dnrm = 5;
			int dnrm2 = 3;
			float third = 1f / 3;
		    
			float arcSizeW = getArcSize(w, h);
			float arcSizeH = getArcSize(h, h);
			
		    path.moveTo(dx+arcSizeW, dy);
		    path.lineTo(dx+w-arcSizeH, dy);
		    path.quadTo(dx+w-arcSizeH/2, dy, dx+w-arcSizeH/dnrm2, dy+2*arcSizeH/dnrm);		    
		    // Both control points sit past the right edge by borderWidth plus two thirds of
		    // arcSizeH, at one and two thirds of the height, giving a rounded bulge in place of
		    // the tip.
		    path.curveTo(dx+w+borderWidth+arcSizeH/dnrm2*2,dy+h*(2*third),dx+w+borderWidth+arcSizeH/dnrm2*2,dy+h*third,dx+w-arcSizeH/dnrm2, dy+h-2*arcSizeH/dnrm);
			path.quadTo(dx+w-arcSizeH/2, dy+h, dx+w-arcSizeH, dy+h);
			path.lineTo(dx+w-arcSizeH, dy+h);
		    path.lineTo(dx+arcSizeW, dy+h);
		    path.quadTo(dx, dy+h, dx, dy+h-arcSizeW);
		    path.lineTo(dx, dy+arcSizeW);
		    path.quadTo(dx, dy, dx+arcSizeW, dy);
		} else {
			path.moveTo(dx, dy);
			path.lineTo(dx + w, dy);
			path.lineTo(dx + w + borderWidth, dy + h / 2);
			path.lineTo(dx + w, dy + h);
			path.lineTo(dx, dy + h);
			path.lineTo(dx, dy);
		}

		// Mirroring must happen while the path is still centred on the origin, so the box flips in
		// place rather than across the canvas axis.
		if ("west".equals(getDirection())) {
			path.transform(AffineTransform.getScaleInstance(-1, 1));
		}
		
		path.transform(AffineTransform.getTranslateInstance(x, y));
		
		return path;
	}

	@Override
	public final double[] getShapeBorder(mxCellState state) {
		double widthF = state.getWidth() / borderFraction;
		double[] border = null;
		if ("west".equals(getDirection())) {
			// The tip's width goes into the second entry for "west" and into the fourth for any
			// other direction.
			border = new double[] { 0, widthF, 0, 0 };
		} else {
			border = new double[] { 0, 0, 0, widthF };
		}
		return border;
	}
}
