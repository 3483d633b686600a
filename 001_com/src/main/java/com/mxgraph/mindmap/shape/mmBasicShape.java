package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.shape.mxBasicShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Rectangle;

/**
 * Basic shape with support for fill and stroke opacity.
 */
public class mmBasicShape extends mxBasicShape {

	/**
	 * Widens the cell rectangle by the shape border, so parts drawn outside the cell are included.
	 * Each border side is already in scaled view units and is truncated: a side of 15.5 adds 15.
	 */
	public final Rectangle getRectangle(mxCellState state) {

		// Extend the rectangle to account for the Border if necessary
		double[] border = getShapeBorder(state);

		int top = (int) border[0];
		int left = (int) border[1];
		int bottom = (int) border[2];
		int right = (int) border[3];

		Rectangle rect = state.getRectangle();

		return new Rectangle(rect.x - left, rect.y - top, rect.width + left + right, rect.height + top + bottom);

	}

	/**
	 * Return the mmShapeBorder for the shape When a shape extends outside of the
	 * region defined by it's node, it can ask for this region to be extended
	 */
	public double[] getShapeBorder(mxCellState mmCellState) {
		// Top Left Bottom Right
		return new double[] { 0, 0, 0, 0 };
	}

	/**
	 * Return the insets for the shape
	 */
	public double[] getShapeInsets(mxCellState mmCellState) {
		// Left Top Right Bottom
		return new double[] { 0, 0, 0, 0 };
	}

	
	@Override
	protected final boolean configureGraphics(mxGraphics2DCanvas canvas, mxCellState state, boolean background) {

		if (state != null && state.getStyle() != null) {
			// Returning false makes callers skip this pass. A fill opacity other than exactly 1
			// skips the background, and a floating text cell with stroke opacity other than 1
			// skips the stroke.
			if (background && 1 != mxUtils.getFloat(state.getStyle(), "fillOpacity", 1f)) {
				return false;
			} else if(!background && state.getCell() instanceof mmFloatingTextCell && 1 != mxUtils.getFloat(state.getStyle(), "strokeOpacity", 1f)) {
				return false;
			}
			

			// The style opacity becomes a SRC_OVER alpha. Values outside 0..1 leave the current
			// composite alone.
			Float alpha = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_OPACITY, 1);
			Composite composite = canvas.getGraphics().getComposite();
			if (alpha != null && alpha >= 0 && alpha <= 1) {
				// The composite is replaced only when its alpha differs.
				if (!(composite instanceof AlphaComposite) || !Float.valueOf(((AlphaComposite) composite).getAlpha()).equals(alpha)) {
					canvas.getGraphics().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				}
			}

		}

		return super.configureGraphics(canvas, state, background);
	}

}
