/*
 * Paints connector end markers with a fresh default BasicStroke in place of the edge's own stroke,
 * so a marker never picks up the edge's width or dash pattern.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.shape.mxConnectorShape;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class mmConnectorShape extends mxConnectorShape
{
	@Override
	public final mxPoint paintMarker(mxGraphics2DCanvas canvas, mxCellState state, boolean source)
	{
		Stroke oldStroke = canvas.getGraphics().getStroke();

		canvas.getGraphics().setStroke(new BasicStroke());

		mxPoint p = super.paintMarker(canvas, state, source);

		// The saved stroke goes back afterwards because later drawing on the same Graphics2D
		// expects the edge stroke; the superclass's returned point passes through unchanged.
		canvas.getGraphics().setStroke(oldStroke);

		return p;
	}
}
