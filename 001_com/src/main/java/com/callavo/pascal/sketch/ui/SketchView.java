package com.callavo.pascal.sketch.ui;

import com.mxgraph.swing.util.mxSwingConstants;
import com.jidesoft.utils.SystemInfo;
import com.mxgraph.mindmap.resources.MMCResources;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.callavo.pascal.sketch.handler.SketchPreview;
import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.shape.SketchShape;
import com.callavo.pascal.sketch.util.ITextEntryChangeListener;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Draws the sketch region and its cells at the current zoom, with resize handles, move, cancel and
 * finish buttons, and a rotate icon on the highlighted cell. Scale and translation arrive as
 * events through invoke.
 */
public class SketchView extends JComponent implements mxEventSource.mxIEventListener
{
	/** Where to get the font for windows from. */
	public static final String   WINDOWS_FONT_FAMILY = "Sans Serif";

	/** Where to get the font for mac from.*/
	public static final String   MAC_FONT_FAMILY = "Helvetica";

	/** Whether or not the application is running on a mac.*/
	public static final boolean  ISMAC = SystemInfo.isAnyMac();

	/** The font family to use.*/
	public static String         FONT_NAME;
	
	public static final int      FONT_SIZE_NORMAL = 13;
	
	/** The font we are currently using.*/
	public static final Font     FONT;
	
	/** Top left handle.*/
	public static final int      TOP_LEFT = 0;
	
	/** Top handle.*/
	public static final int      TOP = 1;
	
	/** Top right handle.*/
	public static final int      TOP_RIGHT = 2;
	
	/** Right handle.*/
	public static final int      RIGHT = 3;
	
	/** Bottom right handle.*/
	public static final int      BOTTOM_RIGHT = 4;
	
	/** Bottom handle.*/
	public static final int      BOTTOM = 5;
	
	/** Bottom left handle.*/
	public static final int      BOTTOM_LEFT = 6;
	
	/** Left handle.*/
	public static final int      LEFT = 7;
	
	/** The number of handles.*/
	public static final int      HANDLE_COUNT = 8;
	
	//
	// PRIVATE STATIC VARIABLES
	//
	
	/** Amount of tolerance (in pixels) to use when determining if an event occured on the shape or not.*/
	private static final int     TOLERANCE = 5;
	
	private static final long    serialVersionUID = 5994831080975763866L;
	
	/** The increment of change to the font size.*/
	private static final int     FONT_INCREMENT = 4;
	
	/** The intro message to display in a new blank diagram.*/
	private static final String  INTRO_LABEL_1;
	
	/** The intro message to display in a new blank diagram.*/
	private static final String  INTRO_LABEL_2;

	/** The width of the icon on the border.*/
	private static final int      ICON_WIDTH = 32;
	
	/** The width of the icon on the border.*/
	private static final int      MOVE_ICON_WIDTH = 24;

	/** The inset of the icon on the border.*/
	private static final int      MOVE_ICON_INSET = 4;
	
	//
	// PRIVATE VARIABLES
	//
	
	/** The current scale to draw at.*/
	private transient double          scale;
	
	/** The translation offset of the zoom.*/
	private transient mxPoint         translate;
	
	/** The visible bounds/layout of the associated sketch document.*/
	private transient Rectangle2D     drawRegion;
	
	/** Co-ordinates to use to draw the children of the SketchView, useful if you
	 *  are moving the region for the purpose of move of the diagram.*/
	private transient double          previewXOffset;
	
	/** Co-ordinates to use to draw the children of the SketchView, useful if you
	 *  are moving the region for the purpose of move of the diagram.*/
	private transient double          previewYOffset;
	
	/** The positions of the handles.*/
	private transient Rectangle[]     handles;
	
	/** The mapping between cells and their drawable shape(s)..*/
	private transient Map<SketchChild, SketchShape> shapeMap;
	
	/** Show the first line of the intro label.*/
	private transient boolean         showMessage1;
	
	/** Show the second line of the intro label.*/
	private transient boolean         showMessage2;
	
