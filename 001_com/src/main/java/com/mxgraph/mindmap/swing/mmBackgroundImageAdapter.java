/*
 * Gives the background image handler what it needs from the canvas: the view's scale, the graph's
 * bounds, a repaint of the graph control and the map storage. It also keeps a position and a scale
 * of its own. The position is null until the first change; each change is sent to the graph's
 * listeners as a change event. The scale starts at 1 and is only stored.
 */
package com.mxgraph.mindmap.swing;

import java.awt.Dimension;

import com.callavo.gaia.mapstorage.MapStorage;
import com.mxgraph.mindmap.canvas.backgroundimage.IBackgroundImageHandlerAdapter;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxRectangle;

/**
 * Joins the background image handler to the canvas: the view's scale and bounds, the map's
 * storage, and the image's position and scale, which a finished drag or resize sets.
 */
class mmBackgroundImageAdapter implements IBackgroundImageHandlerAdapter
{
	private final mmGraphComponent graphComponent;
	private MapStorage mapStorage;
	private Dimension position;
	private double imageScale = 1;

	mmBackgroundImageAdapter(final mmGraphComponent graphComponentIn)
	{
		graphComponent = graphComponentIn;
	}

	void setMapStorage(final MapStorage storage)
	{
		mapStorage = storage;
	}

	public double getScale()
	{
		return graphComponent.getGraph().getView().getScale();
	}

	public void repaint()
	{
		graphComponent.getGraphControl().repaint();
	}

	public mxRectangle getGraphBounds()
	{
		return graphComponent.getGraph().getGraphBounds();
	}

	public Dimension getBackgroundImagePosition()
	{
		return position;
	}

	public void fireBackgroundImagePositionChange(final double x, final double y)
	{
		// Coordinates are truncated to whole pixels, so 12.9 becomes 12, and are kept as a
		// Dimension's width and height.
		position = new Dimension((int) x, (int) y);
		// Listeners find the new position under the backgroundImagePosition key; a repaint
		// follows.
		graphComponent.getGraph().fireEvent(new mxEventObject(mxEvent.CHANGE, "backgroundImagePosition", position));
		repaint();
	}

	public double getBackgroundImageScale()
	{
		return imageScale;
	}

	public void setBackgroundImageScale(final double scale)
	{
		imageScale = scale;
	}

	public MapStorage getMapStorage()
	{
		return mapStorage;
	}
}
