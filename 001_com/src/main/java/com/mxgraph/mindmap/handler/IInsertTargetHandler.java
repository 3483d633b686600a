/*
 * Declares the contract for an insert target placed at a screen point, which can be shown, loaded,
 * reset and hidden, reports hits on itself and on its satellites, and notifies registered insert
 * listeners. Satellites arrive through four setters and are read back through four getters, each
 * using lists of IInsertTargetSatellite. Painting goes through paint, while getBounds and clean
 * track the area last painted.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.handler.target.IInsertTargetSatellite;
import com.mxgraph.mindmap.handler.target.InsertTargetMode;
import com.mxgraph.mindmap.listener.IInsertTargetListener;
import com.mxgraph.util.mxPoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public interface IInsertTargetHandler
{
    public boolean isLicensed();
    
    public boolean hitsTarget( final Point point, final boolean oneWayRelRight );
    
    /**
     * Unlike hitsTarget, this test takes the view scale and translate along with the point and the
     * oneWayRelRight flag.
     */
    public boolean hitsSatellite( final Point point, 
                                  final double scale, 
                                  final mxPoint translate, 
                                  final boolean oneWayRelRight );
    
    public boolean isVisible();
    
    public void showTarget( final Point point );
    
    public boolean isTargetLoading();
    
    public void resetTarget();
    
    public void hideTarget();
    
    public IInsertTargetSatellite getActiveSatellite();
    
    public void clearActiveSatellite();
    
    public boolean inTargetRange( final Point point );
    
    /**
     * The four setters each take a list of IInsertTargetSatellite, and the getters declared below
     * return such lists.
     */
    public void setIdeas( final List<IInsertTargetSatellite> ideas );
    
    public void setTexts( final List<IInsertTargetSatellite> texts );
    
    public void setFlows( final List<IInsertTargetSatellite> flows );
    
    public void setImages( final List<IInsertTargetSatellite> images );
    
    public void addInsertListener( final IInsertTargetListener listener );
    
    public void removeInsertListener( final IInsertTargetListener listener );
    
    public List<IInsertTargetSatellite> getFloatingIdeaSatellites();
    
    public List<IInsertTargetSatellite> getFlowSatellites();
    
    public List<IInsertTargetSatellite> getFloatingTextSatellites();
    
    public List<IInsertTargetSatellite> getImageSatellites();
    
    /**
     * Maps a point to an InsertTargetMode value rather than to a yes-or-no hit.
     */
    public InsertTargetMode getHoverSegment( final Point point );

    /**
     * Starts the loading animation of the target around the point.
     */
    public void startTargetLoad( final Point point );

    public void paint( final Graphics graphics );

    /**
     * @return the area the target was last painted in, or null
     */
    public Rectangle getBounds();

    /**
     * Forgets the painted area.
     */
    public void clean();
}