	/** Whether hints are enabled.*/
	private transient boolean         hintsEnabled;
	
	/** true if we have changed the font size, false otherwise.*/
	private transient boolean         fontSet;
	
	/** A reference to the preview (if you see what i mean) pane.*/
	private transient SketchPreview   preview;
	
	/** A reference to the component used to allow direct text editing in a
	 *  diagram.
	 */
    private transient SketchCellEditor cellEditor;
    
    /** A reference to any cell currently selected.**/
    private transient SketchChild      selectionCell;
    
    /** A reference to any cell currently in preview mode.**/
    private transient SketchChild      previewCell;
    
    /** The offset for the selection cell.**/
    private transient double           selectionOffsetX;
    
    /** The offset for the selection cell.**/
    private transient double           selectionOffsetY;
    
    /** The rotate for the selection cell.**/
    private transient double           selectionRotation;
	
	//
	// CONSTRUCTORS
	//
	
	/** Create the view for the given preview pane.
	 * @param previewIn   The preview pane.
	 */
	public SketchView(final SketchPreview previewIn)
	{
		super();
		
		// With scale 1 and no translation, document units equal component pixels until the first
		// scale event.
		this.scale      = 1.0;
		this.translate  = new mxPoint(0.0, 0.0);
		this.setOpaque(false);
		this.setForeground(Color.WHITE);
		this.setLocation(0,0);
		this.preview = previewIn;
		this.cellEditor = new SketchCellEditor();
		this.cellEditor.setVisible(false);
	}
	
	//
	// PUBLIC METHODS
	//
	
	/** Active any listeners etc.
	 */
	public final void initialise()
	{
		// This map's insertion order is both paint order and hit order. Later cells draw on top,
		// and hitsShape returns the last match, which is the topmost one.
		this.shapeMap = new LinkedHashMap<>();
		
		this.hideIntroMessage();
		
		// Init the cache.
		this.shapeMap.clear();
		
		// The font is enlarged only once per instance, so repeated initialise calls do not keep
		// growing it. The family comes from FONT and the size is the current size plus 4, so 12 pt
		// becomes 16 pt.
		if(!this.fontSet)
		{
			final Font oldFont = this.getFont();
			this.setFont(new Font(FONT.getFamily(), Font.PLAIN, oldFont.getSize() + FONT_INCREMENT));
			this.fontSet = true;
		}
	}
	
	/** Remove any listeners etc and clean up the cache.
	 */
	public final void release()
	{

		// Tidy up the cache.
		this.shapeMap.clear();
		
		this.hideIntroMessage();
		
		this.drawRegion = null;
		
		// Handles are dropped so that getHandles rebuilds them from the next region.
		this.handles     = null;
		this.selectionCell = null;
	}
	
	/** Add / update a cell in the store/cache and register the cell bounds as dirty.
	 * @param cell   The cell to add / update.
	 */
	public final void cellUpdated(final SketchChild cell)
	{
		this.cellUpdated(cell, this.drawRegion);
	}

	/** Add / update a cell in the store/cache.
	 * @param cell         The cell to add / update.
	 * @param boundsIn     The core region bounds.
	 */
	public final void cellUpdated(final SketchChild cell, final Rectangle2D boundsIn)
	{
		// Re-putting a known cell replaces its shape but keeps its place in the paint order.
		this.shapeMap.put(cell, new SketchShape());

		this.repaint(this.shapeMap.get(cell).getShape(cell, this.scale, this.translate).getBounds());
		
		// The one-argument overload passes the current region, so it leaves drawRegion unchanged.
		this.drawRegion = boundsIn;
	}
	
	/** Remove the cell from the store/cache and register the cell bounds as dirty.
	 * @param cell   The cell to remove.
	 */
	public final void cellRemoved(final SketchChild cell)
	{
		this.cellRemoved(cell, this.drawRegion);
	}
	
