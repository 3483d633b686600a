/*
 * Drives a circular insert target drawn over a graph component. A drag start runs a timer-driven
 * loading arc around a center point, after which the full target of four mode segments is shown
 * there. Pointer positions are mapped to screen quadrants to pick a mode, and a hit on a satellite
 * of the selected segment can fire an invoke event carrying the center converted to graph
 * coordinates. The center, bounds, loaded flag, mode, active satellite and animation step are
 * shared by all these calls. Listeners hear about show, hide, mode change and invoke. Static
 * helpers build the segment and satellite outlines and the segment icons.
 */
package com.mxgraph.mindmap.handler.target;

import com.mxgraph.mindmap.handler.IInsertTargetHandler;
import com.mxgraph.mindmap.listener.IInsertTargetListener;
import com.mxgraph.mindmap.resources.MMCResources;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxAnimation;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.Timer;

import org.apache.commons.lang.ArrayUtils;

/**
 * The handle to interact and manipulate with InsertTarget.
 *
 */
public class InsertTargetHandle
		implements IInsertTargetHandler
{

	/**
	 * Side length in pixels at which satellites draw their icon, centered on the satellite, so the
	 * icon starts 16 pixels left of and above that center.
	 */
	public static final transient int ICON_SIZE = 32;

	/**
	 * Insert listeners; every fire method iterates over a snapshot copy, so a listener may add or
	 * remove listeners during a callback.
	 */
	private final transient List< IInsertTargetListener > listeners =
		new CopyOnWriteArrayList< IInsertTargetListener >();

	/**
	 * Selected quadrant. NONE means none is selected; the mode also decides which segment
	 * hitsSatellite scans and enables the distance fallback in inTargetRange.
	 */
	private transient InsertTargetMode mode = InsertTargetMode.NONE;

	/**
	 * Target center in component pixels; set from a copy of the caller's point on start and show,
	 * and rescaled on zoom changes.
	 */
	private transient Point center = new Point( );

	/**
	 * Area the target occupies: 59x59 while loading, 300x300 once shown, and null after hideTarget
	 * or clean.
	 */
	private transient Rectangle bounds;

	private transient List< IInsertTargetSegment > segments;
	
	/**
	 * True from showTarget until hideTarget; paint uses it to choose between the segments and the
	 * loading arc.
	 */
	private transient boolean loaded;

	/**
	 * Satellite found by the last hitsSatellite call; cleared by hitsTarget, hideTarget and
	 * clearActiveSatellite.
	 */
	private transient IInsertTargetSatellite activeSat;
	
	private final transient Timer animTimer;
	
	/**
	 * Degrees of loading arc reached so far; zero means not loading.
	 */
	private transient int animStep;
	
	public InsertTargetHandle( final mxGraphComponent graphComponent )
	{
		// The four quadrants are built in the order IDEA, IMAGE, TEXT, FLOW, with the fifth
		// argument stepping 0, 90, 180, 270 and the sixth fixed at 90. setOptions and getOptions
		// later find them by mode.
		this.segments = new ArrayList< IInsertTargetSegment >();
		this.segments.add(
			new InsertTargetSegment(
				InsertTargetMode.IDEA,
				mmConstants.ITARGET_IDEA_COL,
				new ImageIcon( MMCResources.TARGET_IDEA_ICON ),
				new ArrayList< IInsertTargetSatellite >(),
				0, 90 ) );
		this.segments.add(
			new InsertTargetSegment(
				InsertTargetMode.IMAGE,
				mmConstants.ITARGET_IMAGE_COL,
				new ImageIcon( MMCResources.TARGET_IMAGE_ICON ),
				new ArrayList< IInsertTargetSatellite >(),
				90, 90 ) );
		this.segments.add(
			new InsertTargetSegment(
				InsertTargetMode.TEXT,
				mmConstants.ITARGET_TEXT_COL,
				new ImageIcon( MMCResources.TARGET_TEXT_ICON ),
				new ArrayList< IInsertTargetSatellite >(),
				180, 90 ) );
		this.segments.add(
			new InsertTargetSegment(
				InsertTargetMode.FLOW,
				mmConstants.ITARGET_FLOW_COL,
				new ImageIcon( MMCResources.TARGET_FLOW_ICON ),
				new ArrayList< IInsertTargetSatellite >(),
				270, 90));

		// Draws the target on each PAINT event of the graph component, using the Graphics carried
		// in the event's "g" property.
		graphComponent.addListener(
			mxEvent.PAINT,
			new mxEventSource.mxIEventListener( )
			{

				@Override
				public void invoke( Object sender, mxEventObject evt )
				{
					Graphics g = (Graphics)evt.getProperty( "g" );
					paint( g );
				}
			} );
		
		// Loader animation: each tick adds ITARGET_STEP to animStep and then repaints the graph
		// control.
		this.animTimer =
			new Timer(
				mxAnimation.DEFAULT_DELAY,
				new ActionListener( )
				{

					@Override
					public void actionPerformed( ActionEvent event )
					{
						InsertTargetHandle.this.animStep += mmConstants.ITARGET_STEP;

						// The full target appears only when animStep equals exactly 370.
						// showTarget then sets the 300x300 bounds and the loaded flag, and
						// resetTarget stops the timer and zeroes the step, so isTargetLoading
						// turns false.
						if ( InsertTargetHandle.this.animStep == 370 )
						{
							// Shows full target.
							InsertTargetHandle.this.showTargetLoading( );
							InsertTargetHandle.this.showTarget( center );
							InsertTargetHandle.this.resetTarget( );
						}
						else
						{
							// Intermediate ticks only refresh the small loader bounds around the
							// current center.
							InsertTargetHandle.this.showTargetLoading( );
						}

						graphComponent.getGraphControl( ).repaint( );
					}
				} );

		// Listen to scaling changes in graph viewer. So that
		// the target position can be adjusted.
		graphComponent.getGraph( ).getView( ).addListener(
			mxEvent.SCALE,
			new mxEventSource.mxIEventListener( )
			{
			
				@Override
				public void invoke( final Object sender, final mxEventObject evt )
				{
					if ( ( loaded ) && ( center != null ) )
					{
						// Scales the center about the component origin by the ratio of the new
						// scale to the old one. For example, a center at (200,100) that goes from
						// scale 1 to scale 2 moves to (400,200). Point.setLocation rounds each
						// coordinate to the nearest int.
						double scale = ( (Double)evt.getProperty( "scale" ) ).doubleValue( );
						double previous = ( (Double)evt.getProperty( "previousScale" ) ).doubleValue( );
						double factor = scale / previous;

						double newX = factor * center.getX( );
						double newY = factor * center.getY( );

						center.setLocation( newX, newY );
					}
				}
			} );
	}

	/**
	 * Sets new list of ideas.
	 * 
	 */
	@Override
	public final void setIdeas( final List< IInsertTargetSatellite > satellites )
	{
		setOptions( satellites, InsertTargetMode.IDEA );
	}

	/**
	 * Sets new list of texts.
	 * 
	 */
	@Override
	public final void setTexts( final List< IInsertTargetSatellite > satellites )
	{
		setOptions( satellites, InsertTargetMode.TEXT );
	}

	/**
	 * Sets new list of flows.
	 * 
	 */
	@Override
	public final void setFlows( final List< IInsertTargetSatellite > satellites )
	{
		setOptions( satellites, InsertTargetMode.FLOW );
	}

	/**
	 * Sets new list of images.
	 * 
	 */
	@Override
	public final void setImages( final List< IInsertTargetSatellite > satellites )
	{
		setOptions( satellites, InsertTargetMode.IMAGE );
	}

	/**
	 * Replaces the satellite list of each segment whose mode matches. NONE matches no segment, so
	 * passing it has no effect.
	 */
	private void setOptions(
		final List< IInsertTargetSatellite > satellitesIn,
		final InsertTargetMode modeIn )
	{
		for ( IInsertTargetSegment segment : this.segments )
		{
			if ( segment.getMode( ) == modeIn )
				segment.setSatelliteList( satellitesIn );
		}
	}

	@Override
	public final List< IInsertTargetSatellite > getFloatingIdeaSatellites( )
	{
		return getOptions( InsertTargetMode.IDEA );
	}

	@Override
	public final List< IInsertTargetSatellite > getFlowSatellites( )
	{
		return getOptions( InsertTargetMode.FLOW );
	}

	@Override
	public final List< IInsertTargetSatellite > getFloatingTextSatellites( )
	{
		return getOptions( InsertTargetMode.TEXT );
	}

	@Override
	public final List< IInsertTargetSatellite > getImageSatellites( )
	{
		return getOptions( InsertTargetMode.IMAGE );
	}

	/**
	 * Returns the list of the first segment with the given mode, or null when no segment has it,
	 * as for NONE.
	 */
	private List< IInsertTargetSatellite > getOptions( final InsertTargetMode modeIn )
	{
		for ( IInsertTargetSegment segment : this.segments )
		{
			if ( segment.getMode( ).equals( modeIn ) )
				return segment.getSatelliteList( );
		}
		
		return null;
	}

	/**
	 * Fires optionsChanged on every call, even when the mode does not change.
	 */
	private void setMode( final InsertTargetMode modeIn )
	{
		this.mode = modeIn;
	
		fireOptionsChanged( this.mode );
	}
	
	@Override
	public final void startTargetLoad(final Point draggedPoint)
	{
		// getLocation returns a copy, so later changes to the caller's point do not move the
		// target.
		this.center = draggedPoint.getLocation( );
		
		// Reset animation and loaded statuses.
		resetTarget( );
		// Hiding first returns the handle to loader state (loaded false, mode NONE). A target that
		// was visible fires targetHidden here.
		hideTarget( );

		// Start animation and paint after first step.
		this.animTimer.start( );
	}

	/**
	 * Shows loading dialog.
	 * 
	 */
	private void showTargetLoading( )
	{
		// A 59x59 square centered on the center point: 29 pixels on each side plus the center
		// pixel.
		this.bounds =
			new Rectangle(
				this.center.x - 29,
				this.center.y - 29,
				59,
				59 );
	}

	/**
	 * Shows the insert target.
	 * 
	 */
	@Override
	public final void showTarget(final Point point)
	{
		// If center is specified, adjust it.
		if ( point != null )
		{
			// A null point keeps the current center and bounds; the call then only marks the
			// target visible and fires targetShown.
			this.center = new Point(point.x, point.y);
	
			// Set the target bounds.
			this.bounds =
				new Rectangle(
					point.x - 150,
					point.y - 150,
					300,
					300 );
		}
		
		this.loaded = true;

		fireTargetShown( );
	}

	/**
	 * Hide target.
	 * 
	 */
	@Override
	public final void hideTarget( )
	{
		// Captured before clearing, so targetHidden fires only when the target was visible. The
		// mode reset still fires optionsChanged on every call.
		final boolean fireHidden = this.loaded;

		this.loaded = false;
		this.bounds = null;
		this.activeSat = null;

		setMode(InsertTargetMode.NONE);

		if (fireHidden)
			fireTargetHidden( );
	}

	/**
	 * Resets target.
	 * 
	 */
	@Override
	public final void resetTarget( )
	{
		// Step to start angle.
		this.animTimer.stop( );
		
		// With a zero step, isTargetLoading reports false and the loader arc has no sweep.
		this.animStep = 0;
	}

	/**
	 * Returns true if target is loading.
	 * 
	 */
	@Override
	public final boolean isTargetLoading( )
	{
		// Positive only from the first timer tick until the next resetTarget.
		return this.animStep > 0;
	}

	@Override
	public final boolean isVisible( )
	{
		return this.loaded;
	}

	/**
	 * Returns selected satellite.
	 * 
	 */
	@Override
	public final IInsertTargetSatellite getActiveSatellite( )
	{
		return this.activeSat;
	}

	/**
	 * Returns <code>true</code> if point is inside any target segment.
	 * 
	 * @param point
	 *            the point to test
	 */
	@Override
	public final boolean hitsTarget(final Point point, final boolean updateMode)
	{
		// Reset active satellite for every target scan.
		this.activeSat = null;

		// A missing point or center returns false; the active satellite has already been cleared.
		if ( ( point == null ) || ( this.center == null ) )
			return false;

		// The short-circuit stops calling hitTest after the first segment that reports a hit.
		boolean hit = false;
		
		// Check segments.
		for ( IInsertTargetSegment segment : this.segments )
			hit = hit || segment.hitTest( point );	
		
		if ( hit && ( this.center != null ) && updateMode )
		{
			InsertTargetMode newMode;

			// Screen y grows downward, so "top" means at or above the center, and points on an
			// axis count as top and left. The quadrants map to IMAGE top-left, IDEA top-right,
			// TEXT bottom-left and FLOW bottom-right. For example, center (100,100) and point
			// (120,80) give IDEA.
			boolean top = point.y <= this.center.y;
			boolean left = point.x <= this.center.x;
				
			if ( top && left )
				newMode =InsertTargetMode.IMAGE;
			else if ( top )
				newMode =InsertTargetMode.IDEA;
			else if ( left )
				newMode = InsertTargetMode.TEXT;
			else
				newMode = InsertTargetMode.FLOW;
				
			// optionsChanged fires on every hit, even when the pointer stays in the same quadrant.
			setMode( newMode );
		}
		
		return hit;
	}

	/**
	 * Applies the same quadrant mapping as hitsTarget but changes neither the mode nor the active
	 * satellite; returns NONE when no segment is hit.
	 */
	@Override
	public final InsertTargetMode getHoverSegment(final Point point)
	{
		if ( ( point == null ) || ( this.center == null ) )
			return InsertTargetMode.NONE;

		boolean hit = false;

		// Check segments.
		for ( IInsertTargetSegment segment : this.segments )
			hit = hit || segment.hitTest( point );

		if ( hit && ( this.center != null ) )
		{
			boolean top = point.y <= this.center.y;
			boolean left = point.x <= this.center.x;

			if ( top && left )
				return InsertTargetMode.IMAGE;
			else if ( top )
				return InsertTargetMode.IDEA;
			else if ( left )
				return InsertTargetMode.TEXT;
			else
				return InsertTargetMode.FLOW;
		}
		else
			return InsertTargetMode.NONE;
	}
	
	@Override
	public final boolean inTargetRange(final Point pointIn)
	{
		boolean hit = false;
		
		// Check segments.
		for ( IInsertTargetSegment segment : this.segments )
			hit = hit || segment.hitTest( pointIn );	
		
		// Besides a direct segment hit, a point is in range while a mode is selected and it lies
		// strictly within 150 pixels of the center, which is half the shown bounds. For example,
		// center (0,0) and point (90,120) are exactly 150 apart, so that point is out of range.
		return hit || ( ( this.mode != InsertTargetMode.NONE ) &&
			( Math.sqrt(
				Math.pow( this.center.y - pointIn.y, 2 ) +
				Math.pow( this.center.x - pointIn.x, 2 ) ) < 150.0 ) );
		
	}
		
	/**
	 * Returns <code>true</code> if point is inside any satellite of the
	 * active segment.
	 * 
	 * @param pointIn
	 *            the point to test
	 */
	@Override
	public final boolean hitsSatellite(
		final Point pointIn,
		final double scale,
		final mxPoint translate,
		final boolean execute)
	{
		boolean hit = false;

		// Only the segment of the current mode is scanned. With mode NONE nothing is scanned and
		// the result is false. activeSat takes the result of the scanned segment, so a miss leaves
		// it null.
		for ( IInsertTargetSegment segment : this.segments )
		{
			if ( segment.getMode( ) != this.mode )
				continue;

			this.activeSat = segment.hitSatellite( pointIn );

			if ( this.activeSat != null )
			{
				// If active satellite is selected automatically
				// trigger its action and hide the target.
				if ( execute )
				{
					// With execute set, an invoke event fires, but only if the satellite has
					// action params, and then the target hides. Hiding also clears activeSat, so
					// getActiveSatellite returns null afterwards.
					fireInsertListener(
						segment.getMode( ),
						this.activeSat,
						scale,
						translate);

					// Hide target.
					hideTarget( );
				}

				hit = true;
				break;
			}
		}

		return hit;
	}

	/**
	 * Paints target on graphics2D.
	 *
	 */
	@Override
	public final void paint(final Graphics graphics)
	{
		if ( this.center == null )
			return;

		// Draws on a copy of the Graphics, so the stroke, color, antialias and composite changes
		// made here and by the segments stay off the caller's context; the copy is disposed at the
		// end.
		Graphics2D g2D = (Graphics2D)graphics.create( );

		mxUtils.setAntiAlias( g2D, true, false );

		if ( this.loaded )
		{
			for ( IInsertTargetSegment seg : this.segments )
				seg.paint( g2D, this.center, this.mode == seg.getMode( ) );
		}
		else
		{
			g2D.setStroke( new BasicStroke( mmConstants.ITARGET_LOADER_STROKE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER ) );
			g2D.setColor( Color.LIGHT_GRAY );
			// The loader arc is offset 27 pixels from the center, starts at 0 degrees and sweeps
			// animStep degrees counterclockwise, growing with each timer tick.
			g2D.drawArc(
				this.center.x - 27,
				this.center.y - 27,
				mmConstants.ITARGET_LOADER_DIM,
				mmConstants.ITARGET_LOADER_DIM,
				0,
				this.animStep );
		}
		
		g2D.dispose( );
	}

	/**
	 * Adds listener for events such as dragging/ dropping action.
	 * 
	 */
	@Override
	public final void addInsertListener(final IInsertTargetListener listenerIn)
	{
		// Null is ignored. The same listener added twice is stored twice and receives each event
		// once per entry; removal drops one entry at a time.
		if ( listenerIn != null )
			this.listeners.add( listenerIn );
	}
	
	/**
	 * Removes listener from tracking drag/drop actions.
	 * 
	 */
	@Override
	public final void removeInsertListener(final IInsertTargetListener listenerIn)
	{
		if ( listenerIn != null )
			this.listeners.remove( listenerIn );
	}

	private void fireInsertListener(
		final InsertTargetMode modeIn,
		final IInsertTargetSatellite satellite,
		final double scale,
		final mxPoint translate)
	{
		// A satellite whose action params are null triggers no invoke event.
		final Object[] params = satellite.getActionParams( );
		
		if ( params != null )
		{
			// Converts the target center to graph coordinates by dividing by the scale,
			// subtracting the translate and truncating to int. For example, center (300,200),
			// scale 2 and translate (10,5) give (140,95).
			int xLoc = (int)( ( this.center.x / scale ) - translate.getX( ) );
			int yLoc = (int)( ( this.center.y / scale ) - translate.getY( ) );

			fireTargetInvoke(
				modeIn,
				params,
				xLoc,
				yLoc);
		}
	}

	@Override
	public final Rectangle getBounds( )
	{
		return this.bounds;
	}
	
	@Override
	public final void clean( )
	{
		this.bounds = null;
	}

	@Override
	public final void clearActiveSatellite( )
	{
		this.activeSat = null;
	}

	/**
	 * Fires target shown event.
	 * 
	 */
	private void fireTargetShown( )
	{
		List< IInsertTargetListener > copyList = new ArrayList< IInsertTargetListener >( this.listeners );

		for ( IInsertTargetListener listener : copyList )
			listener.targetShown( );
	}

	/**
	 * Fires target hidden event.
	 * 
	 */
	private void fireTargetHidden( )
	{
		List< IInsertTargetListener > copyList = new ArrayList< IInsertTargetListener >( this.listeners );

		for ( IInsertTargetListener listener : copyList )
			listener.targetHidden( );
	}

	/**
	 * Fires invoke event for insert target options.
	 */
	private void fireTargetInvoke(
		final InsertTargetMode modeIn,
		final Object[] params,
		final int xLoc,
		final int yLoc )
	{
		List< IInsertTargetListener > copyList = new ArrayList< IInsertTargetListener >( this.listeners );

		for ( IInsertTargetListener listener : copyList )
		{
			// Each listener gets its own copy of the params with the location Point appended as
			// the last element, so its array is one longer than the satellite's.
			listener.invoke(
				modeIn,
				ArrayUtils.add(
					params.clone( ),
					new Point( xLoc, yLoc ) ) );
		}
	}

	/**
	 * Fires options changed event.
	 * 
	 */
	private void fireOptionsChanged( final InsertTargetMode modeIn )
	{
		List< IInsertTargetListener > copyList = new ArrayList< IInsertTargetListener >( this.listeners );
		
		for ( IInsertTargetListener listener : copyList )
			listener.optionsChanged( modeIn );
	}

	/**
	 * Maps a mode to offset signs that match the hitsTarget quadrants: IDEA up-right, FLOW
	 * down-right, TEXT down-left and IMAGE up-left. NONE falls back to IDEA's signs. The shape is
	 * anchored at the origin.
	 */
	public static final Area getSegmentShape( final InsertTargetMode mode )
	{
		// Placeholders; every switch branch overwrites both.
		int xa = -1;
		int ya = -1;
		
		switch ( mode )
		{
			case IDEA :
			{
				ya = -2;
				xa = 2;
				break;
			}
			case FLOW :
			{
				ya = 2;
				xa = 2;
				break;
			}
			case TEXT :
			{
				ya = 2;
				xa = -2;
				break;
			}
			case IMAGE :
			{
				ya = -2;
				xa = -2;
				break;
			}
			default :
			{
				ya = -2;
				xa = 2;
				break;
			}
		}
		
		return getSegmentShape( xa, ya, new Point( 0, 0 ) );
	}
	
	/**
	 * Builds one quadrant as the union of an outer 50x50 rounded square (arc 33) and an inner
	 * 33x33 one (arc 10), both meeting at the anchor corner. Only the sign of each offset picks
	 * the side; its value pushes the shape away from the axis. For example, offX -2 with anchor x
	 * 0 gives an outer span of x -52..-2 and an inner span of -35..-2, leaving a 2-pixel gap at
	 * the vertical axis.
	 */
	public static final Area getSegmentShape(
		final int offX,
		final int offY,
		final Point anchor)
	{
		// Small width and steepness for outer ring.
		final int ra = 50;
		final int ri = 33;

		// Small steepness for inner ring.
		final int rm = 10;
		
		int xa;
		int xi;
		
		if ( offX < 0 )
		{
			// `Outer ring` position.
			xa = anchor.x - ra;
			
			// `Inner ring` position.
			xi = anchor.x - ri;
		}
		else
		{
			// `Outer ring` position.
			xa = anchor.x;
			
			// `Inner ring` position.
			xi = anchor.x;
		}
		
		int ya;
		int yi;
		
		if ( offY < 0 )
		{
			// `Outer ring` position.
			ya = anchor.y - ra;
			
			// `Inner ring` position.
			yi = anchor.y - ri;
		}
		else
		{
			// `Outer ring` position.
			ya = anchor.y;
			
			// `Inner ring` position.
			yi = anchor.y;
		}
		
		Area rect =
			new Area(
				new RoundRectangle2D.Double(
					xa + offX, // X location
					ya + offY, // Y location
					ra, // Width
					ra, // Height
					ri, // Arc width
					ri ) ); // Arc height
		rect.add(
			new Area(
				new RoundRectangle2D.Double(
					xi + offX, // X location
					yi + offY, // Y location
					ri, // Width
					ri, // Height
					rm, // Arc width
					rm ) ) ); // Arc height

		return rect;
	}
	
	/**
	 * @param rotation
	 *            rotation in degrees; 0 leaves the shape unrotated
	 */
	public static Area getSatelliteShape( final double rotation )
	{
		final int curveRatio = 3;
		final int curveInset = 6;
		final int skewInset = 3;

		// The outline is a rounded quadrilateral centered on the origin, 40 units wide along y=-20
		// and 34 wide along y=20, with 6-unit quadratic corners.
		Path2D path = new Path2D.Double();

		path.moveTo(0.0, -20.0);
		path.lineTo(14.0, -20.0);
		
		path.quadTo(20.0, -20.0, 20.0, -14.0);
		path.lineTo(17.0, 14.0);
		
		path.quadTo(17.0, 20.0, 11.0, 20.0);
		path.lineTo(-11.0, 20.0);
		
		path.quadTo(-17.0, 20.0, -17.0, 14.0);
		path.lineTo(-20.0, -14.0);
		
		path.quadTo(-20.0, -20.0, -14.0, -20.0);
		path.lineTo(0.0, -20.0);

		final Area satellite = new Area( path );

		// A non-zero rotation is applied in degrees plus a quarter turn. For example, 90 turns the
		// shape by 180 degrees in total.
		if ( rotation != 0 )
		{
			AffineTransform transform = new AffineTransform();
			transform.rotate( Math.toRadians( rotation ) + Math.PI / 2 );
			return satellite.createTransformedArea( transform );
		}
		else
			return satellite;
	}
	
	/**
	 * Creates a new ImageIcon on each call; NONE yields null.
	 */
	public static ImageIcon getSegmentIcon( final InsertTargetMode modeIn )
	{
		ImageIcon icon = null;

		switch (modeIn)
		{
			case IDEA :
				icon = new ImageIcon( MMCResources.TARGET_IDEA_ICON );
				break;
				
			case FLOW :
				icon = new ImageIcon( MMCResources.TARGET_FLOW_ICON );
				break;
	
			case TEXT :
				icon = new ImageIcon(MMCResources.TARGET_TEXT_ICON);
				break;

			case IMAGE :
				icon = new ImageIcon(MMCResources.TARGET_IMAGE_ICON);
				break;
	
			default :
				break;
		}

		return icon;
	}
	
	/**
	 * Always reports true.
	 */
	public final boolean isLicensed( )
	{
		return true;
	}
}
