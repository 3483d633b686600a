package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A handler for the target drawn for all branch and idea cells, with exceptions
 * 
 * The target handle is split in to two parts, the inner circle (or ball) if the inner radius and an outer ring, or the outer radius. The two radii
 * are separated by the radius spacing
 * 
 * @deprecated
 */
@Deprecated
public class mmTargetHandle implements mmITargetHandle
{
    
    /** The multiplier to use to calculate the modified inner radius for floating
	 * ideas */
	private static final int CENTRAL_IDEA_INNER_RADIUS_MULTIPLIER = 2;
	
    /**
     * The owning graph component
     */
    protected mmGraphComponent graphComponent;

    /**
     * The inner circle's color
     */
    protected Color innerColor = mmConstants.TARGET_HANDLE_INNERCOLOR;

    /**
     * The outer circle's color
     */
    protected Color outerColor = mmConstants.TARGET_HANDLE_OUTERCOLOR;

    /**
     * The outer circle's color when disabled
     */
    protected Color outerColorDisabled = mmConstants.TARGET_HANDLE_OUTERCOLOR_DISABLED;
        
    /**
     * The radius of the inner circle
     */
    protected int innerRadius = mmConstants.TARGET_HANDLE_INNER_RADIUS;
    
    /**
     * The gap between the inner and the outer circles
     */
    protected int radiusSpacing = mmConstants.TARGET_HANDLE_RADIUS_SPACING;
    
    /**
     * The width of the drawn outer circle
     */
    protected int outerWidth = mmConstants.TARGET_HANDLE_OUTER_WIDTH;
    
    /**
     * The opacity of the drawn handle
     */
    protected float opacity = mmConstants.TARGET_HANDLE_OPACITY;
    
    /**
     * The initial mouse point
     */
    protected Point first;
    
    /**
     * The inner circle's visibility
     */
    protected boolean innerVisible = false;
    
    /**
     * The outer circle's visibility
     */
    protected boolean outerVisible = false;
    
    /**
     * Whether the outer circle is disabled
     */
    protected boolean outerDisabled = false;
    
    /**
     * The current target state
     */
    protected mxCellState state;

    /**
     * Constructs a target handle for the specified graph component.
     * 
     * @param graphComponent Reference to the enclosing graph component.
     */
    public mmTargetHandle(mmGraphComponent graphComponent)
    {
        // The handler paints on every PAINT event; paint does nothing while no state is set.
        this.graphComponent = graphComponent;

        // Listens to all paint events after the diagram has been rendered
        graphComponent.addListener(mxEvent.PAINT, new mxEventSource.mxIEventListener()
        {
            public void invoke(Object sender, mxEventObject evt)
            {
                Graphics g = (Graphics) evt.getProperty("g");
                paint(g);
            }
        });
    }
    
    /**
	 * Returns the radius of the inner circle
	 * @return {@link #innerRadius}
	 */
    public int getInnerRadius() {
    	return innerRadius;
    }
    
    /**
     * Returns the gap between the inner and outer circles
	 * @return {@link #radiusSpacing}
	 */
    public int getRadiusSpacing() {
    	return radiusSpacing;
    }

    /**
     * Returns the width of the outer ring
	 * @return {@link #outerWidth}
	 */
    public int getOuterWidth() {
    	return outerWidth;
    }
    
	/* (non-Javadoc)
	 * @see com.mxgraph.mindmap.handler.mmITargetHandle#getTotalHoverRadius(double) */
	@Override
	public int getTotalHoverRadius(final double scale) {
		// The scale is not used, so the size in pixels is the same at every zoom. With 6, 2 and 3
		// the sum is 11. The floating idea enlargement is not included.
		return innerRadius + radiusSpacing + outerWidth;
	}

	/**
	 * Returns the total radius for this handle
	 * @return {@link #innerRadius} + {@link #radiusSpacing} + {@link #outerWidth}
	 */
    public int getTotalRadius(final double scale) {
		return innerRadius + radiusSpacing + outerWidth;
    }
    
	/**
	 * Return true if the given <mxCellState> hits the draw handle target.
	 * 
	 * @param state the current <mxCellState>
	 * @param x the current x coordinate
	 * @param y the current y coordinate
	 * @return true if the draw handle target is hit
	 */
	public boolean hitsDrawTarget(mxCellState state, final double x, final double y)
	{
		if (state != null)
		{
			// Change the position if required
			double position = mxUtils.getDouble(state.getStyle(),
					mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);

			int centerX;
			int centerY;
			// Position 0.5 is the horizontal centre, 0 the left edge and 1 the right edge.
			// Example: x 100, width 80, position 0.25 gives 120, truncated to int.
			centerX = (int) (state.getX() + state.getWidth() * position);
			centerY = (int) (state.getCenterY());

			final double dx = centerX - x;
			final double dy = centerY - y;
			final double distanceSquared = dx * dx + dy * dy;
			
			// The +4 is added to the squared radius, so the reach grows by less than a pixel at
			// larger radii. Radius 6 allows √40 ≈ 6.32.
			final double modifiedInnerRadius = calculateModifiedInnerRadius(state);

	        // The hit area is a circle of the modified inner radius, with a small tolerance
			return distanceSquared < modifiedInnerRadius * modifiedInnerRadius + 4;

		}

		return false;
	}
	
