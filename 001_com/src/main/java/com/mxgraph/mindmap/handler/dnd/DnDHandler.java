package com.mxgraph.mindmap.handler.dnd;

import com.mxgraph.swing.util.mxSwingConstants;
import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmPluginCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.IconHitInfo;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.callavo.gaia.mapstorage.IMMFileType;
import com.callavo.gaia.mapstorage.MapStorage;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TooManyListenersException;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Overrides the standard {@link TransferHandler} as follows. <p/>
 * It contains the dragDrop listeners, but leaves the actual import and export
 * logic to an instance of {@link IDnDController}, a default is provided that
 * can be overridden.
 *
 */
public class DnDHandler extends TransferHandler implements DropTargetListener,
		DragGestureListener, DragSourceListener {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = -3403016516578985291L;
	/* logging */
	private static final Logger LOGGER = Logger.getLogger(DnDHandler.class);
	/* the point where the drop is taking place */
	private Point dropPoint;
	/* force points with some offset if a group is being dropped */
	private final transient Point dropPointOffset = new Point();
	/* the cell where the drop is taking place */
	private Object dropCell;
	/* the jgraph component to which the dnd is associated to */
	private final mmGraphComponent graphComponent;
	/* handler for the dnd within the drag component */
	private final DragSource dragSource;
	/* handler for the dnd within the target component */
	private final DropTarget dropTarget;
	/* set on mousePressed not acynchronously from mouseReleased */
	private Point mousePressedLocation;
	/* the dnd controller which actually handles the leg work */
	private IDnDController dndController;
	/*
	 * the transferable cached on drag enter, used in place of the one
	 * delivered by later drag events
	 */
	private Transferable cachedTransferable;
	/* store the selection on mouse press */
	private final transient List<Object> mousePressedSelection;
	/*
	 * the dragGesture has to set the flag, or else it is not a proper dnd
	 * action but another one.
	 */
	private transient boolean dragGestureRecognizedFlag;
	/* the point at which drag gesture was recognized */
	private transient Point dragGestureRecognizedPoint;
	/* when we support multiple maps */
	private final boolean isMultiMapFeatureLicensed;
	/**
	 * True only during a paste call. It is reset in finally.
	 */
	private transient boolean pasteAsImageOnly;
	private transient boolean applyStyle;
	/*
	 * indicates whether there is a magic action active
	 */
	private transient boolean insertTargetDndPrepared;
	/* indicates whether the associated drag action actually started */
	private transient boolean insertTargetDndStarted;
	/**
	 * Attached to the transferable when an insert-target drag starts.
	 */
	private BufferedImage insertTargetDndPreview;
	/* flag indicating if the auto-scrolling should be ignored */
	private transient boolean ignoreAutoScroll;

	/** flag indicating if DnD started */
	private transient boolean dragStarted;

	/**
	 * The last repainted preview area. It is merged with the next one so the old preview is
	 * erased.
	 */
	private Rectangle lastDirty;
	/**
	 * Set only for the IMAGE hint, and drawn in preference to the transferable preview.
	 */
	private Image image;
	private Rectangle imageBounds;
	/**
	 * Created on drag enter for mind map content and dropped on exit, drop or import.
	 */
	private TransferablePreview transferablePreview;
	private boolean drawBranchPreview;
	private Cursor oldCursor;

	/**
	 * Cover all the listening stuff. <p/>The constructor just hooks itself up
	 * all the proper listeners, and attaches itself to the {@link mmGraphComponent}
	 * in question.
	 * 
	 * @param mindMapGraphComponent
	 *            the {@link mmGraphComponent} we are interested in handling
	 *            {@link DropTarget} and {@link DragGestureListener} events for.
	 */
	public DnDHandler(final mmGraphComponent mindMapGraphComponent) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating DnDHandler for mmGraphComponent "
					+ mindMapGraphComponent);
		}
		mousePressedSelection = new ArrayList<Object>();

		// mmGraphTransferable.init() must get called at startup, calling it
		// here for good measure
		Keyboard.getKeyEvent();
		mmGraphTransferable.init();

		// get a handle to our jgraph component
		graphComponent = mindMapGraphComponent;
		// The drag preview is painted after every graph paint.
		mindMapGraphComponent.addListener(mxEvent.AFTER_PAINT,
				new mxEventSource.mxIEventListener() {
					@Override
					public void invoke(Object sender, mxEventObject evt) {
						Graphics g = (Graphics) evt.getProperty("g");
						DnDHandler.this.paint(g);
					}

				});
		// install our handler to the components DropTarget.
		graphComponent.setTransferHandler(this);
		// Swing's setTransferHandler installs a drop target when the component has none, so this
		// must come after it.
		dropTarget = graphComponent.getDropTarget();
		try {
			// Swing's component drop target accepts extra listeners, so this handler receives drop
			// events alongside the transfer handler machinery.
			dropTarget.addDropTargetListener(this);
		} catch (TooManyListenersException exc) {
			LOGGER.error(exc);
		}
		// now build the drag source system
		// The graph control is where the drop area is situated.
		dragSource = new DragSource();
		// Gestures are recognised on the graph control, where the mouse presses land, not on the
		// enclosing component.
		dragSource.createDefaultDragGestureRecognizer(graphComponent
				.getGraphControl(), DnDConstants.ACTION_COPY_OR_MOVE, this);
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				dragStarted = false;
				processMousePressed(event);
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				// Releasing the mouse always hides any preview.
				updatePreview(null, null, null);
			}
		};
		MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent event) {
				processMouseDragged(event);
			}
		};
		mindMapGraphComponent.getGraphControl()
				.addMouseListener(mouseAdapter);
		mindMapGraphComponent.getGraphControl().addMouseMotionListener(
				mouseMotionAdapter);

		// create the controller with which we can make some assumptions
		dndController = new NullDNDController();
		// if we have a multimap licence set this to true;
		if (MindMapComponentLicenser.isMultiMapLicensed()) {
			isMultiMapFeatureLicensed = true;
		} else {
			isMultiMapFeatureLicensed = false;
		}
	}

	/**
	 * Handles mouse dragged events. <p/>Hands the event over to the dnd
	 * controller if it is a valid drag event.
	 * 
	 * @param mouseEvent
	 *            the mouse dragged event
	 */
	protected final void processMouseDragged(final MouseEvent mouseEvent) {
		// Once a drag has started, the event is consumed and a release is fed to the panning
		// handler, so panning stops while dragging.
		if (dragStarted) {
			mouseEvent.consume();
			graphComponent.getPanningHandler().mouseReleased(mouseEvent);
		}

		// mousePressedLocation is defined on Mouse Pressed, but set to NULL
		// on drag gesture. Thus, if there was any mouse pressed this variable
		// will be set
		if ((mousePressedLocation != null)
				&& !graphComponent.getMindMapHandler().isActive()) {
			if (dndController.isValidDragEvent(mouseEvent)) {
				graphComponent.getMindMapHandler().updateLastDragPoint(
						mouseEvent);
				mouseEvent.consume();
			}
		}
	}

	/**
	 * Prepares the object for the mouse dragged method. <p/>Stores the mouse
	 * location and polls the graph component for the cells, so the
	 * selection is set up in case it is a dragged event.
	 * 
	 * @param mouseEvent
	 *            The mouseEvent generated by the down event
	 */
	protected final void processMousePressed(final MouseEvent mouseEvent) {
		// an additional check is made for mouse pressed event to prevent
		// subsequent drag gesture to fails
		if (graphComponent.isToggleEvent(mouseEvent)) {
			return;
		}
		// we will use this location as a fallback.
		mousePressedLocation = mouseEvent.getPoint();
		// Setup the state of the mouse
		List<Object> selection = Arrays.asList(graphComponent.getGraph()
				.getSelectionCells());
		mousePressedSelection.clear();
		mousePressedSelection.addAll(selection);
		insertTargetDndPrepared = false;
		insertTargetDndStarted = false;
	}

	/**
	 * Triggers a dnd action from the point pressed.
	 * 
	 * @param point
	 *            The point the mouse button was pressed.
	 */
	public final void processSecondaryDndTrigger(final Point point) {
		if (point != null) {
			// The point is cloned so later changes by the caller do not move the stored location.
			mousePressedLocation = (Point) point.clone();
			List<Object> selection = Arrays.asList(graphComponent.getGraph()
					.getSelectionCells());
			mousePressedSelection.clear();
			mousePressedSelection.addAll(selection);
			if ((mousePressedLocation != null) && !mousePressedSelection.isEmpty()) {
				if (!graphComponent.getMindMapHandler().isActive()) {
					if (transferablePreview == null) {
						graphComponent.getGraphControl().setCursor(
								DragSource.DefaultMoveDrop);
						setActiveDNDCellStateStyle(false, true);
					}
				}
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("dnd trigger fail: null drag point provided");
			}
		}
		// A secondary trigger always cancels any prepared insert-target drag.
		insertTargetDndPrepared = false;
		insertTargetDndStarted = false;
	}

	/**
	 * Prepares an insert target dnd action for the given cell.
	 *
	 * @param point
	 *            the point the drag starts at
	 * @param cell
	 *            the cell to drag
	 * @param preview
	 *            the preview image of the dragged cell
	 */
	public final void processAltDndTrigger(final Point point,
			final mxICell cell, BufferedImage preview) {
		// Prepares a drag of exactly one cell, replacing the stored selection.
		// insertTargetDndStarted is set later, in createTransferable.
		if ((point != null) && (cell != null)) {
			insertTargetDndPrepared = true;
			insertTargetDndPreview = preview;
			mousePressedLocation = (Point) point.clone();
			mousePressedSelection.clear();
			mousePressedSelection.add(cell);
			if ((mousePressedLocation != null)
					&& !mousePressedSelection.isEmpty()) {
				if (!graphComponent.getMindMapHandler().isActive()) {
					if (transferablePreview == null) {
					}
				}
			}
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("dnd trigger fail: null cell or drag point provided, cell: " + cell + ", point: " + point);
			}
		}
	}


	private void setActiveDNDCellStateStyle(boolean alpha, boolean highlight) {
		// Redraws the selected cells and their subtrees, except floating text cells and states
		// without a bounding box.
		Set<Object> cells = ((mmGraph) graphComponent.getGraph())
				.getSubtrees(graphComponent.getGraph().getSelectionCells());
		mxCellState[] states = ((mmGraph) graphComponent.getGraph())
				.getView().getCellStates(cells.toArray());
		for (mxCellState state : states) {
			if (state.getCell() instanceof mmCell && !(state.getCell() instanceof mmFloatingTextCell) && state.getBoundingBox() != null) {   // mmFloatingTextCells are skipped
				graphComponent.redraw(state);
			}
		}
	}

	@Override
	public final Transferable createTransferable(JComponent component) {
		if (graphComponent.isEditingEnabled()&& (component instanceof mxGraphComponent)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("createingTransferable Action");
			}

			// This is evaluated before the branch choice so the gesture flag is always consumed,
			// even when a prepared insert-target drag takes precedence.
			boolean shouldInitiateDnD = shouldInitiateDnD();
			/*
			 * The magic action does not need a valid selection.
			 */
			if (insertTargetDndPrepared) {
				/*
				 * If a dnd action for adding a target was prepared it has
				 * precedence over a selection dnd.
				 */
				insertTargetDndStarted = true;
				if (mousePressedSelection != null) {
					Transferable transfer = dndController
							.exportToClipboard(mousePressedSelection);
					if (transfer instanceof mmGraphTransferable) {
						((mmGraphTransferable) transfer)
								.setCellPreview(insertTargetDndPreview);
					}
					return transfer;
				}
			} else if (shouldInitiateDnD) {
				/*
				 * The decision to really initiate a drag already happened in
				 * dragGestureRecognized. Here we create transferable for current
				 * selection.
				 */
				return dndController.exportToClipboard();
			} else {
				/*
				 * Triggered drag selection will give transferable an
				 * indication that cell at location was not necessarily
				 * part of selection
				 */
				if ((mousePressedSelection != null)
						&& (mousePressedLocation != null)) {
					IconHitInfo hitInfo = graphComponent
							.getIconAt(mousePressedLocation.x,
									mousePressedLocation.y);
					// A null transferable makes dragGestureRecognized skip startDrag, so pressing
					// anywhere but an icon starts no drag.
					if (hitInfo == null) {
						return null;
					}
					return dndController.exportToClipboard(hitInfo);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	private boolean shouldInitiateDnD() {
		boolean shouldInitiateDnD;
		if (dragGestureRecognizedFlag) {
			// make sure that we attempt to only drag a single cell
			// or branch set.
			// attenuate the policy for branchBoxCell so that if a
			// branchBoxCell
			// is part of a reattach/detach action the cell can access the
			// mmBranchCell (so as to drag the branch)
			mmGraph graph = (mmGraph) graphComponent.getGraph();
			Object cell = graphComponent.getCellAt(
					(int) dragGestureRecognizedPoint.getX(),
					(int) dragGestureRecognizedPoint.getY());
			// Grabbing a branch box drags its incoming branch instead. A pinned branch is never
			// dragged.
			if (graph.isBranchBoxCell(cell)) {
				cell = graph.getIncomingBranch(cell);
			}
			if ((cell != null) && graph.isCellSelectable(cell)
					&& ((!(cell instanceof mmBranchCell)) 
							|| (cell instanceof mmBranchCell
									&& !((mmBranchCell) cell).isPinnedBranch()))) {
				/*
				 * By the time we got the gesture recognised we have a new
				 * selection, so compare this with what was selected on mouse
				 * pressed.
				 */
				Object[] selectionCells = graphComponent.getGraph()
						.getSelectionCells();
				List<Object> selection = Arrays.asList(selectionCells);
				if (selection.size() == 1
						&& selection.get(0) instanceof mmImageCell) {
					// A lone selected image cell can always be dragged, whatever the press-time
					// selection was.
					dragGestureRecognizedFlag = false;
					return true;
				}
				// The drag is allowed only if the current selection is a subset of what was
				// selected on mouse press. A selection that changed during the gesture cancels the
				// drag.
				shouldInitiateDnD = mousePressedSelection.containsAll(selection);
			} else
				// cancel drag as selection is not supported
				shouldInitiateDnD = false;
			// The flag is consumed here, so only the first transferable after a recognised gesture
			// gets this check. Later calls, such as a direct copy, take the plain selection path.
			dragGestureRecognizedFlag = false;
		} else {
			shouldInitiateDnD = true;
		}
		return shouldInitiateDnD;
	}

	@Override
	public int getSourceActions(JComponent comp) {
		// Export reports COPY only, although the gesture recogniser accepts copy or move.
		return COPY;
	}

	@Override
	public boolean importData(JComponent comp, Transferable transf) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("importData " + transf);
		}
		/* prefer the transferable cached on drag enter */
		Transferable cached = transf;
		// The transferable cached on drag enter wins over the one handed in by the drop.
		if (cachedTransferable != null) {
			cached = cachedTransferable;
		}
		boolean result = false;
		try {
			if ((dropCell == null) && (dropPoint != null)) {
				dropCell = DndHelper.getDropCellAtPoint(graphComponent,
						dropPoint);
			}

			// Without the multi-map licence, a branch dropped onto empty space is ignored.
			if ((dropCell == null) && isBranchBeingDropped(cached)
					&& !isMultiMapFeatureLicensed) {
				// do nothing, we are not a multi map version, so no branch less ideas.
			} else {
				KeyEvent keyEvent = null;
				// A drag drop carries a point and takes one of the first two paths. Paste calls
				// have no point and a set dropCell, so they take the cell paths.
				if ((keyEvent = Keyboard.getKeyEvent()) != null && dropPoint != null) {
					Point pointCopy = new Point(dropPoint);
					pointCopy.translate(dropPointOffset.x,
							dropPointOffset.y);
					dndController.doImport(cached, dropCell, pointCopy,
							keyEvent);
				} else if (dropPoint != null) {
					Point pointCopy = new Point(dropPoint);
					pointCopy.translate(dropPointOffset.x, dropPointOffset.y);
					dndController.doImport(cached, dropCell, pointCopy);
				} else if (dropCell != null) {
					if (pasteAsImageOnly) {
						result =dndController.doImportAsImage(cached, dropCell);
					} else if (applyStyle) {
						dndController.doImport(cached, dropCell);
					} else {
						// Paste without style application passes a synthetic key event carrying
						// SHIFT_DOWN_MASK in place of a real keystroke.
						dndController.doImport(cached, dropCell, null,
								new KeyEvent(graphComponent,
										0, 0,
										KeyEvent.SHIFT_DOWN_MASK, 0));
					}
				} else {
					dndController.doImport(cached, null);
				}
			}
		} catch (Exception exc) {
			LOGGER.error("exception when importing data", exc);
		}
		updatePreview(null, null, null);
		transferablePreview = null;
		cachedTransferable = null;
		dropCell = null;
		dropPoint = null;

		// A synthetic left-button release ends any panning the gesture may have started.
		graphComponent.getPanningHandler().mouseReleased(
				new MouseEvent(graphComponent, MouseEvent.MOUSE_RELEASED, System.nanoTime(), 0, 0, 0, 1, false, MouseEvent.BUTTON1));
		return result;
	}

	private boolean isBranchBeingDropped(Transferable transferable) {
		// Only the first transferred cell decides whether a branch is being dropped.
		Object[] cells = DndHelper.getCells(transferable);
		if ((cells != null) && (cells.length > 0)
				&& (cells[0] instanceof mmBranchCell)) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isDroppable(Transferable transferable) {

		Object[] cells = DndHelper.getCells(transferable);
		boolean isFloatingIdea = false;
		if ((cells != null) && (cells.length > 0)
				&& (cells[0] instanceof mmFloatingIdeaCell)) {
			isFloatingIdea = true;
		}
		boolean isDroppable = true;
		// Floating ideas need the multi-map licence. When this is false, copy puts nothing on the
		// clipboard and returns an empty array.
		if (isFloatingIdea && !isMultiMapFeatureLicensed) {
			isDroppable = false;
		}
		return isDroppable;
	}

	@Override
	protected final void exportDone(JComponent c, Transferable data, int action) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("exportDone " + action);
		}
		// and clean up our stuff
		dropPoint = null;
		dropCell = null;
		dragStarted = false;
	}

	@Override
	public final boolean canImport(JComponent c, DataFlavor[] flavors) {
		// Every drag is accepted at this level. The real accept or reject decision is made per
		// event in dragOver through the controller.
		return true;
	}

	/**
	 * The dragGestureRecognised event is for an actual dragGesture event. This
	 * means that if the drag event is recognised as an actual event then it is
	 * a proper drag event.
	 */
	public final void dragGestureRecognized(DragGestureEvent dge) {
		if (graphComponent.getMindMapHandler().isActive()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER
						.debug("dragGestureNotRecognised is not real start as mindMapHandler is active");
			}
			return;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("dragGestureRecognized");
		}
		// set the DraggedEventReal to true.
		dragGestureRecognizedFlag = true;
		dragGestureRecognizedPoint = new Point(dge.getDragOrigin());
		Transferable trans = createTransferable(graphComponent);
		if (trans != null) {
			dragStarted = true;
			/*
			 * We initiate drag instead of letting the drag source do it
			 * directly, so we can support a drag image preview.
			 */
			dge.startDrag(null, mxSwingConstants.EMPTY_IMAGE, new Point(), trans,
					this);
		}
		// Clearing this stops processMouseDragged from forwarding further drags to the mind map
		// handler once a real drag has begun.
		mousePressedLocation = null;
	}

	/*
	 * This method is called when a dragging entity is within the drop targets
	 * bounds. So, it resets the drop point.
	 */
	public final void dragEnter(DropTargetDragEvent dtde) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("dragEnter " + dropPoint + "clipboard "
					+ dtde.getTransferable());
		}

		// The location is converted to graph-control coordinates, the space that cell lookup and
		// painting use.
		Point mousePoint = dtde.getLocation();
		dropPoint = SwingUtilities.convertPoint(graphComponent, mousePoint,
				graphComponent.getGraphControl());
		// This must run after dropPoint is set, because the offset is measured from it.
		updateDropPointOffset();
		try {
			// First look to see if it is a mind map drop in
			mmGraphTransferable mindMapTransferable = DndHelper
					.getMindMapTransferable(dtde.getTransferable());
			// Only mind map content is cached and previewed, and a preview needs cells or a custom
			// rich transferable. Other content clears both, so later events use the event's own
			// transferable.
			if (mindMapTransferable != null) {
				Object[] cells = mindMapTransferable.getCells();
				if (((cells != null) && (cells.length > 0))
					|| mindMapTransferable.getCustomRichTransferable()!=null) {
					transferablePreview = new TransferablePreview(
							graphComponent, new mxPoint(0, 0),
							mindMapTransferable);
					lastDirty = transferablePreview.getBounds();
				}
				cachedTransferable = mindMapTransferable;
			} else {
				cachedTransferable = null;
				transferablePreview = null;
			}
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	private void updateDropPointOffset() {
		dropPointOffset.x = 0;
		dropPointOffset.y = 0;
		Object[] selectionCells = graphComponent.getGraph().getSelectionCells();
		// Only a single selected floating idea, image or floating text cell gets an offset. Every
		// other drag keeps (0,0).
		if (selectionCells != null && selectionCells.length == 1) {
			Object cell = selectionCells[0];
			if (!(cell instanceof mmFloatingIdeaCell)
					&& !(cell instanceof mmImageCell)
					&& !(cell instanceof mmFloatingTextCell)) {
				return;
			}

			mxGraphView view = graphComponent.getGraph().getView();
			mxCellState cellState = view.getState(cell);
			if (cellState == null) {
				return;
			}

			// The offset keeps the grab position inside the dragged cell. Example: with the cell
			// centre at (200,150) and the drop point at (180,140), the offset is (20,10). A later
			// drop at (300,300) then imports at (320,310).
			dropPointOffset.x = (int) (cellState.getCenterX() - dropPoint.x);
			dropPointOffset.y = (int) (cellState.getCenterY() - dropPoint.y);
		}
	}

	/**
	 * Leaving the component discards the cached transferable and preview. Re-entering rebuilds
	 * them.
	 */
	public final void dragExit(DropTargetEvent dte) {
		// clean up the state variables and reset them, as we have
		// left the dropping zone
		dropPoint = null;
		dropCell = null;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("dragExits");
		}
		updatePreview(null, null, null);
		cachedTransferable = null;
		transferablePreview = null;
	}

	public final void dragOver(DropTargetDragEvent dtde) {
		dropPoint = SwingUtilities
				.convertPoint(graphComponent, dtde.getLocation(),
						graphComponent.getGraphControl());
		try {
			Object cell = DndHelper.getDropCellAtPoint(graphComponent,
					dropPoint);
			KeyEvent keyEvent = null;

			Transferable transferable = dtde.getTransferable();
			if (cachedTransferable != null) {
				transferable = cachedTransferable;
			}
			ImportResult importResult;
			// The same key-event choice is made again in importData, so the preview and the final
			// import agree.
			if ((keyEvent = Keyboard.getKeyEvent()) != null) {
				importResult = dndController.canImport(transferable, cell,
						keyEvent);
			} else {
				importResult = dndController.canImport(transferable, cell);
			}
			if ((importResult != null) && importResult.isCanImport()) {
				updatePreview(dropPoint, importResult, transferable);
				dtde.acceptDrag(dtde.getDropAction());
			} else {
				updatePreview(null, null, null);
				dtde.rejectDrag();
			}
		} catch (Exception ex) {
			LOGGER.warn(ex.getMessage(), ex);
			dtde.rejectDrag();
		}
		// before returning scroll the view to a close enough rectangle
		// to the drop point.
		if ((dropPoint != null) && !ignoreAutoScroll) {
			graphComponent.getGraphControl().scrollRectToVisible(
					new Rectangle(dropPoint.x - 50, dropPoint.y - 50, 100, 100),
					true);
		}
	}

	private void clearCursor() {
		if (oldCursor != null) {
			graphComponent.getGraphControl().setCursor(oldCursor);
		}
		oldCursor = null;
	}

	private void updatePreview(Point point, ImportResult result,
			Transferable transferable) {

		// An all-null call hides the preview and restores the cursor. Every cleanup path uses it.
		if (point == null && result == null && transferable == null) {
			setActiveDNDCellStateStyle(false, false);
		} else {
			setActiveDNDCellStateStyle(true, false);
		}

		Rectangle dirty = lastDirty;
		if (point != null && result != null && result.getRenderHint() != null) {
			mmCell dropCell = DndHelper.getDropCellAtPoint(graphComponent,
					point);
			if (transferablePreview != null) {
				transferablePreview.setVisible(true);
				transferablePreview.setDropCell(dropCell);
			}
			RenderingHint renderHint = result.getRenderHint();
			mxPoint startLocation;
			switch (renderHint) {
			case BRANCH:
				clearCursor();
				image = null;
				drawBranchPreview = true;
				startLocation = new mxPoint(point.getX(), point.getY());
				startLocation = getSnapLocation(transferable, dropCell,
						startLocation, transferablePreview
								.isPreviewIgnoresBoxSection());

				transferablePreview.setStartLocation(startLocation);
				lastDirty = transferablePreview.getBounds();
				break;
			case CURSOR:
				// The current cursor is saved so clearCursor can restore it when another hint or
				// no hint applies.
				oldCursor = graphComponent.getGraphControl().getCursor();
				graphComponent.getGraphControl().setCursor(result.getCursor());
				image = null;
				drawBranchPreview = false;
				lastDirty = null;
				break;
			case IMAGE:
				clearCursor();
				drawBranchPreview = false;
				image = result.getImage();
				if (image != null) {
					double scale = graphComponent.getGraph().getView()
							.getScale();
					double width = image.getWidth(null) * scale;
					double height = image.getHeight(null) * scale;
					// The image is centred on the mouse at the view scale. Example: a 40x20 image
					// at scale 1.5 around (100,100) gives the rectangle (70,85,60,30).
					imageBounds = new Rectangle((int) (point.getX() - width / 2),
							(int) (point.getY() - height / 2), (int) width,
							(int) height);
					lastDirty = imageBounds;
				} else if(transferablePreview !=null) {
					mxPoint location = new mxPoint(point.getX(), point.getY());
					if(!transferablePreview.isImageCellDragged()) {
						if((cachedTransferable instanceof mmGraphTransferable) && ((mmGraphTransferable)cachedTransferable).isCustomRichTransferableWrapper()
								||((mmGraphTransferable) cachedTransferable).isCustomPreview()){
							location = getCustomRichTransferSnapLocation(transferablePreview.getImageBounds(), dropCell, location, transferablePreview.isPreviewIgnoresBoxSection());
						}else {
							location = getSnapLocation(transferable,
								dropCell, location,
								transferablePreview.isPreviewIgnoresBoxSection());
						}
					}
					drawBranchPreview = true;
					transferablePreview.setStartLocation(location);
					lastDirty = transferablePreview.getBounds();
				}
				break;
			case RECTANGLE:
				clearCursor();
				image = null;
				drawBranchPreview = false;
				if (transferablePreview.isSnappableCell() && graphComponent.isSnapToGrid()) {
					Rectangle bounds = transferablePreview.getTextBounds();
					startLocation = calculateSnapToStartLocation(point, 0.0,
							bounds);
				} else {
					startLocation = new mxPoint(point.getX(), point.getY());
				}
				transferablePreview.setStartLocation(startLocation);
				lastDirty = transferablePreview.getBounds();
				break;
			case FLOW:
				clearCursor();
				image = null;
				drawBranchPreview = false;
				if (graphComponent.isSnapToGrid()) {
					double padding = 4.0;
					Rectangle bounds = transferablePreview.getImageBounds();
					startLocation = calculateSnapToStartLocation(point, padding,
							bounds);
				} else {
					startLocation = new mxPoint(point.getX(), point.getY());
				}
				transferablePreview.setStartLocation(startLocation);
				lastDirty = transferablePreview.getBounds();
				break;
			default:
				break;
			}
		} else {
			image = null;
			drawBranchPreview = false;
			if (transferablePreview != null) {
				transferablePreview.setDropCell(null);
				transferablePreview.setVisible(false);
			} else {
				lastDirty = null;
			}
			clearCursor();
		}
		// The previous and new preview bounds are repainted together, so the old preview position
		// is erased.
		if (dirty != null) {
			if (lastDirty != null) {
				dirty.add(lastDirty);
			}
		} else {
			dirty = lastDirty;
		}
		if (dirty != null) {
			// The preview is painted with the same translation in paint(), so the repaint region
			// is shifted to match.
			dirty.translate(dropPointOffset.x, dropPointOffset.y);
			graphComponent.getGraphControl().repaint(dirty);
		}
	}

	private mxPoint calculateSnapToStartLocation(Point point, double padding,  Rectangle bounds) {
		double scale = graphComponent.getGraph().getView().getScale();
		double mod = graphComponent.getGraph().getGridSize()
				* graphComponent.getGraph().getView().getScale();
		// The snap is applied to the top-left corner, half the scaled bounds plus padding away
		// from the mouse. Example: width 40, padding 4, scale 1 gives a 24 pixel offset.
		double widthOffset = (bounds.width / 2.0 + padding) * scale;
		double heightOffset = (bounds.height / 2.0 + padding) * scale;
		mxPoint snap = graphComponent.snapScaledPoint(new mxPoint(point),
				-widthOffset, -heightOffset);
		mxPoint current = transferablePreview.getStartLocation();

		// Hysteresis: a coordinate that moved less than half a grid cell keeps its previous value,
		// so the preview does not jitter. Example: grid 10 at scale 2 gives mod 20, so moves under
		// 10 pixels are ignored.
		if (Math.abs(snap.getX() - current.getX()) < mod / 2) {
			snap.setX(current.getX());
		}
		if (Math.abs(snap.getY() - current.getY()) < mod / 2) {
			snap.setY(current.getY());
		}
		return snap;
	}

	private mxPoint getSnapLocation(Transferable transfer,
			mmCell dropCellIn, mxPoint startLocation, boolean ignoreBox) {
		mmGraph graph = (mmGraph) graphComponent.getGraph();
		mmCell cell = dropCellIn;
		// A branch target snaps to its box unless the preview ignores the box section. A box
		// target snaps back to its branch when the box is ignored.
		if (graph.isBranchCell(dropCellIn) && !ignoreBox) {
			mmBranchCell branch = (mmBranchCell) dropCellIn;
			mmBranchBoxCell boxBranch = branch.getBoxBranch();
			if (boxBranch != null) {
				cell = boxBranch;
			}
		} else if (graph.isBranchBoxCell(dropCellIn) && ignoreBox) {
			cell = ((mmBranchBoxCell) dropCellIn).getBranch();
		}
		if (graph.isBranchCell(cell)) {
			mxCellState state = graph.getView().getState(cell);
			if (state != null && state.getAbsolutePoints() != null) {
				// The preview starts at the last absolute point, which is where the branch ends.
				mxPoint lastAbsolutePoint = state.getAbsolutePoint(state
						.getAbsolutePointCount() - 1);
				startLocation = new mxPoint(lastAbsolutePoint);
				// The offset is subtracted here because paint() adds it back when drawing the
				// preview.
				startLocation.setX(startLocation.getX() - dropPointOffset.x);
				startLocation.setY(startLocation.getY() - dropPointOffset.y);
			}
		} else if (graph.isBranchBoxCell(cell)) {
			mxCellState state = graph.getView().getState(cell);
			double exitX = mxUtils.getDouble(state.getStyle(),
					"targetHandlePosition", 0.5);
			// The x position is the box's left edge plus the style fraction of its width,
			// defaulting to the middle. Example: x 100, width 80, default 0.5 gives 140.
			double startX = state.getX() + state.getWidth() * exitX;
			double startY = state.getCenterY();
			if (state != null) {
				startLocation = new mxPoint(startX, startY);
				startLocation.setX(startLocation.getX() - dropPointOffset.x);
				startLocation.setY(startLocation.getY() - dropPointOffset.y);
			}
		} else if (graph.isFloatingIdeaCell(cell)) {
			Object[] cells = DndHelper.getCells(transfer);
			if (cells != null) {
				for (Object object : cells) {
					if (object instanceof mmFloatingIdeaCell) {
						UUID uuid = ((mmFloatingIdeaCell) object).getUUID();
						// When a floating idea is dragged over itself, the preview stays at the
						// mouse instead of snapping to its own centre.
						if (uuid != null && uuid.equals(((mmFloatingIdeaCell) cell).getUUID())) {
							return startLocation;
						}
					}
				}
			}
			mxCellState state = graph.getView().getState(cell);
			if (state != null) {
				startLocation = new mxPoint(state.getCenterX(), state
						.getCenterY());
				startLocation.setX(startLocation.getX() - dropPointOffset.x);
				startLocation.setY(startLocation.getY() - dropPointOffset.y);
			}
		}
		return startLocation;
	}

	/**
	 * Variant of getSnapLocation for custom rich previews, which also accounts for the preview's
	 * size. A null rectangle counts as zero size.
	 */
	private mxPoint getCustomRichTransferSnapLocation(Rectangle rectangle,
			mmCell dropCellIn, mxPoint startLocation,
			boolean ignoreBox) {
		mmGraph graph = (mmGraph) graphComponent.getGraph();
		mmCell cell = dropCellIn;
		if (graph.isBranchCell(dropCellIn) && !ignoreBox) {
			mmBranchCell branch = (mmBranchCell) dropCellIn;
			mmBranchBoxCell boxBranch = branch.getBoxBranch();
			if (boxBranch != null) {
				cell = boxBranch;
			}
		} else if (graph.isBranchBoxCell(dropCellIn) && ignoreBox) {
			cell = ((mmBranchBoxCell) dropCellIn).getBranch();
		}
		double previewW, previewH;
		if (rectangle == null) {
			previewW = 0;
			previewH = 0;
		} else {
			double scale = graphComponent.getGraph().getView().getScale();
			previewW = rectangle.getWidth() * scale;
			previewH = rectangle.getHeight() * scale;
		}
		if (graph.isBranchCell(cell)) {
			mxCellState state = graph.getView().getState(cell);
			if (state != null && state.getAbsolutePoints() != null) {
				mxPoint lastAbsolutePoint = state.getAbsolutePoint(state
						.getAbsolutePointCount() - 1);
				startLocation = new mxPoint(lastAbsolutePoint);
				// The preview is centred horizontally and sits just above the branch end. Example:
				// a 40x20 preview at end point (200,100) with no offset starts at (180,80).
				startLocation.setX(startLocation.getX() - dropPointOffset.x  - previewW / 2);
				startLocation.setY(startLocation.getY() - dropPointOffset.y  - previewH);
			}
		}else if (graph.isBranchBoxCell(cell)) {
			mxCellState state = graph.getView().getState(cell);
			if (state != null) {
				startLocation = new mxPoint(state.getX(), state.getY());
				startLocation.setX(startLocation.getX() - dropPointOffset.x);
				startLocation.setY(startLocation.getY() - dropPointOffset.y);
			}
		}else if (graph.isFloatingIdeaCell(cell)) {
			mxCellState state = graph.getView().getState(cell);
			if (state != null) {
				startLocation = new mxPoint(state.getCenterX(), state.getCenterY());
				startLocation.setX(startLocation.getX() - dropPointOffset.x  - previewW / 2);
				startLocation.setY(startLocation.getY() - dropPointOffset.y  - previewH / 2);
			}
		}else {
			// With no structural target, the preview is centred on the mouse.
			startLocation.setX(startLocation.getX() - previewW /2);
			startLocation.setY(startLocation.getY() - previewH /2);
		}
		return startLocation;
	}

	protected final void paint(java.awt.Graphics g) {
		if (image != null || transferablePreview != null) {
			// Drawing goes through a copy of the Graphics, so the offset translation does not leak
			// into the rest of the component's painting. The copy is disposed in finally. An image
			// preview takes precedence over the transferable preview.
			Graphics2D g2d = (Graphics2D) g.create();
			try {
				g2d.translate(dropPointOffset.x, dropPointOffset.y);
				if (image != null) {
					g2d.drawImage(image, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height, null);
				} else if (transferablePreview != null && transferablePreview.isVisible()) {
					transferablePreview.drawPreview(g2d);
				}

			} finally {
				g2d.dispose();
			}
		}
	}

	public final void drop(DropTargetDropEvent dtde) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("drop " + dropPoint);
		}
		// Only the preview state is cleared here. The import itself runs through importData.
		updatePreview(null, null, null);
		transferablePreview = null;
		cachedTransferable = null;
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	/**
	 * Set the dnd controller, this concrete class implements all the actual
	 * import/export of the various different {@link DataFlavor} types processed
	 * by this adapter.
	 * 
	 * @param dndControllerIn
	 *            the controller to set.
	 */
	public final void setDndController(final IDnDController dndControllerIn) {
		// insist for a controller.
		if (dndControllerIn == null) {
			// A null controller is rejected so later calls never need null checks.
			throw new IllegalArgumentException(
					"param dndController can not be null");
		}
		dndController = dndControllerIn;
	}

	/**
	 * Method responsible for returning the dnd controller.
	 * 
	 * @return the dndController associated with this {@link DnDHandler}.
	 */
	public final IDnDController getDndController() {
		return dndController;
	}

	public final void dragDropEnd(DragSourceDropEvent dsde) {
		DragSourceContext dsc = dsde.getDragSourceContext();
		JComponent c = (JComponent) dsc.getComponent();
		// A failed drop is reported to exportDone as NONE.
		if (dsde.getDropSuccess()) {
			exportDone(c, dsc.getTransferable(), dsde.getDropAction());
		} else {
			exportDone(c, dsc.getTransferable(), NONE);
		}
	}

	public void dragEnter(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragOver(DragSourceDragEvent dsde) {
	}

	// =============================================================================
	// direct access methods to cut/copy/paste on a graph.
	// =============================================================================

	/**
	 * Method specialised to do a cut
	 * 
	 * @param component
	 *            the {@link mmGraphComponent} to cut from
	 */
	public final void cut(mmGraphComponent component) {
		mxGraph graph = component.getGraph();

		// The cells removed are the originals with descendants returned by copy. If copy produced
		// nothing, nothing is removed.
		Object[] cells = copy(component);

		((mmGraph) graph).removeBranches(cells);
	}

	/**
	 * Deep-clones a cell together with its children and its outgoing edges. The clones map keeps
	 * one clone per original, so shared references stay shared among the copies. Non-cells are
	 * returned unchanged. If cloning is refused, the original object is returned.
	 */
	private Object clone(Object object, List<Object> itemsToClone,
			Map<Object, Object> clones) {
		if (!(object instanceof mxCell)) {
			return object;
		}
		if (clones.containsKey(object)) {
			return clones.get(object);
		}
		mxCell cellToClone = (mxCell) object;
		try {
			mxCell clone = (mxCell) cellToClone.clone();
			// The clone is recorded before recursing, so a cell reached again through an edge
			// terminal or a child maps to the same clone. This also stops recursion when a cycle
			// leads back to a cell already being cloned.
			clones.put(cellToClone, clone);
			clone.setTarget((mxICell) clone(cellToClone.getTarget(),
					itemsToClone, clones));
			for (int i = 0; i < cellToClone.getChildCount(); ++i) {
				clone.insert((mxICell) clone(cellToClone.getChildAt(i),
						itemsToClone, clones));
			}
			for (int i = 0; i < cellToClone.getEdgeCount(); ++i) {
				mxICell edge = cellToClone.getEdgeAt(i);
				// Only edges whose source is this cell are copied. Each edge is therefore inserted
				// once, at its source, and never again from its target's side.
				if (edge.getTerminal(true) == cellToClone) {
					// a relationship is only copied if its target is
					// inside the selection
					if (edge instanceof mmRelationshipCell) {
						mxICell terminal = edge.getTerminal(false);
						// A relationship is kept only when its far end lies inside the cells being
						// cloned, so the copy never points outside the copied set.
						if (mmUtils.isDescendant(itemsToClone, terminal)) {
							mxICell arrowClone = (mxICell) clone(edge,
									itemsToClone, clones);
							clone.insertEdge(arrowClone, true);
						}
					} else {
						clone.insertEdge(
								(mxICell) clone(edge, itemsToClone, clones),
								true);
					}
				}
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Perform a copy on the given component.
	 * 
	 * @param component
	 *            the {@link mmGraphComponent} from which the copy action
	 *            originated
	 * @return the copied cells together with all their descendants.
	 */
	public final Object[] copy(mmGraphComponent component) {

		mmGraphTransferable transferable = (mmGraphTransferable) createTransferable(component);
		if (transferable == null) {
			return new Object[0];
		}
		List<Object> result = new ArrayList<Object>();

		if (isDroppable(transferable)) {
			Object[] clones = transferable.getCells();
			List<Object> list = Arrays.asList(clones);
			Map<Object, Object> clonesMap = new HashMap<Object, Object>();

			for (int i = 0; i < clones.length; i++) {
				// add the element and all it's children to the
				// returned array!
				result.addAll(mmUtils.getDescendantsWithChildren(clones[i]));
				if (clones[i] instanceof mmBranchCell) {
					// if there are pinned branches the geometry needs
					// to be set manually to the center position of the
					// source and target cells because they are not moved
					// visually
					mmBranchCell branch = (mmBranchCell) clones[i];
					// The end points are written before cloning, so the clone inherits them.
					mxGeometry geometry = branch.getGeometry();
					mxICell target = branch.getTarget();
					mxICell source = branch.getSource();
					if (geometry != null && source != null && target != null) {
						mxGeometry sourceGeo = source.getGeometry();
						mxGeometry targetGeo = target.getGeometry();
						if (sourceGeo != null && targetGeo != null) {
							geometry.setSourcePoint(new mxPoint(sourceGeo
									.getCenterX(), sourceGeo.getCenterY()));
							geometry.setTargetPoint(new mxPoint(targetGeo
									.getCenterX(), targetGeo.getCenterY()));
						}
					}

				}

				// clone the clones
				clones[i] = clone(clones[i], list, clonesMap);
			}

			// put copies of all referenced files into temp files
			List<Object> allCellsList = new LinkedList<Object>();
			for (int i = 0; i < clones.length; i++) {
				allCellsList.addAll(mmUtils.getDescendantsWithChildren(clones[i]));
			}
			// Files referenced by the clones are copied to temp files. The clipboard content then
			// keeps its data without reading from map storage.
			Object[] allCells = allCellsList.toArray();
			for (int i = 0; i < allCells.length; i++) {
				if (allCells[i] instanceof mmPluginCell) {
					String spreadsheetName;
					try {
						spreadsheetName = ((mmPluginCell) allCells[i])
								.getPropertyString("com.callavo.spreadsheet");
					} catch (IncompatiblePropertyException e) {
						// A property of the wrong type is escalated and aborts the copy.
						throw new IllegalStateException(e);
					}
					if (spreadsheetName != null) {
						MapStorage storage = graphComponent.getStorage();
						// Storage stays locked only for the read and is unlocked in finally, even
						// when the copy fails.
						storage.lock();
						try {
							InputStream input = storage
									.read(spreadsheetName, IMMFileType.DATA);
							if (input != null) {
								try {
									File tmpFile = File.createTempFile(
											"transfer", "dat");
									FileUtils.copyToFile(input, tmpFile);
									((mmPluginCell) allCells[i]).setProperty(
											"com.callavo.spreadsheet",
											tmpFile.getAbsolutePath());
								} catch (IOException e) {
									LOGGER.warn("Could not copy resources", e);
								} finally {
									IOUtils.closeQuietly(input);
								}
							}
						} finally {
							storage.unlock();
						}
					}
				}
				if (allCells[i] instanceof mmCell) {
												String image = mmUtils.getStyle(((mmCell)allCells[i]).getStyle(), "image");
					if (image != null && !"".equals(image)) {
						MapStorage storage = graphComponent.getStorage();
						storage.lock();
						try {
							InputStream input = storage.read(image, IMMFileType.DATA);
							if (input != null) {
								try {
									File tmpFile = File.createTempFile("transfer", "dat");
									FileUtils.copyToFile(input, tmpFile);
																((mmCell)allCells[i]).setStyle(mxUtils.setStyle(((mmCell)allCells[i]).getStyle(), "image", tmpFile.getAbsolutePath()));
								} catch (IOException e) {
									LOGGER.warn("Could not copy resources", e);
								} finally {
									IOUtils.closeQuietly(input);
								}
							}
						} finally {
							storage.unlock();
						}
					}
				}
			}

			Toolkit.getDefaultToolkit().getSystemClipboard()
					.setContents(transferable, null);

		}
		return result.toArray();
	}

	/**
	 * @param graphComponent
	 *            the component to paste into
	 * @return the result of the import
	 */
	public final boolean paste(mmGraphComponent graphComponent) {
		return paste(graphComponent, false, true);
	}

	/**
	 * @param graphComponent
	 *            the component to paste into
	 * @param pasteAsImageOnlyIn
	 *            whether to paste the contents as an image only
	 * @return the result of the import
	 */
	public final boolean paste(mmGraphComponent graphComponent,
			boolean pasteAsImageOnlyIn) {
		return paste(graphComponent, pasteAsImageOnlyIn, true);
	}

	/**
	 * @param graphComponent
	 *            the component to paste into
	 * @param pasteAsImageOnlyIn
	 *            whether to paste the contents as an image only
	 * @param applyStyleIn
	 *            whether to import with style applied
	 * @return the result of the import
	 */
	public final boolean paste(mmGraphComponent graphComponent,
			boolean pasteAsImageOnlyIn, boolean applyStyleIn) {

		// Marks the import as cut/copy/paste for the controller. It is cleared again after the
		// import.
		dndController.setDnDIsCutCopyPaste(true);

		// The current selection becomes the drop cell. With no drop point set, importData takes
		// the cell paths.
		Object selection = graphComponent.getGraph().getSelectionCell();
		Transferable transferable = Toolkit.getDefaultToolkit()
				.getSystemClipboard().getContents(null);

		mmGraphTransferable mindMapTransferable = DndHelper
				.getMindMapTransferable(transferable);
		if (mindMapTransferable != null) {
			transferable = mindMapTransferable;

			storeCopiedCells(mindMapTransferable);
		}

		boolean result = false;
		if (transferable != null) {
			// pass the selected cell to the importData method in the
			// dndController to be included in the import action
			dropCell = selection;
			pasteAsImageOnly = pasteAsImageOnlyIn;
			applyStyle = applyStyleIn;

			// The paste flags live only for this import and are reset in finally, even if it
			// throws.
			try {
				result = importData(graphComponent, transferable);
			} finally {
				dropCell = null;
				pasteAsImageOnly = false;
				applyStyle = false;
			}
		}
		dndController.setDnDIsCutCopyPaste(false);
		return result;
	}

	/**
	 * Same cloning and temp-file export as copy, without touching the clipboard. The given
	 * transferable object itself is returned.
	 */
	public final mmGraphTransferable cloneCellsInTransferable(
			mmGraphTransferable transferable) {

		if (transferable == null) {
			return null;
		}

		List<Object> result = new ArrayList<Object>();

		Object[] clones = transferable.getCells();
		List<Object> list = Arrays.asList(clones);
		Map<Object, Object> clonesMap = new HashMap<Object, Object>();

		for (int i = 0; i < clones.length; i++) {
			result.addAll(mmUtils.getDescendantsWithChildren(clones[i]));
			if (clones[i] instanceof mmBranchCell) {
				// if there are pinned branches the geometry needs
				// to be set manually to the center position of the
				// source and target cells because they are not moved
				// visually
				mmBranchCell branch = (mmBranchCell) clones[i];
				mxGeometry geometry = branch.getGeometry();
				mxICell target = branch.getTarget();
				mxICell source = branch.getSource();
				if (geometry != null && source != null && target != null) {
					mxGeometry sourceGeo = source.getGeometry();
					mxGeometry targetGeo = target.getGeometry();
					if (sourceGeo != null && targetGeo != null) {
						geometry.setSourcePoint(new mxPoint(sourceGeo
								.getCenterX(), sourceGeo.getCenterY()));
						geometry.setTargetPoint(new mxPoint(targetGeo
								.getCenterX(), targetGeo.getCenterY()));
					}
				}

			}

			// clone the clones
			clones[i] = clone(clones[i], list, clonesMap);
		}

		List<Object> allCellsList = new LinkedList<Object>();
		for (int i = 0; i < clones.length; i++) {
			allCellsList.addAll(mmUtils.getDescendantsWithChildren(clones[i]));
		}
		Object[] allCells = allCellsList.toArray();
		for (int i = 0; i < allCells.length; i++) {
			if (allCells[i] instanceof mmPluginCell) {
				String spreadsheetName;
				try {
					spreadsheetName = ((mmPluginCell) allCells[i])
							.getPropertyString("com.callavo.spreadsheet");
				} catch (IncompatiblePropertyException e) {
					throw new IllegalStateException(e);
				}
				if (spreadsheetName != null) {
					MapStorage storage = graphComponent
							.getStorage();
					storage.lock();
					try {
						InputStream input = storage.read(spreadsheetName,
								IMMFileType.DATA);
						if (input != null) {
							try {
								File tmpFile = File.createTempFile("transfer",
										"dat");
								FileUtils.copyToFile(input, tmpFile);
								((mmPluginCell) allCells[i]).setProperty(
										"com.callavo.spreadsheet", tmpFile
												.getAbsolutePath());
							} catch (IOException e) {
								LOGGER.warn("Could not copy resources", e);
							} finally {
								IOUtils.closeQuietly(input);
							}
						}
					} finally {
						storage.unlock();
					}
				}
			}
			if (allCells[i] instanceof mmCell) {
				String image = mmUtils.getStyle(((mmCell) allCells[i])
						.getStyle(), "image");
				if (image != null && !"".equals(image)) {
					MapStorage storage = graphComponent.getStorage();
					storage.lock();
					try {
						InputStream input = storage.read(image,
								IMMFileType.DATA);
						if (input != null) {
							try {
								File tmpFile = File.createTempFile("transfer",
										"dat");
								FileUtils.copyToFile(input, tmpFile);
								((mmCell) allCells[i]).setStyle(mxUtils
										.setStyle(((mmCell) allCells[i])
												.getStyle(), "image", tmpFile
												.getAbsolutePath()));
							} catch (IOException e) {
								LOGGER.warn("Could not copy resources", e);
							} finally {
								IOUtils.closeQuietly(input);
							}
						}
					} finally {
						storage.unlock();
					}
				}
			}
		}

		return transferable;
	}

	/**
	 * Gives each copied cell a new UUID and re-imports the spreadsheet and image temp files that
	 * copy wrote into the map's storage, replacing the temp paths with the storage names.
	 */
	private void storeCopiedCells(mmGraphTransferable transferable) {
		// It should be possible to paste into more than one place so swap
		// the UUID.
		Object[] cells = transferable.getCells();
		List<Object> allCells = new LinkedList<Object>();
		for (int i = 0; i < cells.length; i++) {
			allCells.addAll(mmUtils.getDescendantsWithChildren(cells[i]));
		}
		for (int i = 0; i < allCells.size(); i++) {
			Object cell = allCells.get(i);
			if (cell instanceof mxCell) {
				((mmCell) cell).setUUID(UUID.randomUUID());
			}
			if (cell instanceof mmPluginCell) {
				String spreadsheetName;
				try {
					spreadsheetName = ((mmPluginCell) cell)
							.getPropertyString("com.callavo.spreadsheet");
				} catch (IncompatiblePropertyException e) {
					throw new IllegalStateException(e);
				}
				if (spreadsheetName != null) {
					File tmp = new File(spreadsheetName);
					MapStorage storage = graphComponent
							.getStorage();
					storage.lock();
					try {
						InputStream input = null;
						try {
							input = new FileInputStream(tmp);
							String name = storage.addData(
									IMMFileType.DATA, input);
							((mmPluginCell) cell).setProperty(
									"com.callavo.spreadsheet", name);
						} catch (IOException e) {
							LOGGER.warn("Could not copy resources", e);
						} finally {
							IOUtils.closeQuietly(input);
						}
					} finally {
						storage.unlock();
					}
				}
			}
			if (cell instanceof mmCell) {
				String image = mmUtils.getStyle(((mmCell) cell).getStyle(), "image");
				if (image != null && !"".equals(image)) {
					File tmp = new File(image);
					MapStorage storage = graphComponent.getStorage();
					storage.lock();
					try {
						InputStream input = null;
						try {
							input = new FileInputStream(tmp);
							String name = storage.addData(IMMFileType.DATA, input);
							((mmCell) cell).setStyle(mxUtils.setStyle(((mmCell) cell).getStyle(), "image", name));
						} catch (IOException e) {
							LOGGER.warn("Could not copy resources", e);
						} finally {
							IOUtils.closeQuietly(input);
						}
					} finally {
						storage.unlock();
					}
				}
			}
		}
	}

	/**
	 * Pastes a given transferable onto a given cell. Spreadsheet and image temp files are both
	 * re-imported into storage with new UUIDs.
	 */
	public final void pasteFromTransferable(
			mmGraphTransferable transferable, mmIStructureCell dropCellIn) {
		dndController.setDnDIsCutCopyPaste(true);

		mmGraphTransferable mindMapTransferable = DndHelper
				.getMindMapTransferable(transferable);
		if (mindMapTransferable != null) {
			storeCopiedCells(mindMapTransferable);
		}

		if (mindMapTransferable != null) {
			// pass the drop cell to the importData method in the
			// dndController to be included in the import action
			dropCell = dropCellIn;
			try {
				importData(graphComponent, mindMapTransferable);
			} finally {
				dropCell = null;
			}
		}
		dndController.setDnDIsCutCopyPaste(false);
	}

	/**
	 * Tells whether the insert target DnD operation was started.
	 * @return True if the dnd process is actually being started.
	 */
	public final boolean isInsertTargetDndStarted() {
		return insertTargetDndStarted;
	}

	/**
	 * @return the ignoreAutoScroll
	 */
	public final boolean isIgnoreAutoScroll() {
		return ignoreAutoScroll;
	}

	/**
	 * @param ignore
	 *            the ignoreAutoScroll to set
	 */
	public final void setIgnoreAutoScroll(final boolean ignore) {
		this.ignoreAutoScroll = ignore;
	}

}
