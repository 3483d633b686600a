/*
 * One selectable option on an insert target segment. It carries an action id, a cell, an icon, an
 * optional tooltip and action parameters, plus a drag-and-drop flag and a preview image. Painting
 * records the center it was drawn at and draws a translucent outline with the icon on top. Hit
 * tests measure against that recorded center, so a satellite reports no hit until it has been
 * painted. The outline is rotated once, on the first paint, and only translated afterwards.
 */
package com.mxgraph.mindmap.handler.target;

import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.model.mxICell;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class InsertTargetSatellite
		implements IInsertTargetSatellite
{

	private final transient String actionId;

	private final transient mxICell cell;

	private final transient ImageIcon icon;
	
	/**
	 * Kept as the varargs array passed in, and handed out only as clones.
	 */
	private final transient Object[] actionParams;

	private transient boolean dnd;

	private transient BufferedImage dndPreview;
	
	/**
	 * Outline centered at the origin; it is replaced by a rotated copy on the first paint and is
	 * never translated.
	 */
	private transient Area satShape;

	/**
	 * Center from the most recent paint; null until the first one.
	 */
	private transient Point center;

	/**
	 * Set after the first rotation, so later paints ignore their offset angle.
	 */
	private transient boolean rotated = false;

	private transient String tooltip;
	
	public InsertTargetSatellite(
		final String actionIn,
		final mxICell cellIn,
		final ImageIcon iconIn,
		final boolean dndEnabled,
		final BufferedImage preview,
		final Object... parameters)
	{
		this.actionId = actionIn;
		this.cell = cellIn;
		this.icon = iconIn;
		this.actionParams = parameters;
		this.dnd = dndEnabled;
		this.dndPreview = preview;

		// Starts from the unrotated outline; transformShape applies the rotation later.
		this.satShape = InsertTargetHandle.getSatelliteShape( 0);
	}

	public InsertTargetSatellite(
		final String actionIn,
		final mxICell cellIn,
		final String tooltipIn,
		final ImageIcon iconIn,
		final boolean dndMode,
		final BufferedImage preview,
		final Object... parameters)
	{
		this( actionIn, cellIn, iconIn, dndMode, preview, parameters );
		// The other constructor leaves the tooltip null, so getDescription returns null for such
		// satellites.
		this.tooltip = tooltipIn;
	}

	/**
	 * Returns true if the given point is within the satellite.
	 */
	@Override
	public final boolean hitTest(final Point point)
	{
		if ( this.center != null )
		{
			// Circle test of radius ITARGET_SAT_RADIUS around the last painted center; a point
			// exactly on the radius counts as a hit.
			return
				Math.sqrt(
					Math.pow( point.y - this.center.y, 2 ) +
					Math.pow( point.x - this.center.x, 2 ) ) <= mmConstants.ITARGET_SAT_RADIUS;
		}
		else
			return false;
	}

	@Override
	public final void enableDragAndDrop( final BufferedImage iconIn )
	{
		this.dnd = true;
		this.dndPreview = iconIn;
	}

	@Override
	public final void disableDragAndDrop( )
	{
		this.dnd = false;
		this.dndPreview = null;
	}
	
	@Override
	public final String getActionId( )
	{
		return this.actionId;
	}

	@Override
	public final mxICell getCell( )
	{
		return this.cell;
	}

	@Override
	public final Object[] getActionParams( )
	{
		// Cloned, so callers cannot change the stored parameters.
		return this.actionParams.clone( );
	}

	@Override
	public final boolean isDndEnabled( )
	{
		return this.dnd;
	}

	@Override
	public final BufferedImage getDndPreview( )
	{
		return this.dndPreview;
	}
	
	/**
	 * Returns icon of satellite.
	 */
	@Override
	public final ImageIcon getImageIcon( )
	{
		return this.icon;
	}

	/**
	 * Paints satellite form.
	 * 
	 * @param graphics
	 * @param centerIn
	 * @param offsetRad
	 */
	@Override
	public final void paint(
		final Graphics2D graphics,
		final Point centerIn,
		final double offsetRad)
	{
		// Stored for hitTest, which uses the center of the latest paint.
		this.center = centerIn;		
		
		// Transform shape.
		final Area shape = transformShape( centerIn, offsetRad );

		// Translucent fill, then an opaque outline. The composite is left opaque on return.
		graphics.setComposite(
			AlphaComposite.getInstance( AlphaComposite.SRC_OVER, mmConstants.ITARGET_SAT_ALPHA ) );
		graphics.fill(shape);

		graphics.setComposite(
				AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1 ) );
		graphics.draw(shape);
		
		// The rendering hint is saved and restored around the icon draw, so the quality setting
		// applies only to the icon.
		final Object ref = graphics.getRenderingHint( RenderingHints.KEY_RENDERING );
		graphics.setRenderingHint(
			RenderingHints.KEY_RENDERING,
			RenderingHints.VALUE_RENDER_QUALITY );
		// The icon is drawn 32x32 and centered; for example, center (100,100) puts its top-left
		// corner at (84,84).
		graphics.drawImage(
			this.icon.getImage( ),
			centerIn.x - InsertTargetHandle.ICON_SIZE / 2,
			centerIn.y - InsertTargetHandle.ICON_SIZE / 2,
			InsertTargetHandle.ICON_SIZE,
			InsertTargetHandle.ICON_SIZE,
			null);
		graphics.setRenderingHint(
			RenderingHints.KEY_RENDERING,
			ref );
	}

	/**
	 * Rotates the shape once, then returns a copy translated to the center.
	 */
	private Area transformShape( final Point centerIn, final double offsetRad )
	{
		// The rotation of offsetRad plus a quarter turn is applied only on the first call; later
		// calls reuse it whatever angle they pass. For example, a first call with offsetRad 0
		// turns the outline a quarter turn.
		if ( !this.rotated )
		{
			AffineTransform transform = new AffineTransform();
			transform.rotate( offsetRad + Math.PI / 2 );

			// Create copy for satellite shape so that the related
			// transformed areas are not alterated.
			this.satShape =
				this.satShape.createTransformedArea( transform );

			this.rotated = true;
		}

		// Translates a copy, so satShape stays centered at the origin for the next paint.
		AffineTransform transform = new AffineTransform();
		transform.translate(centerIn.x, centerIn.y);

		return this.satShape.createTransformedArea( transform );
	}
	
	@Override
	public final String getDescription( )
	{
		return this.tooltip;
	}
}
