package com.mxgraph.mindmap.handler;

import com.mxgraph.swing.util.mxSwingConstants;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraphView;
import com.callavo.chaos.osgiutilities.service.IServiceListener;
import com.callavo.chaos.osgiutilities.service.PendingServiceManager;
import com.callavo.pascal.services.editor.IEditorManager;
import com.callavo.pascal.services.editor.IEditorView;
import com.callavo.pascal.services.editor.listeners.IEditorViewListener;
import com.callavo.pascal.services.editor.listeners.IViewListener;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A handler that implements interactive painting of the image lines when an image
 * is selected in the mind map.
 * 
 */
public class mmImageLineHandler{
	
	/** Id of the mind map view */
    private static final String MIND_MAP_VIEW_ID = "com.callavo.gaia.view.mindmap.MindMapView";
    
    /** The curve section at which the centre point is taken */
    private static final String CENTRE_CURVE = "Center_curve";
    
    /** Line dash pattern */
    private static final float[] DASH = {3f};
    
    /** The graphics stroke for a dashed line */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, DASH, 0.0f);

    /** The owning graph component */
	private final transient mmGraphComponent graphComponent;
	
	/** The currently selected images for which the image line is drawn */
	private final transient List<mmImageCell> previousImages;
	
	/** The map of images to the line that joins the image to the branch parent */
	private final transient Map<mmImageCell, Line2D.Double> imageLineMap;
	
	/** Flag for being in the mind map view */
	private transient boolean mindMapView;
	
	/** The current primary editor view */
	private transient IEditorView currentEditor;
	
	/** 
	 * Constructor that attaches the listeners that will paint the edges when an
	 * image is selected.
	 * 
	 * @param graphComponentIn The graph component that owns these edges
	 */
	public mmImageLineHandler(final mmGraphComponent graphComponentIn) {
		// The list and the map must exist before any listener is registered, because a paint or
		// recreate event can arrive as soon as it is added.
		graphComponent = graphComponentIn;
		previousImages = new ArrayList<mmImageCell>();
		imageLineMap = new HashMap<mmImageCell, Line2D.Double>();
		
		final mxEventSource.mxIEventListener paintListener = createPaintLineEventListener();
		final mxEventSource.mxIEventListener recreateListener = createRecreateLineEventListener();
		
		// Add listeners
		graphComponent.addListener(mxEvent.AFTER_PAINT, paintListener);
		// Selection changes reuse the paint listener. Their events carry no "g" property, so
		// painting falls back to the graph control's own graphics.
		graphComponent.getGraph().getSelectionModel().addListener(mxEvent.CHANGE, paintListener);
		// Moves, resizes and repaints only rebuild cached lines. Drawing happens at the next
		// paint, which reads from the cache.
		graphComponent.getGraph().addListener(mxEvent.CELLS_MOVED, recreateListener);
		graphComponent.getGraph().addListener(mxEvent.CELLS_RESIZED, recreateListener);
		graphComponent.getGraph().addListener(mxEvent.REPAINT, recreateListener);
		
        // Determine the current primary view and register for change events
        PendingServiceManager<IEditorManager> editorService = ServiceManager.getEditorService();
        if (editorService != null)
        {
            // The editor manager may become available later; the view tracking is attached
            // whenever serviceAdded fires.
            editorService.addListener (new IServiceListener<IEditorManager>()
            {
                @Override
                public void serviceRemoved(IEditorManager service)
                {
                }

                @Override
                public void serviceAdded(IEditorManager service)
                {
                	service.addEditorViewListener(new IEditorViewListener()
	           	             {
	           	            	 private IViewListener listener;

								@Override
								public void editorChanged(IEditorView editor)
								{
									// The shared view listener is taken off the editor being
									// replaced, so only the new current editor keeps it.
									if (currentEditor != null)
									{
										currentEditor.removeViewTypeListener(getViewListener());
									}
									
									currentEditor = editor;
									if (currentEditor != null)
									{
										// Removing before adding keeps a single registration when
										// the same editor becomes current again.
										currentEditor.removeViewTypeListener(getViewListener());
										currentEditor.addViewTypeListener(getViewListener());
										// The flag is set from the editor's current view here and
										// then kept up to date by the view listener. A null editor
										// leaves the flag unchanged.
										mindMapView = (editor.getView().getId().equals(
												MIND_MAP_VIEW_ID));
									}
								}
								
								/** Returns the listener that tracks whether the mind map view is shown */
								private IViewListener getViewListener() {
									// Created once so that the same instance can later be removed
									// from an editor.
									if (listener == null) {
										listener = new IViewListener() {

									           @Override
											public void viewChanged(String viewID)
									           {
									        	   mindMapView = viewID.equals(MIND_MAP_VIEW_ID);
									           }	
                							};
									}
									return listener;
								}	
	           	             });
                }
            });
        }
	}
		
	/**
	 * Create and return the listener to paint the image lines when the
	 * image is selected.
	 * 
	 * @return The event listener
	 */
	private mxEventSource.mxIEventListener createPaintLineEventListener() {
		return new mxEventSource.mxIEventListener() {
			/**
			 * Process the selection and paint the dashed edges if an image
			 * is selected.
			 */
			@Override
			public void invoke(Object sender, mxEventObject evt) {
				Graphics graphics = (Graphics) evt.getProperty("g");
				final boolean ownGraphics = graphics == null;
				if (graphics == null) {
					// AWT returns null graphics for a component that is not displayable, and then
					// nothing is painted.
					graphics = graphComponent.getGraphControl().getGraphics();
				}		
				
				if (graphics != null) {
					// Draws on a copy so the antialiasing hint does not leak into the caller's
					// context. The copy is disposed afterwards.
					final Graphics2D g2d = (Graphics2D) graphics.create();
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
					paint(g2d);
					g2d.dispose();
					if (ownGraphics) {
						graphics.dispose();
					}
				}
			}
		};
	}
	
    /**
	 * Create and return the listener to re-create of the image lines when
	 * the image, branch or branch cloud is resized or moved.
	 * 
	 * @return The event listener
	 */
	private mxEventSource.mxIEventListener createRecreateLineEventListener() {
		return new mxEventSource.mxIEventListener() {
			/**
			 * Process the selection and re-create the line cache if the image,
			 * branch or branch cloud was resized or moved.
			 */
			@Override
			public void invoke(Object sender, mxEventObject evt) {
				final ArrayList<mmImageCell> imageCells = new ArrayList<mmImageCell>();
				final Object[] modifiedCells = (Object[]) evt.getProperty("cells");
				if (modifiedCells == null) {
					// Move, Refresh - refresh the previous selected images
					imageCells.addAll(previousImages);
				} else {
					// Determine the image cells that have been modified
					for (final Object image : modifiedCells) {
						// Only images whose parent is a branch get a line; all other cells are
						// ignored.
						if (image instanceof mmImageCell && ((mmImageCell)image).getParent() 
								instanceof mmBranchCell) {
							// The image has been modified
							imageCells.add((mmImageCell) image);
						}
					}
				}
				
				// Create the line
				for (mmImageCell imageCell : imageCells) {
					if (imageCell.getParent() instanceof mmBranchCell) {
						// The view is revalidated before createLine so the line uses the new
						// geometry. Validation runs once per image.
						graphComponent.getGraph().getView().invalidate(imageCell);
						graphComponent.getGraph().getView().validate();
						final Line2D.Double line = createLine(imageCell, (mmBranchCell)imageCell.getParent());
						// This can store null when the image has no view state. processImage
						// recomputes a null entry on the next paint.
						imageLineMap.put(imageCell, line);
					}
				}
			}
		};
	}

	/**
	 * Paint the edges for the selected image.
	 * 
	 * @param graphics The graphics context
	 */
	private void paint(final Graphics graphics) {
		// Outside the mind map view, neither the cache nor previousImages changes, so old lines
		// are not erased here.
		if (!mindMapView) {
			// Not the mind map view
			return;
		}
		
		// Process all selected cells
		final ArrayList<mmImageCell> selectedImgCells = new ArrayList<mmImageCell>();
    	// An image that is selected together with its branch is added twice. That is harmless
    	// because the cleanup below only tests membership.
    	Object[] selectedCells = graphComponent.getGraph().getSelectionCells();
    	for (Object o : selectedCells) {
    		if (o instanceof mmImageCell) {
    			// Don't paint the connecting lines under an image in the branch box
    			final mmImageCell imageCell = (mmImageCell) o;
    			if (imageCell.getParent() instanceof mmBranchCell) {
    				processImage(graphics, selectedImgCells, imageCell);
    			}
    		} else if (o instanceof mmBranchCell) {
    			// Process all images under the branch cell
    			final List<mmImageCell> images = ((mmBranchCell)o).getImages();
    			for (mmImageCell imageCell : images) {
    				processImage(graphics, selectedImgCells, imageCell);
    			}
    		}
		}
    	
    	// Remove every image not selected and determine the repaint area
    	double minX = Integer.MAX_VALUE;
    	double minY = Integer.MAX_VALUE;
    	double maxX = Integer.MIN_VALUE;
    	double maxY = Integer.MIN_VALUE;
    	for (mmImageCell image : previousImages) {
    		if (!selectedImgCells.contains(image)) {
    			final Line2D.Double line = imageLineMap.get(image);
    			if (line != null) {
					minX = Math.min(Math.min(line.getX1(), line.getX2()), minX);
    				minY = Math.min(Math.min(line.getY1(), line.getY2()), minY);
	    			maxX = Math.max(Math.max(line.getX1(), line.getX2()), maxX);
    				maxY = Math.max(Math.max(line.getY1(), line.getY2()), maxY);
    			}
    			// Entries are dropped even without a line, so an image that is selected again gets
    			// a freshly computed line.
    			imageLineMap.remove(image);
    		}
    	}
		// Example: a removed line from (10,20) to (50,80) gives a rectangle at x 9, y 19 with
		// width 44 and height 64.
		final Rectangle repaintBounds =	new Rectangle((int) minX - 1, (int) minY - 1, (int) (maxX - minX) + 4,
			(int) (maxY - minY) + 4);
		graphComponent.getGraphControl().repaint(repaintBounds);
    	
    	// Update the previous selection list
    	previousImages.clear();
    	// This becomes the set erased at the next paint and the set rebuilt by refresh.
    	previousImages.addAll(selectedImgCells);
	}
	
	/**
	 * Paint the image line and pull any cached value. Add all images to the
	 * selected images list
	 * 
	 * @param graphics The graphics context
	 * @param selectedCells The list of selected images 
	 * @param imageCell The image cell to process
	 */
	private void processImage(final Graphics graphics, final List<mmImageCell> selectedCells,
			final mmImageCell imageCell) {
		// The image counts as selected even when no line can be computed for it.
		selectedCells.add(imageCell);
		Line2D.Double line = imageLineMap.get(imageCell);
		// A cached null, from an image without state, is also retried here.
		if (line == null) {
			line = createLine(imageCell, (mmBranchCell)imageCell.getParent());
			imageLineMap.put(imageCell, line);
		}
		paintLine(graphics, line);
	}

	/**
	 * Calculate and cache the current image line based on the current
	 * parent branch.
	 * 
	 * @param image The image cell for which the line is to be pulled
	 * @param branch The parent branch
	 * @return The line to paint or null if it cannot be calculated as yet
	 */
	private Line2D.Double createLine(final mmImageCell image, final mmBranchCell branch) {
		final mxGraphView graphView = graphComponent.getGraph().getView();
		
		// Get the image state
		final mxCellState startState = graphView.getState(image);
		// An image not yet in the view has no line. paintLine skips null.
		if (startState == null) {
			return null;
		}
		
		// Get the points and the intersection
		final Point2D.Double imageLineStart = new Point2D.Double(startState.getCenterX(),
			startState.getCenterY());
		final Point2D.Double imageLineEnd = getBranchCentrePoint(branch);
		
		// Trims the start to the image border so the line does not cross the image. It falls back
		// to the image centre when no edge applies.
		final Point2D.Double newStartPoint = getIntersectionStartPoint(startState.getRectangle(),
			imageLineStart, imageLineEnd);
		if (newStartPoint != null) {
			return new Line2D.Double(newStartPoint, imageLineEnd);
		} else {
			return new Line2D.Double(imageLineStart, imageLineEnd);
		}
	}

	/**
	 * Paint the image line from the image to the branch parent.
	 * 
	 * @param line The line to be painted
	 */
	private void paintLine(final Graphics graphics, final Line2D.Double line) {
		if (line != null) {
			final Graphics2D g2d = (Graphics2D) graphics.create();
			g2d.setStroke(DASHED_STROKE);
			g2d.setColor(mxSwingConstants.RUBBERBAND_BORDERCOLOR);
			g2d.drawLine((int) line.getX1(), (int) line.getY1(), (int) line.getX2(),
				(int) line.getY2());
			g2d.dispose();
		}
	}
		
	/**
	 * Get the inner intersection point for the image cell with the line.
	 * 
	 * @param rect The rectangle of the image cell
	 * @param imageLineStart The middle of the image cell
	 * @param imageLineEnd The centre point of the parent 
	 * @return The point or null if none found
	 */
	private Point2D.Double getIntersectionStartPoint(final Rectangle2D rect,
		final Point2D.Double imageLineStart, final Point2D.Double imageLineEnd) {
		// Determine whether the short line travels from left to right or top to bottom
		// This will determine the by-side of the rectangle to calculate the intersection
		double gradient =  (imageLineStart.getY() - imageLineEnd.getY()) /
			(imageLineStart.getX() - imageLineEnd.getX());
		
		Point2D.Double rectLineStart;
		Point2D.Double rectLineEnd;
		// The line leaves through a left or right edge when |gradient|·w/2 ≤ h/2, that is, when it
		// is no steeper than the rectangle's diagonal. Example: for a 40×20 image, gradient 0.3
		// hits a side (6 ≤ 10), while gradient 2 hits the top or bottom (20/2/2 = 5 ≤ 20). A
		// vertical line gives an infinite gradient and falls into the second test as 0.
		if (-rect.getHeight() / 2.0 <= gradient * rect.getWidth() / 2.0 &&
			gradient * rect.getWidth() / 2.0 <= rect.getHeight() / 2.0) {
			// This is a left to right line
			if (imageLineStart.getX() < imageLineEnd.getX()) {
				// Right to left
				rectLineStart = new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY());
				rectLineEnd = new Point2D.Double(rect.getX() + rect.getWidth(),
					rect.getY() + rect.getHeight());
			} else {
				// Left to right
				rectLineStart = new Point2D.Double(rect.getX(), rect.getY());
				rectLineEnd = new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight());
			}
		} else if (-rect.getWidth() / 2.0 <= rect.getHeight() / 2.0 / gradient &&
			rect.getHeight() / 2.0 / gradient <= rect.getWidth() / 2.0) {
			// This is a top to bottom line
			if (imageLineStart.getY() > imageLineEnd.getY()) {
				// Bottom to top
				rectLineStart = new Point2D.Double(rect.getX(), rect.getY());
				rectLineEnd = new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY());
			} else {
				// Top to bottom
				rectLineStart = new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight());
				rectLineEnd = new Point2D.Double(rect.getX() + rect.getWidth(),
					rect.getY() + rect.getHeight());
			}
		} else {
			// No definable start point
			return null;
		}
		
		// The intersection is the new shorter line start point
		return intersection(imageLineStart, imageLineEnd, rectLineStart, rectLineEnd);
	}
	
	/**
	 * Calculate the the intersection of the line formed by points (x1,y1),
	 * (x2,y2) and the line formed by (x3,y3), (x4,y4).
	 * 
	 * @param imageLineStart the middle of the image cell
	 * @param imageLineEnd the centre point of the parent
	 * @param rectLineStart the start of the line rect
	 * @param rectLineEnd the end of the line rect
	 * @return the point of intersection or null of no intersection exists
	 */
	private Point2D.Double intersection(final Point2D.Double imageLineStart,
		final Point2D.Double imageLineEnd, final Point2D.Double rectLineStart,
		final Point2D.Double rectLineEnd) {
		// This is the cross product of the two direction vectors. It is zero exactly when the
		// lines are parallel or degenerate.
		final double distance = (imageLineStart.getX() - imageLineEnd.getX())
				* (rectLineStart.getY() - rectLineEnd.getY())
				- (imageLineStart.getY() - imageLineEnd.getY())
				* (rectLineStart.getX() - rectLineEnd.getX());
		if (distance == 0) {
			// Parallel lines
			return null;
		}

		// Example: the line (0,0)-(4,4) against the edge (2,0)-(2,10) gives a denominator of 40, x
		// = 80/40 = 2 and y = 80/40 = 2, so the point is (2,2).
		final double xIntersection = (((rectLineStart.getX() - rectLineEnd.getX())
				* (imageLineStart.getX() * imageLineEnd.getY() - imageLineStart.getY()
				* imageLineEnd.getX()) - (imageLineStart.getX() - imageLineEnd.getX())
				* (rectLineStart.getX() * rectLineEnd.getY() - rectLineStart.getY()
				* rectLineEnd.getX()))) / distance;

		final double yIntersection = (((rectLineStart.getY() - rectLineEnd.getY())
				* (imageLineStart.getX() * imageLineEnd.getY() - imageLineStart.getY()
				* imageLineEnd.getX()) - (imageLineStart.getY() - imageLineEnd.getY())
				* (rectLineStart.getX() * rectLineEnd.getY() - rectLineStart.getY()
				* rectLineEnd.getX()))) / distance;

		return new Point2D.Double(xIntersection, yIntersection);
	}
	
	/**
	 * Get the middle point of the branch cell.
	 * 
	 * @param cell The cell for which the middle is requested
	 * @return The point representing the middle of the curve
	 */
	private Point2D.Double getBranchCentrePoint(mxICell cell) {
		// Passing true creates the state if the branch has none yet.
		final mmCellState endState = (mmCellState) graphComponent.getGraph().getView().getState(cell,
				true);

		// A section from 0.5 to 0.5 yields the point at the middle of the branch curve.
		final mxPoint[] centrePoints = endState.getEdgeShape().getCurve().getCurveSection(
				CENTRE_CURVE, 0.5, 0.5);
		
		if (centrePoints != null && centrePoints.length > 0) {
			return new Point2D.Double((float) centrePoints[0].getX(), (float) centrePoints[0].getY());
		} else {
			return new Point2D.Double((float) endState.getCenterX(),
				(float) endState.getCenterY());
		}
	}
	
	/**
	 * Force the recreation of all the cached line data.
	 */
	public final void refresh() {
		// Only the images drawn at the last paint are rebuilt. Other cache entries stay as they
		// are.
		for (mmImageCell imageCell : previousImages) {
			graphComponent.getGraph().getView().invalidate(imageCell);
			graphComponent.getGraph().getView().validate();
			final Line2D.Double line = createLine(imageCell, (mmBranchCell)imageCell.getParent());
			imageLineMap.put(imageCell, line);
		}
	}
	
	/**
	 * Force the repainting of all the cached line data.
	 */
	public final void repaint() {
    	// Unlike the paint listener, this draws straight on the control's graphics without
    	// switching on antialiasing.
    	final Graphics graphics = graphComponent.getGraphControl().getGraphics();
    	paint(graphics);
    	if (graphics != null) {
    		graphics.dispose();
    	}
	}
}
