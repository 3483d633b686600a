/*
 * Builds the outline of a box with an arrowhead on one side. The arrow points east unless the
 * direction is "west", in which case the same path is mirrored. createShape draws the outline
 * around the origin, then moves it so the box body fills x..x+w, y..y+h while the head sticks out
 * past the box. getShapeBorder reports that overhang so mmBasicShape.getRectangle can widen the
 * drawn region to cover it. Both methods size the head through getWidthFraction and
 * getHeightFraction, so the head and the border stay in step.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class mmBoxArrowShape extends mmAbstractDirectionalBoxShape {
	public mmBoxArrowShape(String directionIn) {
		super(directionIn);
	}

	/**
	 * Divides the box width to size how far the head reaches past the side: a 100-wide box gets a
	 * 25-unit head.
	 */
	private final int widthFraction = 4; // widthFraction determines the
											// proportion of the width used by
											// the arrow
	private final int heightFraction = 4; // heightFraction determines the
											// proportion of the height used by
											// the arrow

	private final static int MIN_WIDTH_F = 2; // minimum width used by the
												// arrow
	private final static int MIN_HEIGHT_F = 2; // minimum height used by the
												// arrow

	@Override
	protected final GeneralPath createShape(mxCellState state, float x, float y, float w, float h) {

		// Drawing around the origin lets a single x scale of -1 mirror the shape in place for the
		// west direction.
		float xLoc = -w / 2;
		float yLoc = -h / 2;

		float widthF = getWidthFraction(w);
		float widthF2 = widthF / 2;
		float heightF = getHeightFraction(h);

		GeneralPath path = new GeneralPath();
		if (mxUtils.isTrue(state.getStyle(), mxConstants.STYLE_ROUNDED, false)) {
			int three = 3;
			float arc = getArcSize(w, h);
			// The head corners take the smaller of the body arc and the arc computed for an h by h
			// square, so a wide, short box does not round its head by the body's larger arc.
			float arrowArc = Math.min(arc, getArcSize(h, h));
			float arrowArc2 = arrowArc / 2;
			float arrowArc3 = arrowArc / three;

			path.moveTo(xLoc + arc, yLoc);
			path.lineTo(xLoc + w - widthF2 - arrowArc, yLoc);
			path.quadTo(xLoc + w - widthF2, yLoc, xLoc + w - widthF2, yLoc - arrowArc);
			path.lineTo(xLoc + w - widthF2, yLoc - heightF + arrowArc);
			path.quadTo(xLoc + w - widthF2, yLoc - heightF, xLoc + w - widthF2 + arrowArc3, yLoc - heightF + arrowArc2);

			path.lineTo(xLoc + w + widthF - arrowArc3 / 2, yLoc + h / 2 - arrowArc3);

			path.quadTo(xLoc + w + widthF, yLoc + h / 2, xLoc + w + widthF - arrowArc3 / 2, yLoc + h / 2 + arrowArc3);
			path.lineTo(xLoc + w - widthF2 + arrowArc3, yLoc + h + heightF - arrowArc2);
			path.quadTo(xLoc + w - widthF2, yLoc + h + heightF, xLoc + w - widthF2, yLoc + h + heightF - arrowArc2);
			path.lineTo(xLoc + w - widthF2, yLoc + h + arrowArc);
			path.quadTo(xLoc + w - widthF2, yLoc + h, xLoc + w - widthF2 - arrowArc, yLoc + h);
			path.lineTo(xLoc + arc, yLoc + h);
			path.quadTo(xLoc, yLoc + h, xLoc, yLoc + h - arc);
			path.lineTo(xLoc, yLoc + arc);
			path.quadTo(xLoc, yLoc, xLoc + arc, yLoc);
		} else {
			path.moveTo(xLoc, yLoc);
			path.lineTo(xLoc + w - widthF2, yLoc);
			// Head corners lie heightF above and below the box and the tip lies widthF past the
			// side at mid height; w=100, h=40 gives a tip 25 past the edge and corners 10 above
			// and below.
			path.lineTo(xLoc + w - widthF2, yLoc - heightF);
			path.lineTo(xLoc + w + widthF, yLoc + h / 2);
			path.lineTo(xLoc + w - widthF2, yLoc + h + heightF);
			path.lineTo(xLoc + w - widthF2, yLoc + h);
			path.lineTo(xLoc, yLoc + h);
			path.lineTo(xLoc, yLoc);
		}
		if ("west".equals(getDirection())) {
			path.transform(AffineTransform.getScaleInstance(-1, 1));
		}
		// Translating by (x + w/2, y + h/2) returns the body to its cell whether or not it was
		// mirrored, because the mirrored body still spans -w/2..w/2.
		path.transform(AffineTransform.getTranslateInstance(x - xLoc, y - yLoc));

		return path;
	}

	private float getWidthFraction(float width) {
		// Clamped so a tiny box still gets a visible head: width 4 gives 1, which is raised to 2.
		return Math.max(width / widthFraction, MIN_WIDTH_F);
	}

	private float getHeightFraction(float height) {
		return Math.max(height / heightFraction, MIN_HEIGHT_F);
	}

	/**
	 * Return the mmShapeBorder for the shape Shape Border extends region around
	 * the shape
	 */
	@Override
	public final double[] getShapeBorder(mxCellState state) {
		// Top Left Bottom Right
		double widthF = getWidthFraction((float) state.getWidth());
		double heightF = getHeightFraction((float) state.getHeight());
		double[] border;
		if ("west".equals(getDirection())) {
			// For west the head extends left, so the side margin moves from right to left; top and
			// bottom always carry heightF for the head corners.
			border = new double[] { heightF, widthF, heightF, 0 };
		} else {
			border = new double[] { heightF, 0, heightF, widthF };
		}
		return border;
	}

}
