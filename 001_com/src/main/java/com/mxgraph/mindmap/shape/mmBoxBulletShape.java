/*
 * Builds a box with a rounded bulge on one side, east by default and mirrored for "west". Like the
 * arrow shape, it draws around the origin and then translates the path into the cell. createShape
 * draws two cubic curves that meet at the bulge tip, a quarter of the width past the side.
 * getShapeBorder reports that same quarter width as the side margin, so the widened drawing region
 * covers the bulge.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class mmBoxBulletShape extends mmAbstractDirectionalBoxShape {
	public mmBoxBulletShape(String directionIn) {
		super(directionIn);
	}

	/**
	 * A box 80 wide gets a bulge reaching 20 past its side; unlike the arrow head, there is no
	 * minimum size.
	 */
	private final int borderFraction = 4; // borderFraction determines the
											// proportion of the width used by
											// the bullet

	@Override
	protected final GeneralPath createShape(mxCellState state, float x, float y, float w, float h) {

		float xLoc = -w / 2;
		float yLoc = -h / 2;

		int three = 3;
		int five = 5;

		float borderW = w / borderFraction;
		float borderW2 = borderW / 2;
		float h2 = h / 2;
		// h3 and h6 place control points at thirds and sixths of the height, so both curves arrive
		// vertically at mid height, the bulge's farthest point, and join without a kink.
		float h3 = h / three;
		float h6 = h3 / 2;
		GeneralPath path = new GeneralPath();
		if (mxUtils.isTrue(state.getStyle(), mxConstants.STYLE_ROUNDED, false)) {
			float arc = getArcSize(w, h);

			// In the rounded form the bulge side uses the arc of an h by h square, so its corners
			// follow the height rather than the body arc.
			float bulletArc = getArcSize(h, h);
			float bulletArc2 = bulletArc / 2;
			float bulletArc4 = bulletArc2 / 2;
			float bulletArc6 = bulletArc2 / three;

			path.moveTo(xLoc + arc, yLoc);
			path.lineTo(xLoc + w - bulletArc, yLoc);
			path.quadTo(xLoc + w - bulletArc2, yLoc, xLoc + w - bulletArc4, yLoc + bulletArc6);
			path.curveTo(xLoc + w + borderW2, yLoc + h6, xLoc + w + borderW, yLoc + h3, xLoc + w + borderW, yLoc + h2);
			path.curveTo(xLoc + w + borderW, yLoc + (2 * h3), xLoc + w + borderW2, yLoc + (five * h6), xLoc + w - bulletArc4, yLoc + h - bulletArc6);
			path.quadTo(xLoc + w - bulletArc2, yLoc + h, xLoc + w - bulletArc, yLoc + h);
			path.lineTo(xLoc + arc, yLoc + h);
			path.quadTo(xLoc, yLoc + h, xLoc, yLoc + h - arc);
			path.lineTo(xLoc, yLoc + arc);
			path.quadTo(xLoc, yLoc, xLoc + arc, yLoc);
		} else {
			path.moveTo(xLoc, yLoc);
			path.lineTo(xLoc + w, yLoc);

			path.curveTo(xLoc + w + borderW2, yLoc + h6, xLoc + w + borderW, yLoc + h3, xLoc + w + borderW, yLoc + h2);
			path.curveTo(xLoc + w + borderW, yLoc + (2 * h3), xLoc + w + borderW2, yLoc + (five * h6), xLoc + w, yLoc + h);

			path.lineTo(xLoc, yLoc + h);
			path.lineTo(xLoc, yLoc);
		}
		if ("west".equals(getDirection())) {
			path.transform(AffineTransform.getScaleInstance(-1, 1));
		}
		// Translating by half the size after the optional mirror puts the body back at x..x+w,
		// y..y+h.
		path.transform(AffineTransform.getTranslateInstance(x - xLoc, y - yLoc));

		return path;
	}

	/**
	 * Return the mmShapeBorder for the shape
	 */
	@Override
	public final double[] getShapeBorder(mxCellState state) {
		// Top Left Bottom Right
		double widthF = state.getWidth() / borderFraction;
		double[] border;
		if ("west".equals(getDirection())) {
			// West moves the margin to the left side; top and bottom stay 0 because the bulge
			// stays within the box height.
			border = new double[] { 0, widthF, 0, 0 };
		} else {
			border = new double[] { 0, 0, 0, widthF };
		}
		return border;
	}
}
