package com.callavo.pascal.sketch.shape;

import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.model.SketchChild;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class to hold a transient shape along with useful utilities for configuring
 * graphics and painting a {@link SketchChild}.
 * <p>
 */
public class SketchShape {

	private static final int FULL_CIRCLE = 360;
	/**
	 * Rebuilt only when the cell's bounds differ from oldBounds; otherwise every call returns this
	 * same instance.
	 */
	private transient Shape shapeCache;

	private transient Rectangle2D oldBounds = null;

	/**
	 * Creates, stores and returns the shape associated with this
	 * {@link SketchChild}.
	 * 
	 * @param cell
	 *            the shape to configure
	 * @param scale
	 *            the scale of the current view
	 * @param translate
	 *            the amount the current view has been translated by
	 * @return configured shape
	 */
	public final Shape getShape(final SketchChild cell, final double scale, final mxPoint translate) {

		Shape shape;

		// check to see if the cache should be invalidated
		if ((oldBounds == null) || !oldBounds.equals(cell.getBounds())) {
			// A null oldBounds marks the first call, so a shape is always built at least once.
			shapeCache = null;
			oldBounds = cell.getBounds();
		}

		if (shapeCache == null) {
			// -- create the shape --
			final Point2D origin = new Point2D.Double(translate.getX() * scale, translate.getY() * scale);

			// Eraser, polygon, pencil and brush all share the open polyline from buildPoly; they
			// differ only in how configureGraphics and paintShape treat them.
			if ( SketchMode.ERASER.equals(cell.getTool())) {
				shape = buildPoly(cell, scale, origin);

			} else if ( SketchMode.POLYGON.equals(cell.getTool())) {
				shape = buildPoly(cell, scale, origin);

			} else if ( SketchMode.PENCIL.equals(cell.getTool())) {
				shape = buildPoly(cell, scale, origin);

			} else if ( SketchMode.BRUSH.equals(cell.getTool())) {
				shape = buildPoly(cell, scale, origin);

			} else if ( SketchMode.SPRAY_CAN.equals(cell.getTool())) {
				// Each point becomes a zero-length moveTo/lineTo segment, so the round-capped
				// stroke of width scale paints one dot per point; at scale 2 each dot is 2 pixels
				// wide.
				final List<Point2D> points = cell.getPoints();
				shape = new GeneralPath();

				for (int i = 0; i < points.size(); i++) {
					// Model to view is (x + tx) * scale; e.g. x 10, translate 5, scale 2 gives 30.
					final Point2D point = new Point2D.Double(points.get(i).getX() * scale + origin.getX(), 
					                                         points.get(i).getY() * scale + origin.getY());

					((GeneralPath) shape).moveTo(point.getX(), point.getY());
					((GeneralPath) shape).lineTo(point.getX(), point.getY());
				}

			} else if ( SketchMode.LINE.equals(cell.getTool())) {
				shape = new GeneralPath();
				final List<Point2D> points = cell.getPoints();
				// An empty point list leaves an empty path, which paints nothing.
				if (!points.isEmpty()) {
					((GeneralPath) shape).moveTo(points.get(0).getX() * scale + origin.getX(),

					points.get(0).getY() * scale + origin.getY());

					for (int i = 1; i < points.size(); i++) {
						((GeneralPath) shape).lineTo(points.get(i).getX() * scale + origin.getX(),

						points.get(i).getY() * scale + origin.getY());
					}
				}
			} else if ( SketchMode.ELLIPSE.equals(cell.getTool())) {
				final Rectangle2D rect = cell.getBounds();
				// A 360 degree open arc covers the whole ellipse, and wrapping it in an Area gives
				// a closed region for fill.
				shape = new Area(new Arc2D.Double(rect.getX() * scale + origin.getX(),

				rect.getY() * scale + origin.getY(), rect.getWidth() * scale, 
				
				rect.getHeight() * scale, 0.0d, FULL_CIRCLE, Arc2D.OPEN));

			} else { // rectangle
				// Every tool not matched above, including image and text, uses the cell bounds as
				// a rectangle; paintShape places images and text from its bounds.
				final Rectangle2D rect = cell.getBounds();
				shape = new Rectangle2D.Double(rect.getX() * scale + origin.getX(), 
				                               rect.getY() * scale + origin.getY(), 
				                               rect.getWidth() * scale, 
				                               rect.getHeight() * scale);
			}

			shapeCache = shape;
		} else {
			shape = shapeCache;
		}

		return shape;
	}

	/**
	 * Joins the points in list order as one open path; null or empty points give an empty path.
	 */
	private Shape buildPoly(final SketchChild cell, final double scale, final Point2D origin) {
		final List<Point2D> points = cell.getPoints();
		final Shape shape = new GeneralPath();

		if (points != null && !points.isEmpty()) {
			((GeneralPath) shape).moveTo(points.get(0).getX() * scale + origin.getX(),

			points.get(0).getY() * scale + origin.getY());

			for (int i = 1; i < points.size(); i++) {
				((GeneralPath) shape).lineTo(points.get(i).getX() * scale + origin.getX(),

				points.get(i).getY() * scale + origin.getY());
			}
		}

		return shape;
	}

