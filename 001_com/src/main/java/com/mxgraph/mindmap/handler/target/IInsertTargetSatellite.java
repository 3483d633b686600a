package com.mxgraph.mindmap.handler.target;

import com.mxgraph.model.mxICell;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * An option offered around one target segment; the handle hit-tests it and passes its action
 * params to the insert listeners.
 */
public interface IInsertTargetSatellite
{

	/**
	 * @param preview
	 *            Image to show as feedback for drop location.
	 */
	void enableDragAndDrop( BufferedImage preview );

	void disableDragAndDrop();

	String getActionId();

	mxICell getCell();

	/**
	 * A null result makes the handle skip the invoke event; otherwise the drop location is
	 * appended to a copy.
	 */
	Object[] getActionParams();

	/**
	 * @return true if is drag and drop enabled.
	 */
	boolean isDndEnabled();

	/**
	 * Returns {@code null} if drag and drop is not enabled.
	 *
	 * @return Preview image used for feedback during dr 'n drop action.
	 */
	BufferedImage getDndPreview();

	/**
	 * Returns true if the given point is within the satellite.
	 */
	boolean hitTest( Point point );

	void paint( Graphics2D g, Point center, double offsetRad );

	ImageIcon getImageIcon();

	String getDescription();
}
