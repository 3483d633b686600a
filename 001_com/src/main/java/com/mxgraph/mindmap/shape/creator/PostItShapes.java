package com.mxgraph.mindmap.shape.creator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

/**
 * Class that provides a factory for creating the "Post It ..."-like default graphic
 * from a Color.
 *
 * The image is constructed graphically by:
 * 1) Drawing a shadow.
 * 2) Filling in a background.
 * 3) Drawing the coloured post it.
 */
public final class PostItShapes
{

	/** The cell's width. */
	private static final int CELL_WIDTH = 108;
	
	/** The cell's height. */
	private static final int CELL_HEIGHT = 103;

	/** Hide constructor. This class will only be accessed statically. */
	private PostItShapes()
	{
		// Hidden constructor.
	}

	/**
	 * Create a "Post It ..."-like image from the specified colour.
	 * This images formed will be the exact size of the required image.
	 *
	 * @param colour The colour which will fill the post it in.
	 *
	 * @return The image.
	 */
	public static BufferedImage createPostIt(Color colour)
	{
		// ARGB keeps everything outside the outlines transparent.
		BufferedImage ideaImage = new BufferedImage(CELL_WIDTH, CELL_HEIGHT,
		                                            BufferedImage.TYPE_INT_ARGB);
		Graphics2D imageGraphics = ideaImage.createGraphics();
		imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		                               RenderingHints.VALUE_ANTIALIAS_ON);

		// Order matters: shadow first, then a white underlay, then the translucent note, so the
		// note covers most of the shadow.
		drawShadow(imageGraphics, 0, 0);
		// The note is drawn at 0.7 opacity; this white fill, inset by 1 so bottom-left (1,95)
		// becomes (2,94), stops the shadow showing through it.
		fillOpaqueBackground(imageGraphics, 0, 0);
		drawSticky(imageGraphics, colour, 0, 0);
		imageGraphics.dispose();