	/** Remove the cell from the store/cache.
	 * @param cell   The cell to remove.
	 * @param boundsIn     The core region bounds.
	 */
	public final void cellRemoved(final SketchChild cell, final Rectangle2D boundsIn)
	{
		// The selection is cleared before the cell leaves the map, because paint and
		// drawHighlightedCell look the selection up in shapeMap.
		if(this.selectionCell != null && cell.equals(this.selectionCell))
		{
			this.selectionCell = null;
		}
		if(this.previewCell != null && cell.equals(this.previewCell))
		{
			this.previewCell = null;
		}
		this.shapeMap.remove(cell);

		this.repaint(cell.getBounds().getBounds());
		
		this.drawRegion = boundsIn;
	}
	
	/** Repaint the draw region, or the whole component if there is none.
	 */
	public final void repaintDirty()
	{
		if(this.drawRegion != null)
		{
			// We want to paint the scaled and translated bounds.
			final Rectangle2D scaleBounds = this.getScaledBounds();
				
			super.repaint(scaleBounds.getBounds());
		}
		else
		{
			super.repaint();
		}
	}
	
	/** Get the scaled bounds.
	 */
	private Rectangle2D getScaledBounds()
	{
		// We want to paint the scaled and translated bounds.
		final Rectangle2D scaleBounds = (Rectangle2D)(this.drawRegion.clone());
		// Translation is added before scaling, so the region moves in document units and is then
		// zoomed. Example: x 10, translate 5 and scale 2 give x 30, and a width of 100 becomes
		// 200. drawRegion must be set before this is called.
		scaleBounds.setRect((scaleBounds.getX() + this.translate.getX()) * this.scale, (scaleBounds.getY() + this.translate.getY()) * this.scale, scaleBounds.getWidth() * this.scale, scaleBounds.getHeight() * this.scale);
		
		return scaleBounds;
	}

