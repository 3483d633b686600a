package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.util.mmCurve;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.List;

import org.apache.log4j.Logger;

public class mmCurveShape extends mxCurveShape
{
	public mmCurveShape()
	{
		super(new mmCurve());
	}

	public mmCurveShape(mxCurve curve)
	{
		super(curve);
	}

	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		List<mxPoint> points = state.getAbsolutePoints();

		// A missing point list, or any null point in it, skips painting entirely rather than
		// handing incomplete geometry to the curve.
		if (points == null)
		{
			return;
		}

		for (mxPoint p : points)
		{
			if (p == null)
			{
				return;
			}
		}

		super.paintShape(canvas, state);
	}

	@Override
	public final mxPoint paintMarker(mxGraphics2DCanvas canvas, mxCellState state, boolean source)
	{
		Stroke oldStroke = canvas.getGraphics().getStroke();

		canvas.getGraphics().setStroke(new BasicStroke());

		// If marker painting throws, the exception is logged and null is returned instead of
		// propagating.
		try
		{
			mxPoint p = super.paintMarker(canvas, state, source);

			canvas.getGraphics().setStroke(oldStroke);

			return p;
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass())
				.warn("Failed to paint arrow marker, log and continue ", e);
		}

		return null;
	}

}
