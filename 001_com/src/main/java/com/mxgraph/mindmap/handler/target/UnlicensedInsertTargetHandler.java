/*
 * Stands in for the insert-target handler with behaviour that does nothing. Every query reports no
 * target: false, null, InsertTargetMode.NONE or an empty list. Every setter, listener
 * registration, load, show, hide and paint call is ignored. No state is kept, so calls may come in
 * any order.
 */
package com.mxgraph.mindmap.handler.target;

import com.mxgraph.mindmap.handler.IInsertTargetHandler;
import com.mxgraph.mindmap.listener.IInsertTargetListener;
import com.mxgraph.util.mxPoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * No-op insert handler for unlicensed clients.
 * 
 */
public final class UnlicensedInsertTargetHandler
		implements
			IInsertTargetHandler
{

	// //////// Public //////////

	public boolean hitsTarget(Point point, boolean secondary)
	{
		return false;
	}

	public boolean hitsSatellite(Point point, double scale, mxPoint translate, boolean flag)
	{
		return false;
	}

	public boolean isVisible()
	{
		return false;
	}

	public void showTarget(Point point)
	{
	}

	public boolean isTargetLoading()
	{
		return false;
	}

	public void resetTarget()
	{
	}

	public void hideTarget()
	{
	}

	public IInsertTargetSatellite getActiveSatellite()
	{
		return null;
	}

	public void clearActiveSatellite()
	{
	}
	
	public boolean inTargetRange(Point point)
	{
		return false;
	}

	public void setIdeas(List<IInsertTargetSatellite> satellites)
	{
	}

	public void setTexts(List<IInsertTargetSatellite> satellites)
	{
	}

	public void setFlows(List<IInsertTargetSatellite> satellites)
	{
	}

	public void setImages(List<IInsertTargetSatellite> satellites)
	{
	}

	public void addInsertListener(IInsertTargetListener listenerIn)
	{
	}

	public void removeInsertListener(IInsertTargetListener listenerIn)
	{
	}

	public List<IInsertTargetSatellite> getFloatingIdeaSatellites()
	{
		// A new empty list on each call, so a caller that adds to it affects nobody else.
		return new ArrayList<IInsertTargetSatellite>(0);
	}

	public List<IInsertTargetSatellite> getFlowSatellites()
	{
		return new ArrayList<IInsertTargetSatellite>(0);
	}

	public List<IInsertTargetSatellite> getFloatingTextSatellites()
	{
		return new ArrayList<IInsertTargetSatellite>(0);
	}

	public List<IInsertTargetSatellite> getImageSatellites()
	{
		return new ArrayList<IInsertTargetSatellite>(0);
	}

	public boolean isLicensed()
	{
		// Reports false, letting callers tell this handler apart from a working one.
		return false;
	}

	public InsertTargetMode getHoverSegment(Point point)
	{
		return InsertTargetMode.NONE;
	}

	public void startTargetLoad(Point point)
	{
	}

	public void paint(Graphics graphics)
	{
	}

	public Rectangle getBounds()
	{
		// Unlike the list getters, this returns null rather than an empty value, so callers must
		// check before using the bounds.
		return null;
	}

	public void clean()
	{
	}

}
