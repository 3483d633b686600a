package com.mxgraph.mindmap.shape;

import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.swing.util.mxSwingConstants;
import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.canvas.mxICanvas;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.shape.mxRectangleShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

/**
 * A rectangular shape. Extends {@link mxRectangleShape} to limit the fillet
 * on rounded shapes to a fixed maximum, scaled with the canvas.
 * 
 */
public class mmRectangleShape extends mxRectangleShape implements IShape{
	
	/**
	 * The canvas used for painting the shape
	 */
	private transient mxICanvas canvas;
	/**
	 * The maximum arc size at a scale of 1.
	 */
	private static final double MAX_ARC_DO = 30.0;
	
	/**
	 * Returns the arc size of the rectanlge
	 * @return The arc size
	 */
	@Override
	public final int getArcSize(final int w, final int h){
		// Truncates the fractional arc, e.g. 12.9 becomes 12.
		return (int) getArcSizeDouble(w, h);
	}
	
	/**
	 * @param width
	 * @param height
	 * @return the arc size
	 */
	public final double getArcSizeDouble(final double width, final double height)
	{
		// The arc scales with the longer side, capped at half the shorter side and at 30 times the
		// canvas scale, e.g. w=200, h=40 gives min(200 * factor, 20, 30 * scale).
		double arc;

		if (width <= height)
		{
			arc = height * mxConstants.RECTANGLE_ROUNDING_FACTOR;
			
			if (arc > width / 2.0){
				arc = width / 2.0;
			}
		}
		else
		{
			arc = width * mxConstants.RECTANGLE_ROUNDING_FACTOR;
			if (arc > height / 2.0)
			{
				arc = height / 2.0;
			}
		}
		
		final double arc2;
		// Before the first paint no canvas is known, so the cap uses scale 1.
		if(canvas==null){
			arc2 = 1.0;
		}else{
			arc2 = canvas.getScale();
		}
		final double arc3 = arc2 * MAX_ARC_DO;
		
		return Math.min(arc3, arc);
		
	}

