/*
 * Builds and paints the tapered root or main branch of a mind map in one of many "branchArt"
 * styles. validateCurve turns the guide points into an mmTaperedCurve and asks BranchPatternStyle
 * for one or more shapes, which it caches in the shapes field. It rebuilds them only when the
 * curve is invalid or the points moved. paintPolyline first calls validateCurve and then draws
 * those cached shapes, so the layout of the array (how many shapes, and what each index means)
 * must match between the builder chosen in validateCurve and the drawing branch chosen in
 * paintPolyline. getStyleWidths converts style widths into scaled start and end widths and is also
 * usable statically.
 */
package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.resources.MMCResources;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmTaperedCurve;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.BranchPatternStyle;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

public class RootBranchShape extends mmBranchShape
{

	/**
	 * Scaled, this is the minimum start width for threeArrows and lightning, the divisor that
	 * gives the three-arrow end width, and the extra width of the highlight stroke.
	 */
	private static final int THREE_ARROW_MAX_WIDTH = 8;

	/**
	 * Divisor of the already scaled start width that gives the pencil centre line stroke, e.g.
	 * start 30 gives a stroke of 10.
	 */
	private static final int PENCIL_STROKE_MAX = 3;

	/**
	 * Divisor of the end width that gives the single-arrow line stroke before scaling, with a
	 * floor of 1.
	 */
	private static final int SINGLE_ARROW_STROKE_MAX = 5;

	/**
	 * Start width used when the style gives none or a non-positive one; also the floor for
	 * hand-drawn, dots and lines, and, halved, the floor for pencil and arm.
	 */
	public static final int MIN_ROOT_WIDTH_UNSCALED = 20;

	/**
	 * Upper bound, in unscaled pixels, on the longer side of a texture tile in getTextureDim.
	 */
	public static final int MAX_TILE_SIZE_UNSCALED = 200;

	/**
	 * Paths built by the last rebuild in validateCurve; index meaning depends on the branch art
	 * style.
	 */
	private transient Shape[] shapes;

	/**
	 * Shared tile image for the tile styles, chosen by checkForImage; stays null until a tile
	 * style is painted.
	 */
	private transient BufferedImage image;

	/**
	 * Decides whether the oneArrow style keeps its start width and drops the end width (root) or
	 * uses a fixed thin width.
	 */
	private final transient boolean isRoot;

	/**
	 * Used only to reach the graph's layout settings for the organic level.
	 */
	private final transient mxCellState state;

	public RootBranchShape(mxCellState stateIn, boolean rootBranch)
	{
		isRoot = rootBranch;
		state = stateIn;
	}

	private void setPaths(Shape[] pathsIn)
	{
		shapes = pathsIn;
	}

	@Override
	public final void validateCurve(List<mxPoint> points, double scale, Map<String, Object> style)
	{
		// Start and end widths
		double[] widths = getStyleWidths(style, scale);
		validateCurve(points, scale, style, widths);
	}