	/** Paint the component.
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public final void paint(final Graphics graphics)
	{
		if(this.drawRegion == null)
		{
			super.paint(graphics);
			return;
		}
		final Graphics2D g2d = (Graphics2D) graphics.create();
				
		final Rectangle2D scaleBounds = this.getScaledBounds();
		
		// Draw the background region
		this.paintBackground(g2d, scaleBounds);
		
		// Display hints if required.
		if(this.showMessage1 || this.showMessage2)
		{
			this.paintIntroMessage(g2d, scaleBounds, this.showMessage1, this.showMessage2);
		}
		
		// Sketch document layer.
		final Graphics2D sketchGraphics = (Graphics2D)graphics.create();
		// Clipping to the scaled region keeps sketch shapes from drawing outside it.
		sketchGraphics.setClip(new Area(scaleBounds));
		
		// The preview offset moves every child together while the region is dragged.
		sketchGraphics.translate(this.previewXOffset*this.scale, this.previewYOffset*this.scale);
		sketchGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				
		// Loop through the sketch document shapes and paint them.
		for(final SketchChild child : this.shapeMap.keySet())
		{	
			if(child.equals(this.selectionCell))
			{
				// The shape is taken before the offset and rotation are applied, so the rotation
				// pivots on the centre of the cell's unmoved, scaled bounds.
				final Shape shape = this.shapeMap.get(this.selectionCell).getShape(this.selectionCell, this.scale, this.translate);
				// Offsets are kept in document units and multiplied by the scale to match the
				// scaled shapes. Only the selected child is moved; every other child draws at its
				// stored position.
				sketchGraphics.translate(this.selectionOffsetX * this.scale, this.selectionOffsetY * this.scale);
				if(this.selectionRotation != 0.0)
				{
					sketchGraphics.rotate(this.selectionRotation, shape.getBounds().getCenterX(), shape.getBounds().getCenterY());
				}
				// Do the map call to do the actual drawing of the shape.
				this.shapeMap.get(child).paintShape(sketchGraphics, child, this.scale, this.translate, false);
				
				if(this.selectionRotation != 0.0)
				{
					sketchGraphics.rotate(-this.selectionRotation, shape.getBounds().getCenterX(), shape.getBounds().getCenterY());
				}
				sketchGraphics.translate(-this.selectionOffsetX * this.scale, -this.selectionOffsetY * this.scale);
			}
			else
			{
				// Do the map call to do the actual drawing of the shape.
				this.shapeMap.get(child).paintShape(sketchGraphics, child, this.scale, this.translate, false);
			}
		}
			
		// Clean up.
		sketchGraphics.dispose();

		// Highlights are drawn after the sketch graphics is disposed, so they are not clipped and
		// do not follow the preview offset.
		if(this.selectionCell != null)
		{
			drawHighlightedCell(graphics, this.selectionCell);
		}
		
		if(this.previewCell != null)
		{
			drawHighlightedCell(graphics, this.previewCell);
		}
		// Draw the preview cell.
		final Graphics2D previewGraphics = (Graphics2D)graphics.create();
		this.preview.paintPreview(previewGraphics, this.scale, scaleBounds, !ISMAC);
		
		// Clean up.
		previewGraphics.dispose();

		this.paintRegion(g2d, scaleBounds);
		
		// Clean up.
		g2d.dispose();		
		// The parent paint runs after the custom drawing, so borders and child components end up
		// on top.
		super.paint(graphics);
		
		// Does this need to be on the EDT??
		if(this.cellEditor.isVisible())
		{
			this.cellEditor.repaint();
		}
	}

	private void drawHighlightedCell(final Graphics graphics, final SketchChild cell)
	{
		final Graphics2D selectionGraphics = (Graphics2D)graphics.create();
		
		final Shape shape = this.shapeMap.get(cell).getShape(cell, this.scale, this.translate);
		selectionGraphics.setStroke(mxSwingConstants.VERTEX_SELECTION_STROKE);
		selectionGraphics.setColor(mxSwingConstants.VERTEX_SELECTION_COLOR);
		selectionGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		// The selection offset is applied to whichever cell is highlighted, the preview cell
		// included.
		selectionGraphics.translate(this.selectionOffsetX * this.scale, this.selectionOffsetY * this.scale);
		Rectangle bounds = (Rectangle) shape.getBounds().clone();
		// Grows by half the cell width on every side, using the width for both axes. Example: a
		// width of 40 at scale 1.5 grows each side by 30 px.
		bounds.grow((int)(cell.getWidth() /2.0 * this.scale), (int)(cell.getWidth() /2.0 * this.scale));
		selectionGraphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		
		// Centres the rotate icon on the bottom-right corner of the grown box, the spot hitsRotate
		// and hitsRotatePreview test.
		selectionGraphics.drawImage(MMCResources.ROTATE_ICON, (int)bounds.getMaxX() - SketchView.ICON_WIDTH / 2, (int)bounds.getMaxY() - SketchView.ICON_WIDTH / 2, this);
		
		selectionGraphics.dispose();
	}
	
	/** Render the intro messages to the user.
	 * @param g2d   Graphics context to use.
	 * @param bounds   The current document bounds.
	 * @param msg1     Show the first line.
	 * @param msg2     Show the second line.
	 */
	private void paintIntroMessage(final Graphics2D g2d, final Rectangle2D bounds, final boolean msg1, final boolean msg2)
	{
		final Graphics2D boundG = (Graphics2D)g2d.create();
        boundG.setStroke(mxSwingConstants.VERTEX_SELECTION_STROKE);
        boundG.setColor(mxSwingConstants.VERTEX_SELECTION_COLOR);
        boundG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        
        final FontMetrics metrics = this.getFontMetrics(this.getFont());
        
        if(msg1)
        {
        	final Rectangle2D label1Bounds = metrics.getStringBounds(INTRO_LABEL_1,  boundG);
        	// The first line sits one text height above the region's centre.
        	boundG.drawString(INTRO_LABEL_1, (int)(bounds.getCenterX() - (label1Bounds.getWidth() / 2.0)), (int)(bounds.getCenterY() - label1Bounds.getHeight()));
        }
        if(msg2)
        {
        	final Rectangle2D label2Bounds = metrics.getStringBounds(INTRO_LABEL_2,  boundG);
        	// The second line sits one text height above the region's top edge, outside the
        	// region.
        	boundG.drawString(INTRO_LABEL_2, (int)(bounds.getCenterX() - (label2Bounds.getWidth() / 2.0)), (int)(bounds.getY() - label2Bounds.getHeight()));
        }
        boundG.dispose();
	}