	/**
	 * Paints the mmRectangleShape
	 */
	@Override
	public final void paintShape(final mxGraphics2DCanvas canvasIn, final mxCellState state)
	{
		// Stored so getArcSizeDouble can scale its cap; later arc sizes use the most recently
		// painted canvas.
		canvas = canvasIn;
		
		
		//never paint shapes for branch nodes as they already have their own shape drawn and painting this can obscure them
		if(state.getCell()instanceof mmBranchNodeCell){
			return;
		}
		
		Map<String, Object> style = state.getStyle();

		
		if (mxUtils.isTrue(style, mxConstants.STYLE_ROUNDED, false))
		{
			float strokeWidth = mxUtils.getFloat(state.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
			// Half the stroke width widens the clip test so a border drawn outside the rectangle
			// still counts.
			int sw = (int) (strokeWidth / 2.0f);
			Rectangle tmp = state.getRectangle();
			int x = tmp.x;
			int y = tmp.y;
			int w = tmp.width;
			int h = tmp.height;
			int radius = getArcSize(w, h);
			boolean shadow = hasShadow(canvasIn, state);
			int shadowOffsetX = shadow ? mxConstants.SHADOW_OFFSETX : 0;
			int shadowOffsetY = shadow ? mxConstants.SHADOW_OFFSETY : 0;

			// Painting is skipped when the shape, its stroke and its shadow all miss the clip.
			if (canvasIn.getGraphics().hitClip(x - sw, y - sw, w + shadowOffsetX + (int) strokeWidth,
										   h + shadowOffsetY + (int) strokeWidth))
			{
				// Draws the shadow
				if (shadow)
				{
					canvasIn.getGraphics().setColor(mxSwingConstants.SHADOW_COLOR);
					canvasIn.getGraphics().fillRoundRect(x + mxConstants.SHADOW_OFFSETX, y
														+ mxConstants.SHADOW_OFFSETY, w, h, radius,
														radius);
				}

				// Draws the shape
				// Paints the background and border
				if (configureGraphics(canvasIn, state, true))
				{
					canvasIn.getGraphics().fillRoundRect(x, y, w, h, radius, radius);
				}

				if (configureGraphics(canvasIn, state, false))
				{
					canvasIn.getGraphics().drawRoundRect(x, y, w, h, radius, radius);
				}
			}
		}
		else // this just does a normal rectangle
		{
			
			super.paintShape(canvasIn,state);
			
		}
		
	}

	/**
	 * Prepares the graphics context before painting.
	 * @param canvasIn The canvas to paint with
	 * @param stateIn The cell state of the cell being painted
	 * @param fillOrStroke Whether or not to fill or stroke the graphics
	 */
	@Override
	protected final boolean configureGraphics(mxGraphics2DCanvas canvasIn, 
			mxCellState stateIn, boolean fillOrStroke)
	{
		
		if(stateIn!=null && stateIn.getStyle()!=null){
			//stop painting shape with invisible colours
			if(fillOrStroke){
				// Fill is drawn only when fill opacity is exactly 1 (the default), so any
				// translucent fill is left out.
				if(1.0f!=mxUtils.getFloat(stateIn.getStyle(),mmConstants.STYLE_FILL_OPACITY,1.0f)){
					return false;
				}
			}else if(!fillOrStroke&&stateIn.getCell() instanceof mmFloatingTextCell){
				// Floating text borders are drawn only when strokeOpacity is exactly 1; the
				// default of 0 hides them unless the style sets it.
				if(1.0f!=mxUtils.getFloat(stateIn.getStyle(),"strokeOpacity",0.0f))
				{
					return false;
				}
			}
			// The -1 default means "no opacity in style", which leaves the composite untouched; it
			// is only replaced when its alpha differs.
			Float alpha		= mxUtils.getFloat(stateIn.getStyle(), mxConstants.STYLE_OPACITY, -1);
			Composite type	= canvasIn.getGraphics().getComposite();
			
			if (alpha!=null && alpha >= 0.0F && alpha <= 1.0F){
				
				if(!(type instanceof AlphaComposite) ||
				 !Float.valueOf(((AlphaComposite)type).getAlpha()).equals(alpha)){
					
					canvasIn.getGraphics().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha.floatValue()));
				}	
			}
			
		}
		return super.configureGraphics(canvasIn, stateIn, fillOrStroke);
	}

	/**
	 * Shapes are centred on the origin. The border is the stroked outline, the fill is the
	 * interior minus the border, and the outline is the shape plus the border.
	 */
	public final IShapeShapes getShapeShapes(mxGraphics2DCanvas canvasIn, mxCellState cellState)
	{
		double w = cellState.getWidth();
		double h = cellState.getHeight();

		Shape shape;
		boolean rounded = mxUtils.isTrue(cellState.getStyle(), mxConstants.STYLE_ROUNDED, false);

		if (rounded)
		{
			double radius = getArcSizeDouble(w, h);
			shape = new RoundRectangle2D.Double(-w / 2, -h / 2 , w , h , radius , radius);
		}
		else
		{
			shape=new Rectangle2D.Double(-w/2 ,-h/2,w,h);
		}

		float strokeWidth = mxUtils.getFloat(cellState.getStyle(), mxConstants.STYLE_STROKEWIDTH, 1);
		Stroke stroke = new BasicStroke(strokeWidth);
		Area border = new Area(stroke.createStrokedShape(shape));
		Area shapeArea = new Area(shape);
		// Copied before outline, which aliases shapeArea, is enlarged below.
		Area fill = new Area(shapeArea);
		fill.subtract(border);
		Area outline = shapeArea;
		outline.add(border);

		return new ShapeShapes(border, fill, outline, rounded);
	}
	
}
