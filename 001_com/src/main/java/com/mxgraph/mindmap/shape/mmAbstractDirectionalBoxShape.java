/*
 * Base for box shapes whose outline depends on a direction string; subclasses build the outline
 * path in createShape from a position and size. paintShape rounds the cell bounds to whole pixels,
 * fills the path with an optional shadow and then outlines it, each only when configureGraphics
 * allows. getShapeShapes builds the same outline centred on the origin and derives the stroked
 * outline, the interior without the stroke and the union of both.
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

public abstract class mmAbstractDirectionalBoxShape extends mmBasicShape implements IShape
{
	private final transient String direction;

	public mmAbstractDirectionalBoxShape(String directionIn)
	{
		direction = directionIn;
	}

	protected final String getDirection()
	{
		return direction;
	}

	@Override
	public final void paintShape(mxGraphics2DCanvas canvas, mxCellState state)
	{
		Rectangle temp = new Rectangle(state.getRectangle());
		int x = temp.x;
		int y = temp.y;
		int w = temp.width;
		int h = temp.height;

		GeneralPath path = createShape(state, x, y, w, h);

		if (configureGraphics(canvas, state, true))
		{
			//fill
			canvas.fillShape(path, hasShadow(canvas, state));
		}
		if (configureGraphics(canvas, state, false))
		{
			//outline
			canvas.getGraphics().draw(path);
		}
	}

	protected abstract GeneralPath createShape(mxCellState state, float x, float y, float w, float h);

	/**
	 * The corner arc is the rounding factor times half the longer side, capped at half the shorter
	 * side, so the arcs of opposite corners never overlap.
	 */
	protected final float getArcSize(float w, float h)
	{
		float arcSize;
		if (w <= h)
		{
			arcSize = (float) (h * mxConstants.RECTANGLE_ROUNDING_FACTOR / 2);
			if (arcSize > w / 2f)
			{
				arcSize = w / 2f;
			}
		}
		else
		{
			arcSize = (float) (w * mxConstants.RECTANGLE_ROUNDING_FACTOR / 2);
			if (arcSize > h / 2f)
			{
				arcSize = h / 2f;
			}
		}
		return arcSize;
	}

	public final IShape.IShapeShapes getShapeShapes(mxGraphics2DCanvas canvas, mxCellState state)
	{
		// Width and height are read as doubles and not rounded, unlike paintShape, which uses the
		// integer rectangle.
		float w = (float) state.getWidth();
		float h = (float) state.getHeight();

		float strokewidth = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke stroke = new BasicStroke(strokewidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

		// The outer path centred on 0, 0
		Shape outerShape = createShape(state, -w / 2, -h / 2, w, h);
		Area outerS = new Area(outerShape);
		// The stroked outline of the outer path
		Stroke outerStroke = stroke;
		Shape outerPath = outerStroke.createStrokedShape(outerShape);
		Area outerP = new Area(outerPath);

		// fill -- the shape without its stroked outline
		Area fill = new Area(outerS);
		fill.subtract(outerP);

		// other -- the shape together with its stroked outline
		Area other = outerS;
		other.add(outerP);

		return new IShape.ShapeShapes(outerPath, fill, other);
	}
}