	/** Paint the non-sketch body stuff.
	 * @param g2d      The graphics content to use.
	 * @param bounds   The current document bounds.
	 */
	public final void paintRegion(final Graphics2D g2d, final Rectangle2D bounds)
	{
		final Graphics2D boundG = (Graphics2D)g2d.create();
        boundG.setStroke(mxSwingConstants.VERTEX_SELECTION_STROKE);
        boundG.setColor(mxSwingConstants.VERTEX_SELECTION_COLOR);
        boundG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
        boundG.draw(bounds);
        
        // Handles are rebuilt from the scaled region on every paint, so after a paint getHandles
        // returns component pixel positions.
        this.handles = this.createHandles(bounds.getBounds(), new Rectangle[HANDLE_COUNT]);

        boundG.setStroke(new BasicStroke());
        for (final Rectangle h : this.handles)
        {
            boundG.fill(h);
        }
        
        // The move button sits just left of the region, centred on a quarter of its height;
        // hitsMove tests the same spot.
        boundG.drawRoundRect((int)bounds.getX() - MOVE_ICON_WIDTH, (int)(bounds.getY() + bounds.getHeight() / 4.0 - MOVE_ICON_WIDTH / 2.0), MOVE_ICON_WIDTH, MOVE_ICON_WIDTH, MOVE_ICON_INSET, MOVE_ICON_INSET);
        boundG.drawImage(MMCResources.SKETCH_MOVE_ICON, (int)bounds.getX() - MOVE_ICON_WIDTH, (int)(bounds.getY() + bounds.getHeight() / 4.0 - MOVE_ICON_WIDTH / 2.0), this);
        
        // Cancel and finish sit below the bottom-right corner, with finish rightmost.
        boundG.drawImage(MMCResources.SKETCH_CANCEL_ICON, (int)bounds.getMaxX() - ICON_WIDTH*2, (int)bounds.getMaxY(), this);
        boundG.drawImage(MMCResources.SKETCH_FINISH_ICON, (int)bounds.getMaxX() - ICON_WIDTH, (int)bounds.getMaxY(), this);

        boundG.dispose();
	}
	
	/** Paint the background of the component.
	 * @param g2d      The graphics context to use.
	 * @param bounds   The bounds to paint.
	 */
	private void paintBackground(final Graphics2D g2d, final Rectangle2D bounds)
	{
	}
	
	//
	// INTERFACE mxIEventListener
	//
	
	/** Recieve a scale change event.
	 * @see com.mxgraph.util.mxEventSource.mxIEventListener#invoke(java.lang.Object, com.mxgraph.util.mxEventObject)
	 */
	@Override
	public final void invoke(final Object sender, final mxEventObject event)
	{
		final Object scaleObj = event.getProperty("scale");
		final Object transObj = event.getProperty("translate");
		
		// Ensure we stop editing if there is a zoom in the Sketch view. 
		if(this.cellEditor.isVisible())
		{
			// The editor was placed with the old scale and translation, so editing ends before
			// they change.
			this.stopTextEntry();
		}
		
		// A missing property, or one of another type, leaves the current scale or translation in
		// place.
		if(scaleObj instanceof Double)
		{
			this.scale = ((Double)scaleObj).doubleValue();
		}
		if(transObj instanceof mxPoint)
		{
			this.translate = (mxPoint)transObj;
		}
		
		// Re-render the sketches since there has been a scene change.
		if(this.shapeMap != null)
		{
			for(final SketchChild child : this.shapeMap.keySet())
			{
				// Putting to an existing key is not a structural change to a LinkedHashMap, so
				// this loop does not throw ConcurrentModificationException and paint order is
				// kept. Fresh shapes make the next paint use the new scale and translation.
				this.shapeMap.put(child, new SketchShape());
			}
		}
	}
	
