/*
 * Draws a node as a pair of round brackets, one half-ellipse curving out from each side of the
 * cell, optionally filled, and reports side margins so the widened drawing region covers them.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Color;
import java.awt.Rectangle;

public class mmBoxBracketShape extends mmBasicShape {

	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state) {
		Rectangle rect = state.getRectangle();

		int offsetAngle = -90;
		int lengthAngle = -180;
		int displace = 4;

		// Each half-ellipse is 4 offsets wide and centred on a cell edge, so at scale 1 (offset
		// 10) it bulges 20 units beyond the side.
		int newOffset = (int) (10.0 * state.getView().getScale());

		// Nothing is drawn when configureGraphics declines, for example for a floating text cell
		// whose stroke opacity is not 1.
		if (configureGraphics(canvas, state, false)) {
			// If we have a brush defined, colour in the shape
			boolean userDefined = mxUtils.isTrue(state.getStyle(), "userDefinedFillColour", false);
			Color fillColour = mxUtils.getColor(state.getStyle(), mxConstants.STYLE_FILLCOLOR);

			if (userDefined) {
				// Fills only when the fill is fully opaque; the stroke colour is saved and
				// restored so the outline drawn next keeps it.
				if (fillColour != null && 1 == mxUtils.getFloat(state.getStyle(), "fillOpacity", 1f)) {

					Color strokeColour = canvas.getGraphics().getColor();
					canvas.getGraphics().setColor(fillColour);
					canvas.getGraphics().fillArc(rect.x - (2 * newOffset), rect.y, displace * newOffset, rect.height, offsetAngle, lengthAngle);
					canvas.getGraphics().fillArc(rect.x + rect.width - (2 * newOffset), rect.y, displace * newOffset, rect.height, -offsetAngle, lengthAngle);
					canvas.getGraphics().setColor(strokeColour);
				}
			}

			// Start -90 with sweep -180 runs clockwise from bottom through left to top, giving the
			// left half; start 90 gives the right half.
			canvas.getGraphics().drawArc(rect.x - (2 * newOffset), rect.y, displace * newOffset, rect.height, offsetAngle, lengthAngle);
			canvas.getGraphics().drawArc(rect.x + rect.width - (2 * newOffset), rect.y, displace * newOffset, rect.height, -offsetAngle, lengthAngle);
		}

	}

	private final int offsetDividor = 10;

	@Override
	public final double[] getShapeBorder(mxCellState state) {
		float width = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1) - 2;
		// With stroke width 1 the side margin is 2 × (1 − 2 + 10) × scale, which is 18 at scale 1.
		int newOffset = (int) (2.0 * (width + offsetDividor) * state.getView().getScale());
		// Top Left Bottom Right
		return new double[] { 0, newOffset, 0, newOffset };
	}
}
