package com.mxgraph.mindmap.shape.creator;

/**
 * Constants to be used for the post it shapes.
 */
public final class ShapeConstants
{

	/**
	 * An offset for placing a background rectangle behind an image, used to 
	 * create a background and therefore the opacity illusion.
	 */
	public static final int OPAQUE_BACKGROUND_OFFSET = 1;

	/** The Post It's bottom-left corner. */
	public static final float POSTIT_BOTTOMLEFT_X = 1;

	/** The Post It's bottom-left corner. */
	public static final float POSTIT_BOTTOMLEFT_Y = 95;

	/** The Post It's top-left corner. */
	public static final float POSTIT_TOPLEFT_X = 2;

	/** The Post It's top-left corner. */
	public static final float POSTIT_TOPLEFT_Y = 1;

	/** The Post It's top-right corner. */
	public static final float POSTIT_TOPRIGHT_X = 98;

	/** The Post It's top-right corner. */
	public static final float POSTIT_TOPRIGHT_Y = 0;

	/** The Post It's right curve's start point. */
	public static final float POSTIT_RIGHTCURVE_STARTX = 99;

	/** The Post It's right curve's start point. */
	public static final float POSTIT_RIGHTCURVE_STARTY = 63;

	/** The Post It's right curve's control point. */
	public static final float POSTIT_RIGHTCURVE_CONTROLX = 98;

	/** The Post It's right curve's control point. */
	public static final float POSTIT_RIGHTCURVE_CONTROLY = 74;

	/** The Post It's right curve's end point. */
	public static final float POSTIT_RIGHTCURVE_ENDX = 103;

	/** The Post It's right curve's end point. */
	public static final float POSTIT_RIGHTCURVE_ENDY = 81;

	/** The Post It's bottom curve's control point. */
	public static final float POSTIT_BOTTOMCURVE_CONTROLX = 65;

	/** The Post It's bottom curve's control point. */
	public static final float POSTIT_BOTTOMCURVE_CONTROLY = 103;

	/** The Post It's bottom curve's end point. */
	public static final float POSTIT_BOTTOMCURVE_ENDX = 0;

	/** The Post It's bottom curve's end point. */
	public static final float POSTIT_BOTTOMCURVE_ENDY = 95;

	/** The Post It's upper rectangle's width. */
	public static final int UPPER_RECTANGLE_WIDTH = 115;

	/** The Post It's upper rectangle's height. */
	public static final int UPPER_RECTANGLE_HEIGHT = 17;

	/** The Shadow's top curve's control point. */
	public static final float POSTITSHADOW_TOPCURVE_CONTROLY = 106;

	/** The Shadow's top curve's control point. */
	public static final float POSTITSHADOW_TOPCURVE_CONTROLX = 68;

	/** The Shadow's top curve's end point. */
	public static final float POSTITSHADOW_TOPCURVE_ENDX = 102;

	/** The Shadow's top curve's end point. */
	public static final float POSTITSHADOW_TOPCURVE_ENDY = 89;

	/** The Shadow's bottom curve's control point. */
	public static final float POSTITSHADOW_BOTTOMCURVE_CONTROLX = 94;

	/** The Shadow's bottom curve's control point. */
	public static final float POSTITSHADOW_BOTTOMCURVE_CONTROLY = 74;

	/** The Shadow's bottom curve's end point. */
	public static final float POSTITSHADOW_BOTTOMCURVE_ENDX = 94;

	/** The Shadow's bottom curve's end point. */
	public static final float POSTITSHADOW_BOTTOMCURVE_ENDY = 63;

	/** The gradient's top curve's start Y. */
	public static final float GRADIENT_TOPCURVE_STARTY = 90;

	/** The gradient's top curve's control point. */
	public static final float GRADIENT_TOPCURVE_CONTROLX = 108;

	/** The gradient's top curve's control point. */
	public static final float GRADIENT_TOPCURVE_CONTROLY = 96;

	/** The gradient's top curve's end point. */
	public static final float GRADIENT_TOPCURVE_ENDX = 106;

	/** The gradient's top curve's end point. */
	public static final float GRADIENT_TOPCURVE_ENDY = 30;

	/** The gradient's right curve's control point. */
	public static final float GRADIENT_RIGHTCURVE_CONTROLX = 98;

	/** The gradient's right curve's control point. */
	public static final float GRADIENT_RIGHTCURVE_CONTROLY = 74;

	/** The gradient's right curve's end point. */
	public static final float GRADIENT_RIGHTCURVE_ENDX = 115;

	/** The gradient's right curve's end point. */
	public static final float GRADIENT_RIGHTCURVE_ENDY = 81;

	/** The gradient's bottom curve's control point. */
	public static final float GRADIENT_BOTTOMCURVE_CONTROLX = 65;

	/** The gradient's bottom curve's control point. */
	public static final float GRADIENT_BOTTOMCURVE_CONTROLY = 103;

	/** The gradient's bottom curve end's Y. */
	public static final float GRADIENT_BOTTOMCURVE_ENDY = 95;

	/** The inner gradient's start point's x coordinate. */
	public static final int GRADIENT_START_X = 37;

	/** The inner gradient's start point's y coordinate. */
	public static final int GRADIENT_START_Y = 64;

	/** The inner gradient's end point's x coordinate. */
	public static final int GRADIENT_END_X = 120;

	/** The inner gradient's end point's y coordinate. */
	public static final int GRADIENT_END_Y = 191;	
	
	/** The shadow's opacity. */
	public static final float SHADOW_OPACITY = 0.4f;	
	
	/** the sticky note's opacity. */
	public static final float STICKY_OPACITY = 0.7f;
	/** The fold's opacity. */
	public static final float FOLD_OPACITY = 0.1f;
	/** The gradient's opacity. */
	public static final float GRADIENT_OPACITY = 0.3f;
	
	/** Hide the Constructor. This class will be accessed statically only. */
	private ShapeConstants()
	{
		// Hidden.
	}

}