	public final void setVisible(final boolean aFlag, final Rectangle bounds)
	{
		// The size is width minus x and height minus y, and the view sits at the origin. Example:
		// x 10 and width 300 give a width of 290.
		this.setBounds(new Rectangle(bounds.width - bounds.x, bounds.height - bounds.y));
		super.setVisible(aFlag);
	}
	
	/** Create the handles for this sketch.
	 * 
	 * @param bounds   The bounds to place the handles around.
	 */
    public final void createHandles(final Rectangle bounds)
    {
        this.handles = this.createHandles(bounds, new Rectangle[HANDLE_COUNT]);
    }
   
    /**
     * Creates and returns the handles for the given bounds.
     */
    private Rectangle[] createHandles(final Rectangle bounds, final Rectangle[] handles)
    {
        // Each handle is centred on its point by subtracting half the size, so a size of 7 gives
        // an offset of 3.
        final int handleOff = mxConstants.HANDLE_SIZE / 2;

        // Top-left
        handles[TOP_LEFT] = new Rectangle(bounds.x - handleOff,
            bounds.y - handleOff, mxConstants.HANDLE_SIZE,
            mxConstants.HANDLE_SIZE);

        // Top
        handles[TOP] = new Rectangle(bounds.x + bounds.width / 2 - handleOff,
            bounds.y - handleOff, mxConstants.HANDLE_SIZE,
            mxConstants.HANDLE_SIZE);

        // Top-right
        handles[TOP_RIGHT] = new Rectangle(bounds.x + bounds.width - handleOff,
            bounds.y - handleOff, mxConstants.HANDLE_SIZE,
            mxConstants.HANDLE_SIZE);

        // Right
        handles[RIGHT] = new Rectangle(bounds.x + bounds.width - handleOff,
            bounds.y + bounds.height / 2 - handleOff,
            mxConstants.HANDLE_SIZE, mxConstants.HANDLE_SIZE);

        // Bottom-right
        handles[BOTTOM_RIGHT] = new Rectangle(bounds.x + bounds.width
            - handleOff, bounds.y + bounds.height - handleOff,
            mxConstants.HANDLE_SIZE, mxConstants.HANDLE_SIZE);

        // Bottom
        handles[BOTTOM] = new Rectangle(bounds.x + bounds.width / 2
            - handleOff, bounds.y + bounds.height - handleOff,
            mxConstants.HANDLE_SIZE, mxConstants.HANDLE_SIZE);

        // Bottom-left
        handles[BOTTOM_LEFT] = new Rectangle(bounds.x - handleOff,
            bounds.y + bounds.height - handleOff, mxConstants.HANDLE_SIZE,
            mxConstants.HANDLE_SIZE);

        // Left
        handles[LEFT] = new Rectangle(
            bounds.x - handleOff,
            bounds.y + bounds.height / 2 - handleOff,
            mxConstants.HANDLE_SIZE, mxConstants.HANDLE_SIZE);

        return handles;
    }
    
    public final Rectangle2D getDrawRegion()
    {
    	// A copy is returned, so callers cannot move the region. drawRegion must be set.
    	return (Rectangle2D)(this.drawRegion.clone());
    }
    
    public final void setCoreBounds(final Rectangle2D bounds)
    {
    	this.drawRegion = (Rectangle2D)(bounds.clone());
    }
    
    public final Rectangle[] getHandles()
    {
    	if(this.handles == null)
    	{
    		// Before any paint, handles are built from the unscaled drawRegion, which must be set.
    		this.handles =  this.createHandles(this.drawRegion.getBounds(), new Rectangle[HANDLE_COUNT]);
    	}
    	return this.handles;
    }
    
    public final void resetChildOffset()
    {
    	this.previewXOffset = 0.0f;
    	this.previewYOffset = 0.0f;
    }
    
    public final void setChildOffset(final double diffX, final double diffY)
    {
    	// Child offsets add up over drag steps, while setSelectionOffset replaces its value.
    	this.previewXOffset += diffX;
    	this.previewYOffset += diffY;
    }
    