	/**
	 * Return true if the given <mxCellState> hits the move handle target.
	 * 
	 * @param state the current <mxCellState>
	 * @param x the current x coordinate
	 * @param y the current y coordinate
	 * @return true if the move handle target is hit
	 */
	public boolean hitsMoveTarget(mxCellState state, final double x, final double y)
	{
		if (state != null)
		{
			// Change the position if required
			double position = mxUtils.getDouble(state.getStyle(),
					mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);

			int centerX;
			int centerY;
			centerX = (int) (state.getX() + state.getWidth() * position);
			centerY = (int) (state.getCenterY());

			final double dx = centerX - x;
			final double dy = centerY - y;
			final double distanceSquared = dx * dx + dy * dy;
			
			// This circle contains the draw circle, so any point hitting the draw target also hits
			// this one. For floating ideas it reaches innerRadius beyond the painted ring.
			final double modifiedInnerRadius = calculateModifiedInnerRadius(state);

	        // The hit area is a circle reaching to the outer ring, with a small tolerance
			return distanceSquared < Math.pow(modifiedInnerRadius + radiusSpacing + outerWidth, 2) + 4;
		}

		return false;
	}

	/**
	 * Returns the inner radius for the given <mxCellState>, enlarged for floating ideas.
	 * @param state the <mxCellState>
	 * @return the size of round handler
	 */
	private double calculateModifiedInnerRadius(mxCellState state) {
		double modifiedInnerRadius;
			if (state.getCell() instanceof mmFloatingIdeaCell)
			{
				// Floating ideas get a ball twice as wide, both when drawn and when hit-tested.
				modifiedInnerRadius = innerRadius * CENTRAL_IDEA_INNER_RADIUS_MULTIPLIER;
			}
			else
			{
				modifiedInnerRadius = innerRadius;
			}
		
		return modifiedInnerRadius;
	}
    

    /**
     * Returns the state of this handler.
     */
    public mxCellState getState()
    {
        return state;
    }

    /**
     * Sets the state of this handler.
     */
    public void setState(mxCellState value)
    {
        state = value;

        // The disabled flag is recomputed on every setState. setForcedSelection does not update
        // it.
        outerDisabled = ((mmGraph) graphComponent.getGraph())
				.isIcomingBranchPinned(state);
    }

    /**
     * Returns true if the draw handle is visible.
     */
    public boolean isDrawVisible()
    {
        return innerVisible;
    }

    /**
     * Sets the visible state of the inner part of the handle.
     */
    public void setDrawVisible(boolean value)
    {
    	innerVisible = value;
    }

    /**
     * Returns true if the move handle is visible.
     */
    public boolean isMoveVisible()
    {
        return outerVisible;
    }

    /**
     * Sets the visible state of the outer part of the handle.
     */
    public void setMoveVisible(boolean value)
    {
    	outerVisible = value;
    }

    /**
     * Returns true if either part of the handle is visible.
     */
    public boolean isVisible()
    {
        return isDrawVisible() || isMoveVisible();
    }
    
    /**
     * Returns the outer radius calculated from {@link #innerRadius}, {@link #radiusSpacing} and {@link #outerWidth}
     * @return outer radius with a buffer for painting
     */
    private int calculateOuterRadius() {
    	return innerRadius + radiusSpacing + outerWidth + 2;
    }
    
    /* (non-Javadoc)
     * @see com.mxgraph.mindmap.handler.mmITargetHandle#isNeedRepaint() */
    @Override
    public boolean isNeedRepaint() {
    	return false;
    }
    
    /**
     * Draw the target handle
     */
    public void paint(Graphics g)
    {
        if (state != null)
        {
            // Create graphics object
            Graphics g2 = ((Graphics2D) g).create();
            mxUtils.setAntiAlias((Graphics2D) g2, true, false);

            // Sets the opacity
            if (opacity != 1.0f)
            {
                ((Graphics2D) g2).setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, opacity));
            }

			// Change the position if required
			double position = mxUtils.getDouble(state.getStyle(),
					mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);
			
			// Get the x and y from the middle of the amended state position
			final int centerX = (int) (state.getX() + state.getWidth() * position);
			final int centerY = (int) (state.getCenterY());

            if (innerVisible)
            {
            	// The cast truncates, so an odd doubled radius is drawn one diameter unit smaller.
            	int modifiedInnerRadius = (int)calculateModifiedInnerRadius(state);
                g2.setColor(innerColor);
                g2.fillOval(centerX - modifiedInnerRadius, centerY - modifiedInnerRadius,
                		modifiedInnerRadius * 2, modifiedInnerRadius * 2);
            }

            if (outerVisible)
            {
            	if (outerDisabled)
                {
                    g2.setColor(outerColorDisabled);
                }
                else
                {
                	g2.setColor(outerColor);
                }
            	
            	// Set the stroke width
            	((Graphics2D)g2).setStroke(new BasicStroke(outerWidth));
            	
            	
            	// The stroke is centred on the path, so r is the ring's midline. Example: inner 6,
            	// spacing 2, width 3 gives r = 6 + 2 + 1 = 9 through integer division, so the ring
            	// spans 7.5 to 10.5.
            	int r = (int) calculateModifiedInnerRadius(state) + radiusSpacing  + outerWidth / 2;
            	
                g2.drawOval(centerX - r, centerY - r,
                		r * 2, r * 2);
            }

            g2.dispose();
        }
    }
	
	@Override
	public final void drawToolChanged(mmConnectPreview.DrawMode draw) {
	}	

	@Override
	public final void setForcedSelection(mxCellState stateIn) {
		// Sets the state directly, leaving outerDisabled as it was.
		state = stateIn;
	}

	@Override
	public final mxCellState getForcedSelection() {
		return state;
	}

	@Override
	public final void resetHighlight() {
		// Do nothing
	}
}