	/**
	 * Configures the given graphics context with details from the indicated
	 * {@link SketchChild}.
	 * 
	 * @param graphics
	 *            the graphics to configure
	 * @param cell
	 *            the shape whose details are being used
	 * @param scale
	 *            the current scale
	 * @param background
	 *            true indicates the background details
	 * @return false if the shape in question doesn't draw a background and
	 *         background is true, true otherwise
	 */
	private boolean configureGraphics(final Graphics2D graphics, final SketchChild cell, final double scale, 
	                                  final boolean background) {

		// for the moment shapes without a fill colour don't draw a
		// background
		if (background && (cell.getFill() == null || SketchMode.ERASER.equals(cell.getTool()))) {
			// False makes paintShape skip the fill; the eraser never fills, even when it has a
			// fill colour.
			return false;
		}

		mxUtils.setAntiAlias(graphics, true, true);
		// AlphaComposite.getInstance throws IllegalArgumentException unless the opacity is in 0.0
		// to 1.0.
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, cell.getOpacity()));

		if ( SketchMode.SPRAY_CAN.equals(cell.getTool())) {
			// Spray dots use one model unit scaled to the view and ignore the cell width.
			graphics.setStroke(new BasicStroke((float) scale, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		} else {
			graphics.setStroke(new BasicStroke((float) (cell.getWidth() * scale), BasicStroke.CAP_ROUND, 
			                                   BasicStroke.JOIN_ROUND));
		}

		if (background) {
			graphics.setColor(cell.getFill());
		} else {
			graphics.setColor(cell.getStroke());
		}

		return true;
	}

	/**
	 * Paints the shape.
	 * 
	 * @param graphics
	 *            the graphics to use
	 * @param cell
	 *            the shape to paint
	 * @param scale
	 *            the current scale
	 * @param translate
	 *            the amount the view has been translated by
	 * @param toRender
	 *            indicated whether the paint is for rendering (in which case
	 *            additional logic is used)
	 */
	public final void paintShape(final Graphics2D graphics, final SketchChild cell, final double scale, 
	                             final mxPoint translate, final boolean toRender) {
		// the shape to render
		final Shape shape = getShape(cell, scale, translate);

		// rotate the shape in question
		graphics.rotate(cell.getRotation(), shape.getBounds().getCenterX(), shape.getBounds().getCenterY());

		// draw the "background" of the shape
		if (configureGraphics(graphics, cell, scale, true)) {
			graphics.fill(shape);
		}

		// draw the "foreground" of the shape
		configureGraphics(graphics, cell, scale, false);

		// special handler for the eraser case
		if ( SketchMode.ERASER.equals(cell.getTool())) {
			if (toRender) {
				graphics.setBackground(mmConstants.ALPHA_BACKGROUND); // TODO
				                                                      // configure
				                                                      // better
			}

			// The eraser's shape comes from buildPoly, so it is a GeneralPath here.
			if (shape instanceof GeneralPath) {
				try {
					final PathIterator pit = shape.getPathIterator(null);
					// Two slots suffice because buildPoly emits only moveTo and lineTo segments.
					final double[] coords = new double[2];
					final double width = (cell.getWidth() * scale);
					while (!pit.isDone()) {
						pit.currentSegment(coords);
						pit.next();
						if (toRender) {
							// Each vertex gets a width-by-width square centred on it; width 10 at
							// (50, 40) covers x 45 to 55 and y 35 to 45. clearRect uses the
							// background set above, fillRect the stroke colour.
							graphics.clearRect((int) (coords[0] - (width / 2)), (int) (coords[1] - (width / 2)), (int) width, (int) width);
						} else {
							graphics.fillRect((int) (coords[0] - (width / 2)), (int) (coords[1] - (width / 2)), (int) width, (int) width);
						}
					}
				} catch (Exception ex) {
					// The failure is logged and painting continues, so the rotation below is still
					// undone.
					Logger.getLogger(getClass()).warn("Failed in eraser painting " + toRender, ex);
				}
			}

		} else if ( SketchMode.IMAGE.equals(cell.getTool())) {
			// The image is stretched to the shape's integer bounds.
			graphics.drawImage(cell.getImage(), shape.getBounds().x, shape.getBounds().y, shape.getBounds().width, shape.getBounds().height, null);

		} else if ( SketchMode.TEXT.equals(cell.getTool())) {
			if (cell.getLabel() != null) {
				// The font size is scaled and truncated; 12 at scale 0.75 gives 9.
				graphics.setFont(new Font(cell.getFontFamily(), cell.getFontStyle(), (int) (cell.getFontSize() * scale)));

				final FontMetrics fm = graphics.getFontMetrics();
				// The first baseline sits one line height below the top edge, and each drawn line
				// moves it down by one more.
				int offsetY = fm.getHeight();

				// break the text into multiple lines
				for (String line : cell.getLabel().split("\\n")) {
					if (fm.getStringBounds(line, graphics).getWidth() > shape.getBounds().width) {
						String checkStr = "";

						for (char chr : line.toCharArray()) {
							// Wraps by character: when the next character would overflow the
							// width, the text so far is drawn and the new line starts with that
							// character.
							if (fm.getStringBounds(checkStr + chr, graphics).getWidth() > shape.getBounds().width) {
								graphics.drawString(checkStr, shape.getBounds().x, 
								                    shape.getBounds().y + offsetY);
								offsetY += fm.getHeight();
								checkStr = "";
							}
							checkStr += chr;
						}

						graphics.drawString(checkStr, shape.getBounds().x, shape.getBounds().y + offsetY);
						offsetY += fm.getHeight();

					} else {
						graphics.drawString(line, shape.getBounds().x, shape.getBounds().y + offsetY);
						offsetY += fm.getHeight();
					}
				}
			}

		} else {
			graphics.draw(shape);
		}

		// ...rotate back
		graphics.rotate(-cell.getRotation(), shape.getBounds().getCenterX(), shape.getBounds().getCenterY());
	}
}