    public final void showIntroMessage()
    {
    	// Messages show only if hints are enabled at this call; a later setHintsEnabled does not
    	// change them.
    	this.showMessage1 = this.hintsEnabled;
    	this.showMessage2 = this.hintsEnabled;
    }
    
    public final void hideIntroMessage()
    {
    	this.hideIntroMessage1();
    	this.hideIntroMessage2();
    }
    
    public final void hideIntroMessage1()
    {
    	this.showMessage1 = false;
    }
    
    public final void hideIntroMessage2()
    {
    	this.showMessage2 = false;
    }
    
    public final void setHintsEnabled(final boolean enabled)
    {
    	this.hintsEnabled = enabled;
    }
    
    /**
     * @param child   The cell to edit the text of.
     */
    public final void showTextEntry(final SketchChild child)
    {
    	this.showTextEntry(true, child);
    }
    
    public final void stopTextEntry()
    {
    	this.showTextEntry(false, null);
    }
    
    /**
     * @param doShow   true to start editing, false to stop.
     * @param child    The cell to edit the text of.
     */
    private void showTextEntry(final boolean doShow, final SketchChild child)
    {
    	if(doShow)
    	{
    		// Asking to show while already editing ends the current edit instead of moving to the
    		// new cell.
    		if(cellEditor.isVisible())
    		{
    			this.stopTextEntry();
    		}
    		else
    		{
    			cellEditor.startEditing(child, this.translate, this.scale);
    		}
    	}
    	else
    	{
    		cellEditor.stopEditing();
    	}
    }
    
    /** 
     * @param listener
     */
	public final void addTextEntryListener(final ITextEntryChangeListener listener)
	{
		cellEditor.addtextEntryListener(listener);
	}
	
	/**
	 * @return the cellEditor
	 */
	public final SketchCellEditor getEditor()
	{
		return cellEditor;
	}
	
	/**
	 * @param family
	 * @param style
	 * @param size
	 */
	public final void updateEditorFont(final String family, final int style, final int size)
	{
		if(cellEditor.isVisible())
		{
			cellEditor.updateFont(family, style, size);
		}
	}
	
	public final SketchChild hitsShape(final MouseEvent event)
	{
		final List<SketchChild> hitOrder = new ArrayList<>();
		for(final SketchChild child : this.shapeMap.keySet())
		{
			final Shape shape = this.shapeMap.get(child).getShape(child, this.scale, this.translate);

			// A 10 by 10 pixel box centred on the pointer is tested against the shape's bounding
			// box, not its outline. Shapes are built with the current scale and translation, so
			// the comparison is in component pixels.
			if(shape.getBounds().intersects(event.getX() - SketchView.TOLERANCE, event.getY() - SketchView.TOLERANCE, 2 * SketchView.TOLERANCE, 2 * SketchView.TOLERANCE))
			{
				hitOrder.add(child);
			}
		}

		if(!hitOrder.isEmpty())
		{
			// This sets or clears previewCell as a side effect.
			this.previewCell = hitOrder.get(hitOrder.size() -1);
		}
		else
		{
			this.previewCell = null;
		}
		return this.previewCell;
	}
	
	public final void setSelectionCell(final SketchChild child)
	{
		this.selectionCell = child;
		// Clearing the hover preview stops one cell being highlighted twice.
		this.previewCell = null;
		this.repaint();
	}
	
	public final SketchChild getSelectionCell()
	{
		return this.selectionCell;
	}
	
	public final SketchChild getPreviewCell()
	{
		return this.previewCell;
	}

	public final void setSelectionOffset(final double diffX, final double diffY)
	{
		this.selectionOffsetX = diffX;
		this.selectionOffsetY = diffY;
	}

	public final void resetSelectionOffset()
	{
		this.selectionOffsetX = 0.0;
		this.selectionOffsetY = 0.0;
	}

	public final double getSelectionOffsetX()
	{
		return this.selectionOffsetX;
	}