	/**
	 * Overload that takes precomputed widths, so paintPolyline can reuse the widths it already
	 * read. The curve is created once and then updated in place; all later calls push the current
	 * widths and points into it.
	 */
	private void validateCurve(List<mxPoint> points, double scale, Map<String, Object> style, double[] widths)
	{
		double startWidth = widths[0];
		double endWidth = widths[1];

		double shadowOffsetX = mxConstants.SHADOW_OFFSETX * scale;
		double shadowOffsetY = mxConstants.SHADOW_OFFSETY * scale;
		// Minimum shadow width is 1.4 times the diagonal length of the scaled shadow offset.
		double minShadowWidth = 1.4 * Math.sqrt(shadowOffsetX * shadowOffsetX + shadowOffsetY * shadowOffsetY);

		// Create curve if null
		if (curve == null)
		{
			curve = new mmTaperedCurve(points, startWidth, endWidth);
		}

		String branchArt = mxUtils.getString(style, "branchArt", "");
		boolean threeArrows = branchArt.equalsIgnoreCase("threeArrows");
		boolean outlineThin = branchArt.equalsIgnoreCase("outlineThin");
		boolean outlineThick = branchArt.equalsIgnoreCase("outlineThick");
		boolean lightning = branchArt.equalsIgnoreCase("lightning");
		boolean road = branchArt.equalsIgnoreCase("road");
		boolean pencil = branchArt.equalsIgnoreCase("pencil");
		boolean arm = branchArt.equalsIgnoreCase("arm");
		boolean brush = branchArt.equalsIgnoreCase("brush");
		boolean splash = branchArt.equalsIgnoreCase("splash");
		boolean singleArrow = branchArt.equalsIgnoreCase("oneArrow");
		boolean handDrawn = branchArt.equalsIgnoreCase("handDrawn");
		boolean handDrawnArrow = branchArt.equalsIgnoreCase("handDrawnArrow");
		boolean dots = branchArt.equalsIgnoreCase("dots");
		boolean lines = branchArt.equalsIgnoreCase("lines");

		// if a custom organic level is set - use it.
		int organicLevel = mxUtils.getInt(style, "organicLevel", -1);
		int organic = ((mmGraph) state.getView().getGraph()).getLayoutSettings().getOrganicLevel();
		boolean isLinear = (organicLevel == -1 && organic == 4)
			|| (organicLevel != -1 && organicLevel == 4);

		// These styles build from more than one line of the curve, so the curve is asked to
		// compute them.
		boolean multiline = (outlineThick || threeArrows || lightning);

		// Must run after the null check above, because it writes into the curve.
		calculateLabelEdgeBuffer(scale, startWidth, endWidth);

		// Updates the curve if style or points have changed externally
		((mmTaperedCurve) curve).setWidths(startWidth, endWidth);
		((mmTaperedCurve) curve).setMinShadowWidth(minShadowWidth);

		// Compares the incoming points with the curve's guide points, read before updateCurve is
		// given the new list.
		boolean doUpdate;
		doUpdate = checkForUpdated(points);

		((mmTaperedCurve) curve).updateCurve(points, multiline, false, threeArrows || lightning || dots || lines, isLinear);

		// Shapes are rebuilt only here; otherwise the cached shapes from an earlier call are kept.
		if (!((mmTaperedCurve) curve).isValid() || doUpdate)
		{
			if (dots || lines)
			{
				// Dots and lines use a start width of at least the scaled root minimum, e.g. at
				// scale 1 a start width of 12 becomes 20.
				setPaths(new Shape[] { BranchPatternStyle.markerPath((mmTaperedCurve) curve, (int) Math.max(startWidth, scale * MIN_ROOT_WIDTH_UNSCALED), (int) endWidth, lines) });
			}
			else
			{
				if (threeArrows)
				{
					setPaths(BranchPatternStyle.arrowFill((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (outlineThin)
				{
					setPaths(BranchPatternStyle.taperedPathOutline((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (outlineThick)
				{
					setPaths(BranchPatternStyle.taperedPathOutline2((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (lightning)
				{
					setPaths(BranchPatternStyle.boltPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (road)
				{
					setPaths(BranchPatternStyle.roadPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (pencil)
				{
					setPaths(BranchPatternStyle.pencilPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (arm)
				{
					setPaths(BranchPatternStyle.armPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (brush)
				{
					setPaths(BranchPatternStyle.brushPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (splash)
				{
					setPaths(BranchPatternStyle.splashPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth));
				}
				else if (singleArrow)
				{
					// The single arrow ignores the style start width and always uses the scaled
					// root minimum for its head.
					setPaths(BranchPatternStyle.singleArrowPath((mmTaperedCurve) curve, (int) (scale * MIN_ROOT_WIDTH_UNSCALED), (int) endWidth));
				}
				else if (handDrawn)
				{
					setPaths(BranchPatternStyle.sketchPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth, false));
				}
				else if (handDrawnArrow)
				{
					setPaths(BranchPatternStyle.sketchPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth, true));
				}
				else
				{
					// Any other value, including an empty or unknown branchArt and the tile
					// styles, gets the plain tapered path.
					setPaths(new GeneralPath[] { BranchPatternStyle.taperedPath((mmTaperedCurve) curve, (int) startWidth, (int) endWidth) });
				}
			}
		}
	}

	/**
	 * Returns true only when both lists exist, have the same size and differ at some index. Lists
	 * of different sizes, or a null list on either side, return false.
	 */
	private boolean checkForUpdated(List<mxPoint> points)
	{
		boolean doUpdate = false;
		List<mxPoint> before = ((mmTaperedCurve) curve).guidePoints;
		if (before != null && points != null && before.size() == points.size())
		{
			for (int i = 0; i < points.size(); i++)
			{
				if (!before.get(i).equals(points.get(i)))
				{
					doUpdate = true;
					break;
				}
			}
		}
		return doUpdate;
	}

	/**
	 * With equal start and end widths, the label is pushed out by a further half the width. For
	 * example, a width of 10 adds 5 to the scaled default buffer; tapered branches get only the
	 * scaled default buffer.
	 */
	private void calculateLabelEdgeBuffer(double scale, double startWidth, double endWidth)
	{
		// Adjust the label edge buffer based on our shape and set label to it if needed
		if (startWidth == endWidth)
		{
			curve.setLabelBuffer(scale * mxConstants.DEFAULT_LABEL_BUFFER + (endWidth / 2));
		}
		else
		{
			curve.setLabelBuffer(scale * mxConstants.DEFAULT_LABEL_BUFFER);
		}
	}

	/**
	 * Paints the cached shapes with the canvas graphics. The current colour or paint set by the
	 * caller is the branch colour, and contrast parts use a brighter or darker variant of it
	 * depending on whether it is dark. The lowerCurve and upperCurve arguments are not read.
	 */
	@Override
	protected final void paintPolyline(mxGraphics2DCanvas canvas, List<mxPoint> points, Map<String, Object> style,
			String lowerCurve, String upperCurve)
	{
		double scale = canvas.getScale();

		String branchArt = mxUtils.getString(style, "branchArt", "");
		boolean threeArrows = branchArt.equalsIgnoreCase("threeArrows");
		boolean outlineThin = branchArt.equalsIgnoreCase("outlineThin");
		boolean outlineThick = branchArt.equalsIgnoreCase("outlineThick");
		boolean tileSquare = branchArt.equalsIgnoreCase("tileSquares");
		boolean tileLattice = branchArt.equalsIgnoreCase("tileLattice");
		boolean tileSketchy = branchArt.equalsIgnoreCase("tileSketchy");
		boolean lightning = branchArt.equalsIgnoreCase("lightning");
		boolean road = branchArt.equalsIgnoreCase("road");
		boolean pencil = branchArt.equalsIgnoreCase("pencil");
		boolean arm = branchArt.equalsIgnoreCase("arm");
		boolean brush = branchArt.equalsIgnoreCase("brush");
		boolean splash = branchArt.equalsIgnoreCase("splash");
		boolean singleArrow = branchArt.equalsIgnoreCase("oneArrow");
		boolean handDrawn = branchArt.equalsIgnoreCase("handDrawn");
		boolean handDrawnArrow = branchArt.equalsIgnoreCase("handDrawnArrow");
		boolean dots = branchArt.equalsIgnoreCase("dots");
		boolean lines = branchArt.equalsIgnoreCase("lines");

		// Start and end widths of the curve
		double[] widths = getStyleWidths(style, scale);
		double startWidth = widths[0];

		//set the curve and the shapes here that need drawing
		validateCurve(points, scale, style, widths);

		// Core curve points are used for the end cap, the start dot and the texture direction.
		mxPoint[] corePoints = curve.getCurvePoints(mxCurve.CORE_CURVE);

		if (shapes != null && shapes.length > 0)
		{
			Graphics2D g2d = canvas.getGraphics();

			float maxStroke = 0;
			float currentStroke = 0;

			// For tile styles the branch is first filled with the plain colour. The paint is then
			// switched to the texture, and the default branch below fills shapes[0] again with it.
			if (tileSquare || tileLattice || tileSketchy)
			{
				checkForImage(tileSquare, tileLattice, tileSketchy);

				if (image != null)
				{
					canvas.fillShape(shapes[0]);
					Rectangle rect = getTextureDim(scale, corePoints);
					g2d.setPaint(new TexturePaint(image, rect));
				}
			}

			if (threeArrows)
			{
				for (Shape path : shapes)
				{
					canvas.fillShape(path);
				}
			}
			else if (singleArrow)
			{
				// Arrow head
				g2d.fill(shapes[0]);
				// Arrow line.
				maxStroke = (float) Math.max(widths[1] / SINGLE_ARROW_STROKE_MAX, 1);
				currentStroke = (float) (maxStroke * scale);
				BasicStroke stroke = new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(shapes[1]);
			}
			else if (lightning)
			{

				// Lightning draws shapes[1] in the contrast colour underneath, then shapes[0] in
				// the original colour on top.
				Color previousColor = g2d.getColor();
				if (mmUtils.isColourDark(previousColor))
				{
					g2d.setColor(mmUtils.brighter(previousColor));
				}
				else
				{
					g2d.setColor(mmUtils.darker(previousColor));
				}
				canvas.fillShape(shapes[1]);
				g2d.setColor(previousColor);
				canvas.fillShape(shapes[0]);
			}
			else if (outlineThick)
			{
				// Thick outline uses the reverse order of lightning: shapes[0] in the contrast
				// colour first, then shapes[1] in the original colour over it.
				Color previousColor = g2d.getColor();
				if (mmUtils.isColourDark(previousColor))
				{
					g2d.setColor(mmUtils.brighter(previousColor));
				}
				else
				{
					g2d.setColor(mmUtils.darker(previousColor));
				}
				canvas.fillShape(shapes[0]);
				g2d.setColor(previousColor);
				canvas.fillShape(shapes[1]);
			}
			else if (road)
			{
				//outline..
				maxStroke = 2;
				currentStroke = (float) (maxStroke * scale);
				BasicStroke stroke = new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(shapes[0]);
				// Centre stripe
				g2d.fill(shapes[1]);
			}
			else if (pencil)
			{
				// Outline of pencil
				Color previousColor = g2d.getColor();
				g2d.fill(shapes[0]);
				// Centre stroke line.
				if (mmUtils.isColourDark(previousColor))
				{
					g2d.setColor(mmUtils.brighter(previousColor));
				}
				else
				{
					g2d.setColor(mmUtils.darker(previousColor));
				}

				// startWidth is already scaled, so the stroke is not multiplied by scale again.
				maxStroke = (float) (startWidth / PENCIL_STROKE_MAX);
				currentStroke = maxStroke;

				BasicStroke stroke = new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(shapes[1]);
				g2d.setColor(mxUtils.parseColor("#FFF380"));
				g2d.fill(shapes[2]);
				g2d.setColor(previousColor);
			}
			else if (arm)
			{
				// Arm shape
				maxStroke = (float) startWidth;
				currentStroke = maxStroke;

				BasicStroke stroke = new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(shapes[0]);

				Color previousColor = g2d.getColor();
				g2d.setColor(Color.WHITE);
				g2d.fill(shapes[1]);

				// Thin outline of the white part
				g2d.setColor(previousColor);
				stroke = new BasicStroke((float) scale, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);

				g2d.draw(shapes[1]);
			}
			else if (brush && shapes.length == 6)
			{
				// Brush shape
				maxStroke = (float) startWidth;
				currentStroke = maxStroke;

				BasicStroke stroke = new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(shapes[0]);

				Color previousColor = g2d.getColor();

				g2d.setColor(Color.decode("#E5C38D"));
				g2d.fill(shapes[1]);

				g2d.setColor(Color.decode("#F0D2A3"));
				g2d.fill(shapes[2]);

				g2d.setColor(Color.decode("#D0B488"));
				g2d.fill(shapes[3]);

				//set color to be a variant of the current color
				if (mmUtils.isColourDark(previousColor))
				{
					g2d.setColor(mmUtils.brighter(previousColor));
				}
				else
				{
					g2d.setColor(mmUtils.darker(previousColor));
				}
				g2d.fill(shapes[4]);

				g2d.setColor(previousColor);
				g2d.fill(shapes[5]);
			}
			else if (splash && shapes.length == 4)
			{
				// Splash shape
				maxStroke = (float) startWidth;
				currentStroke = maxStroke;

				BasicStroke stroke = new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(shapes[0]);

				g2d.fill(shapes[1]);
				g2d.fill(shapes[2]);
				g2d.fill(shapes[3]);

			}
			else
			{
				if (handDrawn || handDrawnArrow)
				{
					g2d.fill(shapes[0]);

					if (handDrawnArrow)
					{
						g2d.fill(shapes[1]);
					}
				}
				else if (dots || lines)
				{
					canvas.fillShape(shapes[0]);
				}
				else
				{
					// default behaviour
					canvas.fillShape(shapes[0]);
					// A zero-length line with round caps paints a dot of diameter equal to the end
					// width at the last core point, which rounds off the tapered tip. It is drawn
					// only when there are more than two core points.
					if (corePoints != null && corePoints.length > 2)
					{
						BasicStroke end = new BasicStroke((float) widths[1], BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
						g2d.setStroke(end);
						g2d.draw(new Line2D.Double(corePoints[corePoints.length - 1].getX(), corePoints[corePoints.length - 1].getY(),
								corePoints[corePoints.length - 1].getX(), corePoints[corePoints.length - 1].getY()));
					}
				}
			}

			// Draw a round dot at the starting end of the line
			if (corePoints != null && !handDrawn && !handDrawnArrow)
			{
				BasicStroke stroke = new BasicStroke((float) startWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
				g2d.setStroke(stroke);
				g2d.draw(new Line2D.Double(corePoints[0].getX(), corePoints[0].getY(), corePoints[0].getX(), corePoints[0].getY()));
			}

			// Draw the thin outline
			if (outlineThin)
			{
				// Saves colour, stroke and composite and restores them afterwards, so the
				// highlight pass below starts from the branch's own settings.
				Composite previousComp = g2d.getComposite();
				Color previousColor = g2d.getColor();
				Stroke previousStroke = g2d.getStroke();

				if (mmUtils.isColourDark(previousColor))
				{
					g2d.setColor(mmUtils.brighter(previousColor));
				}
				else
				{
					g2d.setColor(mmUtils.darker(previousColor));
				}
				maxStroke = 2;
				currentStroke = (float) (maxStroke * canvas.getScale());
				g2d.setStroke(new BasicStroke(currentStroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				g2d.draw(shapes[1]);

				g2d.setColor(previousColor);
				g2d.setStroke(previousStroke);
				g2d.setComposite(previousComp);
			}

			// Highlight redraws the outline at 30% opacity with a stroke that is maxStroke plus
			// the scaled constant. maxStroke is 0 for styles that never set it, so those get just
			// the constant, e.g. 8 at scale 1.
			if (mxUtils.isTrue(style, "highlight"))
			{
				Composite previousComp = g2d.getComposite();
				Color previousColor = g2d.getColor();
				Stroke previousStroke = g2d.getStroke();

				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
				g2d.setColor(previousColor);
				// Translucent wide stroke around the shape.
				g2d.setStroke(new BasicStroke((float) (maxStroke + (THREE_ARROW_MAX_WIDTH * canvas.getScale())), BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND));
				if (threeArrows)
				{
					for (Shape path : shapes)
					{
						g2d.draw(path);
					}
				}
				else
				{
					g2d.draw(shapes[0]);
				}
				g2d.setColor(previousColor);
				g2d.setStroke(previousStroke);
				g2d.setComposite(previousComp);
			}

			g2d.dispose();
		}
	}

	/**
	 * Tile size is half the image size, scaled proportionally so that the longer side is at most
	 * the maximum. For example, a 500x300 image gives 250x150, capped to 200x120. A negative width
	 * is used when the chord from the first to the last core point points into angle ranges (-π,
	 * -π/2) or [0, π/2).
	 */
	private Rectangle getTextureDim(double scale, mxPoint[] corePoints)
	{
		int direction;
		// Integer division on the image size happens before the conversion to double.
		double imgW = image.getWidth() / 2;
		double imgH = image.getHeight() / 2;
		double width, height;
		if (imgW > imgH)
		{
			width = Math.min(MAX_TILE_SIZE_UNSCALED, imgW);
			height = width * (imgH / imgW);
		}
		else
		{
			height = Math.min(MAX_TILE_SIZE_UNSCALED, imgH);
			width = height * (imgW / imgH);
		}

		// With two or fewer core points there is no reliable direction, so the default of 1 is
		// used.
		if (corePoints != null && corePoints.length > 2)
		{
			int length = corePoints.length;
			double alpha = Math.atan2(corePoints[length - 1].getY() - corePoints[0].getY(), corePoints[length - 1].getX()
					- corePoints[0].getX());

			if (alpha < -(Math.PI / 2) || (alpha >= 0 && alpha < (Math.PI / 2)))
			{
				direction = -1;
			}
			else
			{
				direction = 1;
			}
		}
		else
		{
			direction = 1;
		}
		return new Rectangle(0, 0, (int) (direction * width * scale), (int) (height * scale));
	}

	// Uses the shared tile images instead of keeping a copy per shape
	private void checkForImage(boolean tileSquare, boolean tileLattice, boolean tileSketchy)
	{
		if (tileSquare && image != MMCResources.TILE_SQUARES_IMAGE)
		{
			image = MMCResources.TILE_SQUARES_IMAGE;
		}
		else if (tileLattice && image != MMCResources.TILE_LATTICE_IMAGE)
		{
			image = MMCResources.TILE_LATTICE_IMAGE;
		}
		else if (tileSketchy && image != MMCResources.TILE_SKETCHY_IMAGE)
		{
			image = MMCResources.TILE_SKETCHY_IMAGE;
		}

	}

	private double[] getStyleWidths(Map<String, Object> style, double scale)
	{
		return getStyleWidths(style, scale, isRoot);
	}

	/**
	 * Returns {start, end} widths already multiplied by scale. Non-positive style values fall back
	 * to the root minimum for the start and to 0 for the end. Some art styles then override these
	 * values. The static form lets callers compute widths without an instance.
	 */
	public static double[] getStyleWidths(Map<String, Object> style, double scale, boolean isRootBranch)
	{
		double[] widths = new double[2];
		String branchArt = mxUtils.getString(style, "branchArt", "");
		boolean pencil = branchArt.equalsIgnoreCase("pencil");
		boolean arm = branchArt.equalsIgnoreCase("arm");
		boolean lightning = branchArt.equalsIgnoreCase("lightning");
		boolean hand = branchArt.equalsIgnoreCase("handDrawn")
			|| branchArt.equalsIgnoreCase("handDrawnArrow");
		boolean threeArrows = branchArt.equalsIgnoreCase("threeArrows");
		boolean oneArrow = branchArt.equalsIgnoreCase("oneArrow");

		double start = mxUtils.getDouble(style, mmConstants.STYLE_STARTWIDTH, mmConstants.DEFAULT_STARTWIDTH);
		if (start > 0)
		{
			widths[0] = scale * start;
		}
		else
		{
			widths[0] = scale * MIN_ROOT_WIDTH_UNSCALED;
		}

		double end = mxUtils.getDouble(style, mmConstants.STYLE_ENDWIDTH, mmConstants.DEFAULT_ENDWIDTH);
		if (end > 0)
		{
			// A positive end width never drops below one pixel after scaling, e.g. 0.3 at scale 2
			// gives 1.
			widths[1] = Math.max(scale * end, 1);
		}
		else
		{
			widths[1] = 0;
		}

		if (pencil || arm)
		{
			// pencil and arm have a minimum width of half the root minimum width,
			// with the end width equal to the start width.
			if (widths[0] < (scale * MIN_ROOT_WIDTH_UNSCALED / 2))
			{
				widths[0] = scale * MIN_ROOT_WIDTH_UNSCALED / 2;
			}

			// End equals start, so the pencil and arm bodies have a constant width.
			widths[1] = widths[0];
		}
		else if (lightning)
		{
			//recalculate the width at root.
			widths[0] = Math.max(scale * THREE_ARROW_MAX_WIDTH, widths[0]);
			widths[1] = 0;
		}
		else if (oneArrow)
		{
			if (isRootBranch)
			{
				// no end width for the root branch
				widths[1] = 0;
			}
			else
			{
				// Non-root single arrows use a fixed 2-pixel width at scale 1 for both ends.
				widths[0] = (2 * scale);
				widths[1] = widths[0];
			}
		}
		else if (threeArrows)
		{
			widths[0] = Math.max(scale * THREE_ARROW_MAX_WIDTH, widths[0]);
			// Start 5 at scale 1 is raised to 8, which gives an end width of 1.
			widths[1] = widths[0] / THREE_ARROW_MAX_WIDTH;
		}
		else if (hand)
		{
			// Reads the raw style value again, so a non-positive start still ends at the scaled
			// root minimum.
			widths[0] = Math.max(scale * start, scale * MIN_ROOT_WIDTH_UNSCALED);
		}

		return widths;
	}

	/**
	 * Uses the curve bounds as a quick rejection test before checking each cached shape. It
	 * returns false when the curve or shapes have not been built yet.
	 */
	public final boolean intersectsRect(Rectangle rect)
	{
		if (curve != null && curve.getBounds() != null && curve.getBounds().getRectangle().intersects(rect) && shapes != null)
		{
			for (Shape shape : shapes)
			{
				if (shape.intersects(rect))
				{
					return true;
				}
			}
		}
		return false;
	}
}
