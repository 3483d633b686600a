/*
 * One quadrant of the insert target: it reports its mode, hit-tests points against itself and its
 * satellites, holds a replaceable satellite list and paints itself around a center, optionally
 * highlighted.
 */
package com.mxgraph.mindmap.handler.target;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

public interface IInsertTargetSegment
{

	boolean hitTest( Point point );

	/**
	 * Returns mode of this segment.
	 */
	InsertTargetMode getMode( );

	void paint(Graphics2D g, Point center, boolean highlightOn);

	IInsertTargetSatellite hitSatellite( Point point );

	void setSatelliteList( List< IInsertTargetSatellite > listIn);

	List< IInsertTargetSatellite > getSatelliteList( );
}