	public final double getSelectionOffsetY()
	{
		return this.selectionOffsetY;
	}

	public final void setSelectionRotation(final double theta)
	{
		this.selectionRotation = theta;
	}

	public final double getSelectionRotation()
	{
		return this.selectionRotation;
	}
	
	//
	// Rotate Handling
	//
	
	public final boolean hitsMove(final mxPoint point)
	{
		// These hit tests work in the unscaled space of drawRegion, so the point must be in that
		// space and the on-screen icon size is divided by the scale. Example: 24 at scale 2.0
		// gives 12; the cast truncates, so 32 at scale 5.0 gives 6.
		final int width = (int)(SketchView.MOVE_ICON_WIDTH/this.scale);
		// Same place as the move icon painted in paintRegion: left of the region, centred at a
		// quarter of its height.
		final Rectangle test = new Rectangle((int)this.drawRegion.getX() - width, (int)(this.drawRegion.getY() + (this.drawRegion.getHeight() / 4.0) - (width / 2)), width, width);
		return test.contains(point.getX(), point.getY());
	}
	
	public final boolean hitsFinish(final mxPoint point)
	{
		final int width = (int)(SketchView.ICON_WIDTH/this.scale);
		// Finish sits directly below the bottom-right corner, with cancel one icon width to its
		// left, matching paintRegion.
		final Rectangle test = new Rectangle((int)this.drawRegion.getMaxX() - width, (int)this.drawRegion.getMaxY(), width, width);
		return test.contains(point.getX(), point.getY());
	}
	
	public final boolean hitsCancel(final mxPoint point)
	{
		final int width = (int)(SketchView.ICON_WIDTH/this.scale);
		final Rectangle test = new Rectangle((int)this.drawRegion.getMaxX() - width*2, (int)this.drawRegion.getMaxY(), width, width);
		return test.contains(point.getX(), point.getY());
	}
	
	public final boolean hitsRotatePreview(final mxPoint point)
	{
		final int width = (int)(SketchView.ICON_WIDTH/this.scale);		
		Rectangle bounds = this.previewCell.getBounds().getBounds();
		// The grow is not scaled, because these bounds are in document units. drawHighlightedCell
		// grows the scaled bounds by the scaled amount.
		bounds.grow((int)(this.previewCell.getWidth()/2.0), (int)(this.previewCell.getWidth()/2.0));
		
		// The hit square is half the icon width and ends at the grown corner, so it covers the
		// part of the rotate icon above and left of that corner. previewCell must be non-null.
		final Rectangle test = new Rectangle((int)bounds.getMaxX() - width/2, (int)bounds.getMaxY() - width/2, width/2, width/2);
		return test.contains(point.getX(), point.getY());
	}
	
	public final boolean hitsRotate(final mxPoint point)
	{
		final int width = (int)(SketchView.ICON_WIDTH/this.scale);		
		Rectangle bounds = this.selectionCell.getBounds().getBounds();
		bounds.grow((int)(this.selectionCell.getWidth()/2.0), (int)(this.selectionCell.getWidth()/2.0));
		
		// selectionCell must be non-null.
		final Rectangle test = new Rectangle((int)bounds.getMaxX() - width/2, (int)bounds.getMaxY() - width/2, width/2, width/2);
		return test.contains(point.getX(), point.getY());
	}

	static
	{
		// This block comes after ISMAC's initialiser, so ISMAC is already set. FONT_NAME must be
		// assigned before FONT is built.
		if(ISMAC)
		{
			FONT_NAME = MAC_FONT_FAMILY;
		}
		else
		{
			FONT_NAME = WINDOWS_FONT_FAMILY;
		}
		FONT           = new Font(FONT_NAME, Font.PLAIN, SketchView.FONT_SIZE_NORMAL);
		// Labels are looked up once, when the class loads.
		INTRO_LABEL_1  = Messages.getLocalizedText("com.callavo.i18n.common.sketch.newheading");
		INTRO_LABEL_2  = Messages.getLocalizedText("com.callavo.i18n.common.sketch.newdescription");
	}
}
