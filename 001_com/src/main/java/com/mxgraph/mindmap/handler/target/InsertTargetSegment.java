/*
 * Draws and hit-tests one quadrant-shaped segment of an insert target, plus the ring of satellite
 * options it shows when selected. The constructor maps the start angle to an outward pixel nudge
 * and a starting slot on a 12-slot ring. paint records the anchor as the segment's center, and
 * both hitTest and hitSatellite measure against that center. So paint must run before hit testing
 * gives a result. The satellite list is held by reference and handed out only as copies.
 */
package com.mxgraph.mindmap.handler.target;

import com.mxgraph.mindmap.util.mmConstants;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Representation of a segment of the insert target.
 * 
 */
public class InsertTargetSegment
		implements
			IInsertTargetSegment
{

	// Private

	private final transient InsertTargetMode mode;

	private final transient Color colour;

	private final transient ImageIcon icon;

	/**
	 * Start angle of the quadrant in degrees. The constructor treats 0, 90 and 180 specially and
	 * any other value like 270.
	 */
	private final transient int quadFrom;

	/**
	 * Angular width in degrees; it sizes the highlight arc in paint using integer division.
	 */
	private final transient int quadSpan;

	private transient List<IInsertTargetSatellite> satellites = new ArrayList<IInsertTargetSatellite>();

	/**
	 * A ±2 pixel nudge that points out of the quadrant. It shifts the segment shape and the icon.
	 */
	private final transient int offsetX;

	private final transient int offsetY;

	/**
	 * Slot, out of 12 around the ring, where this segment's satellites start; slot 0 is straight
	 * up.
	 */
	private transient int offsetIndex;

	/**
	 * Anchor from the most recent paint; stays null until the first paint.
	 */
	private transient Point center;

	// Public

	public InsertTargetSegment(InsertTargetMode modeIn, Color colourIn, ImageIcon imageIcon,
			List<IInsertTargetSatellite> satellitesIn, int quadFromIn, int quadSpanIn)
	{
		mode = modeIn;
		colour = colourIn;
		icon = imageIcon;
		satellites = satellitesIn;
		quadFrom = quadFromIn;
		quadSpan = quadSpanIn;
		offsetIndex = 0;
		// For example, quadFrom 0 nudges right and up (+2, -2) with slot 0, and quadFrom 90 nudges
		// left and up with slot 9.
		if (quadFrom == 0)
		{
			offsetY = -2;
			offsetX = 2;
		}
		else if (quadFrom == 90)
		{
			offsetY = -2;
			offsetX = -2;
			offsetIndex = 9;
		}
		else if (quadFrom == 180)
		{
			offsetY = 2;
			offsetX = -2;
			offsetIndex = 6;
		}
		else
		{
			offsetY = 2;
			offsetX = 2;
			offsetIndex = 3;
		}
	}

	public final void setSatelliteList(List<IInsertTargetSatellite> satellitesIn)
	{
		satellites = satellitesIn;
	}

	public final List<IInsertTargetSatellite> getSatelliteList()
	{
		return new ArrayList<IInsertTargetSatellite>(satellites);
	}

	public final boolean hitTest(Point point)
	{
		// Checks a 100×100 box centered on the last painted anchor. Before any paint it returns
		// false.
		return (center != null)
				&& new Rectangle(center.x - 50, center.y - 50, 100, 100).contains(point);
	}

	public final IInsertTargetSatellite hitSatellite(Point point)
	{
		IInsertTargetSatellite satellite = null;
		// Satellites are only tested inside a ring between 80 and 160 pixels from the center. The
		// first satellite whose own hitTest accepts the point wins.
		final double dist = Math.sqrt(Math.pow(point.y - center.y, 2)
				+ Math.pow(point.x - center.x, 2));
		final int radius = 80;
		if ((dist >= radius)
				&& (dist < (radius * 2)))
		{
			for (final IInsertTargetSatellite sat : satellites)
			{
				if (sat.hitTest(point))
				{
					satellite = sat;
					break;
				}
			}
		}
		return satellite;
	}

	public final InsertTargetMode getMode()
	{
		return mode;
	}

	public final void paint(Graphics2D graphicsIn, Point anchor, boolean selected)
	{
		// Stored so that later hit tests use the position last drawn.
		center = anchor;
		final Graphics2D segGraphics = (Graphics2D) graphicsIn.create();
		if (selected)
		{
			segGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mmConstants.ITARGET_SEG_SELECTED_ALPHA));
		}
		else
		{
			segGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mmConstants.ITARGET_SEG_ALPHA));
		}
		segGraphics.setColor(colour);
		final Area rect = InsertTargetHandle.getSegmentShape(offsetX, offsetY, anchor);
		segGraphics.fill(rect);

		// Icon position, pushed outwards into the segment's quadrant

		int width, height, segOffset, x, y;
		width = 32;
		height = 32;
		segOffset = 25;
		// For example, with offsetX -2 the icon's x is anchor.x - 16 - 26 = anchor.x - 42. With
		// offsetX +2 it is anchor.x - 16 + 26 = anchor.x + 10.
		x = anchor.x - (width / 2);
		y = anchor.y - (height / 2);
		if (offsetX < 0)
			x -= segOffset - (offsetX / 2);
		else
			x += segOffset + (offsetX / 2);
		if (offsetY < 0)
		{
			y -= segOffset - (offsetY / 2);
		}
		else
		{
			y += segOffset + (offsetY / 2);
		}

		// Draw satellites ?
		
		if (selected)
		{
			// Paint satellite icons..

			Graphics2D satGraphics = (Graphics2D) segGraphics.create();
			satGraphics.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			final double radius = mmConstants.ITARGET_OUTER_RADIUS;
			final double total = 12.0;
			// Centers the satellites on the segment's slot. With 4 satellites indexOff is 0, so
			// quadFrom 0 uses slots 0..3, which are angles -90°, -60°, -30° and 0°. With 6
			// satellites the slots run from -1 to 4.
			final double indexOff = (satellites.size() - 4.0) / 2.0;
			for (int index = 0; index < satellites.size(); index++)
			{
				final double offset = (offsetIndex - indexOff) + index;
				// Subtracting π/2 puts slot 0 at the top. Because screen y points down, increasing
				// slots move clockwise.
				final double angle = ((2 * Math.PI) * (offset / total)) - (Math.PI / 2);
				final int cx = (int) (Math.cos(angle) * radius);
				final int cy = (int) (Math.sin(angle) * radius);
				satellites.get(index).paint(satGraphics, new Point(anchor.x + cx, anchor.y + cy), angle);
			}
			satGraphics.dispose();

			// Highlight closest segment arc

			final int arcRadius = 80;
			// Arc2D angles are degrees counterclockwise from 3 o'clock. For quadFrom 0, quadSpan
			// 90 and 4 satellites, the center is 45, the span is 30*4 = 120, and the arc starts at
			// -15.
			final double centerAngle = quadFrom + (quadSpan / 2);
			final double newSpan = (quadSpan / 3) * satellites.size();
			final double start = centerAngle - (newSpan / 2);
			Arc2D segArc = new Arc2D.Double((anchor.x - arcRadius),
					(anchor.y - arcRadius), (arcRadius * 2), (arcRadius * 2), start,
					newSpan, Arc2D.OPEN);

			segGraphics.setStroke(new BasicStroke(mmConstants.ITARGET_SEG_ARC_STROKE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			segGraphics.draw(segArc);

			// Draw extension arcs

			segArc = new Arc2D.Double((anchor.x - arcRadius),
					(anchor.y - arcRadius), (arcRadius * 2), (arcRadius * 2), centerAngle
							- 2, 4, Arc2D.OPEN);
			// A short, thick 4-degree mark centered on the segment's middle angle.
			segGraphics.setStroke(new BasicStroke(8f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			segGraphics.draw(segArc);

		}

		// Render option icon.

		segGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.00f));
		segGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		segGraphics.drawImage(icon.getImage(), x, y, width, height, null);

		segGraphics.dispose();

	}

}