		return ideaImage;
	}

	/**
	 * Fill a white background behind the "Post It..." to allow us to mount
	 * the image over something else semi-transparently.
	 *
	 * @param g2d The Graphics object to paint.
	 * @param x The X offset.
	 * @param y The Y offset.
	 */
	private static void fillOpaqueBackground(Graphics2D g2d, double x, double y)
	{
		GeneralPath postIt = getPostItShape(x, y, 1);
		Color stickyBackground = Color.WHITE;

		// drawShadow left a 0.4 composite, so full opacity is set again.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		g2d.setColor(stickyBackground);
		g2d.fill(postIt);
	}

	/**
	 * Build the shadow shape.
	 *
	 * @param x The X offset.
	 * @param y The y offset.
	 */
	private static GeneralPath getPostItShadowShape(double x, double y)
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(ShapeConstants.POSTIT_BOTTOMLEFT_X + x, ShapeConstants.POSTIT_BOTTOMLEFT_Y + y);

		path.curveTo(ShapeConstants.POSTIT_BOTTOMLEFT_X + x,
			ShapeConstants.POSTIT_BOTTOMLEFT_Y + y, ShapeConstants.POSTITSHADOW_TOPCURVE_CONTROLX
				+ x, ShapeConstants.POSTITSHADOW_TOPCURVE_CONTROLY + y,
			ShapeConstants.POSTITSHADOW_TOPCURVE_ENDX + x, ShapeConstants.POSTITSHADOW_TOPCURVE_ENDY
				+ y);
		path.curveTo(ShapeConstants.POSTITSHADOW_TOPCURVE_ENDX + x,
			ShapeConstants.POSTITSHADOW_TOPCURVE_ENDY + y,
			ShapeConstants.POSTITSHADOW_BOTTOMCURVE_CONTROLX + x,
			ShapeConstants.POSTITSHADOW_BOTTOMCURVE_CONTROLY + y,
			ShapeConstants.POSTITSHADOW_BOTTOMCURVE_ENDX + x,
			ShapeConstants.POSTITSHADOW_BOTTOMCURVE_ENDY + y);

		// Closes the shadow back at the note's bottom-left corner.
		path.lineTo(ShapeConstants.POSTIT_BOTTOMLEFT_X + x, ShapeConstants.POSTIT_BOTTOMLEFT_Y + y);
		return path;

	}

	/**
	 * Build the Post It Shape.
	 *
	 * @param x The X offset.
	 * @param y The y offset.
	 *
	 * @return The Post it Shape.
	 */
	public static GeneralPath getPostItShape(double x, double y)
	{
		// An offset of 0 gives the outline exactly as the constants define it.
		return makePostItShape(x, y, 0.0f);
	}

	/**
	 * Build the Post It Shape, inset by the given offset.
	 *
	 * @param x The X offset.
	 * @param y The y offset.
	 * @param offset The inset applied to the outline.
	 *
	 * @return The Post it Shape.
	 */
	public static GeneralPath getPostItShape(double x, double y, float offset)
	{
		return makePostItShape(x, y, offset);
	}

	private static GeneralPath makePostItShape(double x, double y, float offset)
	{
		GeneralPath path = new GeneralPath();
		// offset moves each corner toward the inside, so its sign differs per corner.
		path.moveTo(ShapeConstants.POSTIT_BOTTOMLEFT_X + offset + x, ShapeConstants.POSTIT_BOTTOMLEFT_Y - offset + y);
		path.lineTo(ShapeConstants.POSTIT_TOPLEFT_X + offset + x, ShapeConstants.POSTIT_TOPLEFT_Y + offset + y);
		path.lineTo(ShapeConstants.POSTIT_TOPRIGHT_X - offset + x, ShapeConstants.POSTIT_TOPRIGHT_Y + offset + y);
		path.lineTo(ShapeConstants.POSTIT_RIGHTCURVE_STARTX - offset + x,
			ShapeConstants.POSTIT_RIGHTCURVE_STARTY - offset + y);
		path.curveTo(ShapeConstants.POSTIT_RIGHTCURVE_STARTX - offset + x,
			ShapeConstants.POSTIT_RIGHTCURVE_STARTY - offset + y,
			ShapeConstants.POSTIT_RIGHTCURVE_CONTROLX - offset + x,
			ShapeConstants.POSTIT_RIGHTCURVE_CONTROLY - offset + y,
			ShapeConstants.POSTIT_RIGHTCURVE_ENDX - offset + x,
			ShapeConstants.POSTIT_RIGHTCURVE_ENDY - offset + y);
		path.curveTo(ShapeConstants.POSTIT_RIGHTCURVE_ENDX - offset + x,
			ShapeConstants.POSTIT_RIGHTCURVE_ENDY - offset + y,
			ShapeConstants.POSTIT_BOTTOMCURVE_CONTROLX - offset + x,
			ShapeConstants.POSTIT_BOTTOMCURVE_CONTROLY - offset + y,
			ShapeConstants.POSTIT_BOTTOMCURVE_ENDX - offset + x,
			ShapeConstants.POSTIT_BOTTOMCURVE_ENDY - offset + y);

		return path;
	}

	/**
	 * Draw the image's shadow.
	 *
	 * @param g2d Graphics2D used for painting.
	 * @param x The X offset
	 * @param y The y offet
	 */
	private static void drawShadow(Graphics2D g2d, double x, double y)
	{
		g2d.setColor(Color.DARK_GRAY);
		GeneralPath postItShadow = getPostItShadowShape(x, y);

		float alpha = ShapeConstants.SHADOW_OPACITY;
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g2d.fill(postItShadow);

	}

	/**
	 * Draw the "Post it..." image, filling it with the specified colour.
	 *
	 * @param g2d The Graphics2D to paint.
	 * @param cellColour The cell's colour.
	 * @param x The X offset.
	 * @param y The Y offset.
	 */
	private static void drawSticky(Graphics2D g2d, Color cellColour, double x, double y)
	{
		float alpha = ShapeConstants.STICKY_OPACITY;
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

		GeneralPath postIt = getPostItShape(x, y);
		// Clipping to the note keeps the 115-wide fold band and the gradient inside the outline.
		g2d.setClip(postIt);

		Color defaultSticky = cellColour;
		g2d.setColor(defaultSticky);
		g2d.fill(postIt);

		// A darker band over the top 17 pixels, drawn at fold opacity.
		Color upperFoldColour = defaultSticky.darker();
		g2d.setPaint(upperFoldColour);

		float alphaBackground = ShapeConstants.FOLD_OPACITY;
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaBackground));
		g2d.fillRect((int) x, (int) y, ShapeConstants.UPPER_RECTANGLE_WIDTH,
			ShapeConstants.UPPER_RECTANGLE_HEIGHT);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		g2d.setColor(Color.BLACK);

		drawGradient(g2d, defaultSticky, (int) x, (int) y);

		// Clip and paint are cleared, but the composite stays at the gradient opacity.
		g2d.setClip(null);
		g2d.setPaint(null);

	}

	/**
	 * Draw a gradient on the icon.
	 *
	 * @param g2d The Graphics2D to paint.
	 * @param defaultSticky The default colour.
	 * @param x The X offset.
	 * @param y The Y offset.
	 */
	private static void drawGradient(Graphics2D g2d, Color defaultSticky, int x, int y)
	{
		GeneralPath gradientShape = getGradientShape(x, y);

		Point startPoint = new Point(ShapeConstants.GRADIENT_START_X + x,
			ShapeConstants.GRADIENT_START_Y + y);
		Point endPoint = new Point(ShapeConstants.GRADIENT_END_X + x, ShapeConstants.GRADIENT_END_Y
			+ y);

		// Runs from the note colour at (37,64) to white at (120,191); beyond the end point
		// GradientPaint keeps white.
		GradientPaint paint = new GradientPaint(startPoint, defaultSticky, endPoint, Color.WHITE);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
			ShapeConstants.GRADIENT_OPACITY));
		g2d.setPaint(paint);
		g2d.fill(gradientShape);
	}

	/**
	 * Build the gradient shape to paint.
	 *
	 * @param x The X offset.
	 * @param y The Y offset.
	 *
	 * @return The gradient shape to paint.
	 */
	private static GeneralPath getGradientShape(double x, double y)
	{
		GeneralPath path = new GeneralPath();
		// The gradient region starts and ends on the left edge, at y 90 and y 95.
		path.moveTo(0 + x, ShapeConstants.GRADIENT_TOPCURVE_STARTY + y);

		path.curveTo(0 + x, ShapeConstants.GRADIENT_TOPCURVE_STARTY + y,
			ShapeConstants.GRADIENT_TOPCURVE_CONTROLX + x,
			ShapeConstants.GRADIENT_TOPCURVE_CONTROLY + y,
			ShapeConstants.GRADIENT_TOPCURVE_ENDX + x, ShapeConstants.GRADIENT_TOPCURVE_ENDY + y);

		path.curveTo(ShapeConstants.GRADIENT_TOPCURVE_ENDX + x,
			ShapeConstants.GRADIENT_TOPCURVE_ENDY + y, ShapeConstants.GRADIENT_RIGHTCURVE_CONTROLX
				+ x, ShapeConstants.GRADIENT_RIGHTCURVE_CONTROLY + y,
			ShapeConstants.GRADIENT_RIGHTCURVE_ENDX + x, ShapeConstants.GRADIENT_RIGHTCURVE_ENDY
				+ y);
		path.curveTo(ShapeConstants.GRADIENT_RIGHTCURVE_ENDX + x,
			ShapeConstants.GRADIENT_RIGHTCURVE_ENDY + y,
			ShapeConstants.GRADIENT_BOTTOMCURVE_CONTROLX + x,
			ShapeConstants.GRADIENT_BOTTOMCURVE_CONTROLY + y,
			0 + x, ShapeConstants.GRADIENT_BOTTOMCURVE_ENDY + y);
		
		return path;
	}

}
