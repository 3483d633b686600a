/*
 * Routes mouse events on the mind map's graph control into several outcomes: selection changes,
 * new branches drawn from a target handle, cell moves, control-key clicks, icon clicks and
 * drag-and-drop triggers. The constructor registers this adapter with the graph control. It also
 * adds paint, model-change and selection-change listeners that keep the target handle (reached
 * through ITargetHandler) on the hovered cell or on the single selected cell. mousePressed decides
 * whether a press starts a connect preview, starts a move preview, records a control-key hit or
 * just selects. mouseDragged updates the active preview, and mouseReleased commits or cancels it
 * inside one model update and then runs draw-target actions and popups. mouseMoved and
 * updateCurrentState pick the hovered state, the cursor and a hover edge handler. The fields
 * currentState, first, hit, cellToSelect and the pressed and dragged points carry state from press
 * to release, and reset clears them.
 */
package com.mxgraph.mindmap.handler;

import com.zalbevio.chaos.action.ActionManager;
import com.mxgraph.mindmap.handler.target.UnlicensedInsertTargetHandler;
import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.shape.mmHTMLTextShape;
import com.mxgraph.mindmap.shape.mmTextPreviewShape;
import com.mxgraph.mindmap.shape.mmTextShape;
import com.mxgraph.mindmap.swing.IconHitInfo;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.swing.util.mmControlKeyHit;
import com.mxgraph.mindmap.swing.view.mmCellEditor;
import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.license.MindMapComponentLicenser;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.handler.mxCellHandler;
import com.mxgraph.swing.handler.mxCellMarker;
import com.mxgraph.swing.handler.mxSelectionCellsHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxMouseAdapter;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.entities.Task;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Mouse handler for the mind map.
 * <p/>
 * Handles the target handle, the move and connect previews and the clicks on
 * control keys, for which it fires the controlClicked method.
 *
 */
public class mmMindMapHandler extends mxMouseAdapter {

    /**
     * Maximal distance the mouse may be dragged for a press/release to still
     * count as a click, in pixels. Default is 9.
     */
    public static final double CLEAR_SELECTION_THRESHOLD = 9;

    /**
     * The drag-and-drop timer mouse down delay in milliseconds.
     */
    private static final int DND_MOUSE_DOWN_DELAY = 500;

    /**
     * The default center position constant.
     */
    private static final double CENTER = 0.5;

    /**
     * Src of the hand image.
     */
    public static final ImageIcon HAND_CLOSED_ICON = new ImageIcon(mxGraphComponent.class
            .getResource("/com/mxgraph/mindmap/resources/handclosed.gif"));

    /**
     * Specifies the <code>Cursor</code> to be used for the default pointer.
     * Default is Cursor.DEFAULT_CURSOR.
     */
    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Specifies the <code>Cursor</code> to be used for the target handle.
     * Default is Cursor.DEFAULT_CURSOR.
     */
    public static final Cursor CREATE_BRANCH_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Specifies the <code>Cursor</code> to be used for the move handle cell.
     * Default is Cursor.MOVE_CURSOR.
     */
    public static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);

    /**
     * Specifies the <code>Cursor</code> to be used for selecting a cell with
     * the pan tool. Default is Cursor.HAND_CURSOR.
     */
    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);

    /**
     * Specifies the <code>Cursor</code> to be used for the selection key-only
     * mode. Default is Cursor.CROSSHAIR_CURSOR.
     */
    public static final Cursor SELECT_CURSOR = new Cursor(Cursor.CROSSHAIR_CURSOR);

    /**
     * Specifies the <code>Cursor</code> to be used for panning the view with
     * the pan tool. Default is a custom closed hand cursor.
     */
    public static final Cursor PAN_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(
            HAND_CLOSED_ICON.getImage(), new Point(0, 0), "closedHand"); //$NON-NLS-1$

    /**
     * Specifies the <code>Cursor</code> to use for control icons. Default is
     * Cursor.DEFAULT_CURSOR.
     */
    public static final Cursor CONTROL_ICON_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Reference to the enclosing <code>mmGraphComponent</code>.
     */
    protected mxGraphComponent graphComponent;

    /**
     * Specifies if inserting via the target handle is enabled. Default is true.
     */
    protected boolean insertEnabled = true;

    /**
     * Specifies if moving via the target handle is enabled. Default is true.
     */
    protected boolean moveEnabled = true;

    /**
     * Specifies if events are handled. Default is true.
     */
    protected boolean enabled = true;

    /**
     * Specifies the marker for highlighting target cells.
     */
    protected mxCellMarker marker;

    /**
     * State that is currently under the mouse.
     */
    protected mxCellState currentState;

    /**
     * Stores the location of the mousedown event.
     */
    protected Point first;

    /**
     * mmConnectPreview instance for connecting cells.
     */
    protected mmConnectPreview connectPreview;

    /**
     * mmITargetHandle instance for hovering on cells.
     */
    protected ITargetHandler targetHandle;

    /**
     * mmMovePreview for moving cells.
     */
    protected mmMovePreview movePreview;

    /**
     * mxCellHandler for the hovered edge.
     */
    protected mxCellHandler edgeHandler;

    /**
     * The control key hit by the mouse press, if any.
     */
    protected transient mmControlKeyHit hit = null;

    /**
     * Specifies if the cell should be selected with the mouse event.
     */
    protected Object cellToSelect;

    /**
     * The incoming branch of the current state's cell.
     */
    protected Object incomingEdge;

    /**
     * Holds the cells that is to be moved.
     */
    protected Object[] cells;

    /**
     * Holds the translate of the graph control during a drag.
     */
    protected transient Point translate = new Point(0, 0);

    /**
     * Is the DragDrop allowed here
     */
    protected transient boolean canImport = false;

    /**
     * Is the DragDrop from the same mindmap
     */
    protected transient boolean isLocal = false;

    /**
     * Contains the current cursor
     */
    private transient Cursor mouseMovedCursor;


    /**
     * The point where the mouse was pressed.
     */
    private final transient Point pressedPoint = new Point();

    /**
     * The current location of the drag, used to determine the cell under the mouse at the time the dnd-timer expires.
     */
    private final transient Point draggedPoint = new Point();

    /**
     * A dnd timer, used to delay the dnd menus, so that the menu is shown only if the mouse is
     * stationary for a number of ms.
     */
    private transient Timer dndTimer;

    /**
     * The fading popup.
     */
    private final transient FadingPopupPanel fadingPopup;

    /**
     * Used to run actions
     */
    private ActionManager actionManager;

    /**
     * Specifies that the selection is active.
     */
    private transient boolean selectionMode = false;

    /**
     * Created in the constructor and refreshed on every drag step of an active move preview. Other
     * code reaches it through getImageLineHandler.
     */
    private transient mmImageLineHandler imageLineHandler;

    /**
     * State of the branch, box or floating idea whose label is showing a preview of a dragged
     * floating text's label. mouseDragged sets it when the drag enters such a cell. The drag
     * restores the label and clears this field when the pointer moves on.
     */
    private transient mmCellState highlightState;

    /**
     * Insert target handler; the constructor installs an UnlicensedInsertTargetHandler. Press,
     * drag, move and release all ask it about visibility, target and satellite hits, and loading
     * state.
     */
    private transient IInsertTargetHandler insertTargetHandler;

    /**
     * Captured on each press that is not a control-key hit: true if the insert target was visible
     * at that moment. Release reads it to decide whether a click that misses the insert target
     * should hide it.
     */
    private transient boolean canUpdateITargetMode;

    /**
     * Contains the previous selection before a mouse press.
     */
    private transient Object previousSelection;

    /**
     * Whether the current target cell should show the settings icon.
     */
    private transient boolean showSettings;

    /**
     * Mirrors the Alt key. Press, drag and move update it, and the end of each release resets it
     * to false. While it is true, the target handle is hidden and its draw, move and settings hits
     * are ignored everywhere in this handler. isControlsOnly exposes it.
     */
    private transient boolean hideTarget = false;


    /**
     * Constructs an event handler that creates handlers using the specified
     * component.
     *
     * @param graphComponentIn Component to handle the mouse events for.
     */
    public mmMindMapHandler(final mmGraphComponent graphComponentIn)
    {
        // Stored before any listener or preview is built, because each of them reads
        // graphComponent through this handler.
        this.graphComponent = graphComponentIn;

        // Draws the hover edge handler on top of the graph on every paint of the component. The
        // Graphics comes from the event's "g" property. Nothing is drawn when no edge is hovered.
        graphComponentIn.addListener(mxEvent.PAINT, new mxEventSource.mxIEventListener()
        {
            public void invoke(Object sender, mxEventObject evt)
            {
                if (edgeHandler != null)
                {
                    Graphics g = (Graphics) evt.getProperty("g");
                    edgeHandler.paint(g);
                }
            }
        });

        // A model change can replace the view states cached in this handler. This listener looks
        // each one up again by its cell, so later hit tests use current bounds.
        graphComponentIn.getGraph().getModel().addListener(mxEvent.CHANGE, new mxEventSource.mxIEventListener()
        {
            public void invoke(Object sender, mxEventObject evt)
            {
                if (currentState != null)
                {
                    // Updates the current state to the state after the change
                    currentState = graphComponentIn.getGraph()
                            .getView().getState(currentState.getCell());

                }

                // Updates currentState for targetHandler
                if (getTargetHandlers().getTarget().getForcedSelection() != null)
                {
                    // A forced selection takes precedence over the plain handler state, and either
                    // one is re-fetched from the view and stored back as forced. If the view has
                    // no state left for that cell, the looked-up value is null and the forced
                    // target is cleared.
                    setTargetCellState(
                            graphComponentIn.getGraph().getView().getState(
                                    getTargetHandlers().getTarget().getForcedSelection().getCell()),
                            true);
                }
                else if (getTargetHandlers().getState() != null)
                {
                    setTargetCellState(
                            graphComponentIn.getGraph().getView().getState(
                                    getTargetHandlers().getState().getCell()),
                            true);
                }

                // Repaints the handle for the refreshed current state. It also leaves selection
                // mode, so any model change ends a pending rubberband mode.
                repaintTargetHandle(true);
                setSelectionMode(false);
            }
        });
        // Connect preview that draws a new branch from a draw-target press. A free-arrow variant
        // of it ends on the next press.
        connectPreview = new mmConnectPreview(graphComponentIn);

        /*
         * Configures and enables the movePreview for moving cells
         */
        movePreview = new mmMovePreview(graphComponentIn);
        // Configures the move preview: clone preview off, context preview on, and the selection
        // handler hidden while the move runs.
        movePreview.setClonePreview(false);
        movePreview.setContextPreview(true);
        movePreview.setHideSelectionHandler(true);
        // The target handler answers the draw, move and settings hit tests for the hovered cell or
        // the forced cell. Most methods below reach it through getTargetHandlers.
        targetHandle = new TargetHandler(graphComponentIn, true);
        imageLineHandler = new mmImageLineHandler(graphComponentIn);
        // Insert target used for double-click insertion on empty space and for satellite
        // drag-and-drop.
        insertTargetHandler = new UnlicensedInsertTargetHandler();

        // Registers this handler for the mouse events of the graph control
        graphComponentIn.getGraphControl().addMouseListener(this);
        // Both listener kinds are needed: click and press or release events arrive through the
        // mouse listener, and move and drag events through the motion listener.
        graphComponentIn.getGraphControl().addMouseMotionListener(this);

        // Popup panel that follows the pointer through update on each mouse move. Release hides it
        // when no wrapper popup is to be shown.
        fadingPopup = new FadingPopupPanel(graphComponentIn);

        // Cast once here and captured by the selection listener below, which hides the editor's
        // wrapper popup whenever the selection is not a usable single cell.
        final mmGenericCellEditor cellEditor = (mmGenericCellEditor) graphComponent.getCellEditor();

        // One-shot delayed trigger for secondary drag-and-drop. mousePressed restarts it on
        // single, non-toggle presses. Release stops it, and so does a press that starts a preview.
        // When it fires, it needs three things: the pointer must still be near the press point, a
        // cell must be under it, and that cell must be selected.
        dndTimer = new Timer(DND_MOUSE_DOWN_DELAY, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Checks each axis on its own against the 9 px threshold. For example, a press at
                // (100,100) and a last drag point at (108,95) give 8 and 5, both below 9, so the
                // check passes; (110,100) gives 10 and the timer does nothing.
                if (Math.abs(draggedPoint.x - pressedPoint.x) < CLEAR_SELECTION_THRESHOLD &&
                        Math.abs(draggedPoint.y - pressedPoint.y) < CLEAR_SELECTION_THRESHOLD)
                {
                    // The secondary dnd trigger only fires if the mouse stayed
                    // on a selected edge/vertex.

                    Object[] selection = graphComponent.getGraph().getSelectionCells();
                    // A box cell is replaced by its incoming branch, because the selection holds
                    // the branch rather than the box.
                    Object cellHit = graphComponent.getCellAt(draggedPoint.x, draggedPoint.y);
                    if (cellHit instanceof mmBranchBoxCell)
                    {
                        mmGraph graph = (mmGraph) graphComponent.getGraph();
                        cellHit = graph.getIncomingBranch(cellHit);
                    }

                    // Scans the selection for the hit cell. The secondary trigger fires at most
                    // once, from the last dragged point, and the method then returns.
                    if (cellHit != null && selection != null)
                    {
                        for (Object cell : selection)
                        {
                            if (cell.equals(cellHit))
                            {
                                ((mmGraphComponent) graphComponent).getDndHandler()
                                        .processSecondaryDndTrigger(draggedPoint);
                                return;
                            }
                        }
                    }
                }
            }
        });
        // Without this the timer would fire again every 500 ms after the first expiry.
        dndTimer.setRepeats(false);

        // Keeps the handle's forced selection in step with the selection. It then redraws the
        // cells that entered or left the selection with updated highlight styles.
        graphComponentIn.getGraph().getSelectionModel().addListener(
                mxEvent.CHANGE,
                new mxEventSource.mxIEventListener()
                {
                    public void invoke(Object sender, mxEventObject evt)
                    {
                        // Updates the target handle for the new selection.
                        Object[] modifiedCells = graphComponentIn.getGraph().getSelectionCells();

                        // Only exactly one selected cell gets a forced target. An empty or
                        // multiple selection clears it, unless the forced cell is a floating idea.
                        if (modifiedCells != null && modifiedCells.length == 1)
                        {
                            mxCellState stateIn = graphComponentIn.getGraph().getView()
                                    .getState(modifiedCells[0]);

                            // Checks for non-null selections
                            if (stateIn != null && stateIn.getCell() instanceof mxICell)
                            {
                                // A selected branch shows the handle on its target cell, the cell
                                // the branch leads to, not on the edge itself.
                                if (stateIn.getCell() instanceof mmBranchCell)
                                {
                                    mxCellState targetState = graphComponentIn.getGraph()
                                            .getView().getState(
                                                    ((mmBranchCell) stateIn.getCell()).getTarget());
                                    getTargetHandlers().setForcedSelection(targetState);
                                    repaintTargetHandle(targetState, true);
                                }
                                else
                                {
                                    getTargetHandlers().setForcedSelection(stateIn);
                                    repaintTargetHandle(stateIn, true);
                                }
                            }
                            else
                            {
                                // A selected value without a cell state, or whose cell is not an
                                // mxICell, clears the forced target and hides the editor wrapper.
                                getTargetHandlers().setForcedSelection(null);
                                cellEditor.showWrapperForCell(null, false);
                                repaintTargetHandle(true);
                            }
                        }
                        else
                        {
                            // With zero or several selected cells, a forced floating idea keeps
                            // its handle; any other forced cell loses it.
                            mxCellState state = getTargetHandlers().getTarget().getForcedSelection();
                            if (state == null || !(state.getCell() instanceof mmFloatingIdeaCell))
                            {
                                getTargetHandlers().setForcedSelection(null);
                            }
                            cellEditor.showWrapperForCell(null, false);
                            repaintTargetHandle(true);
                        }

                        // Updates the visual display based on the changes made.
                        Object added = evt.getProperty("added");
                        Object removed = evt.getProperty("removed");

                        // The "added" and "removed" properties are used only when they are
                        // ArrayLists, so other values skip the redraw. Cells in "added" get
                        // "highlight" set to false and cells in "removed" get true, and each is
                        // redrawn at once.
                        if (added instanceof ArrayList<?>)
                        {
                            mxCellState[] states = graphComponentIn.getGraph().getView().getCellStates(
                                    ((ArrayList<?>) added).toArray());
                            for (mxCellState add : states)
                            {
                                add.getStyle().put("highlight", false);
                                graphComponentIn.redraw(add);
                            }
                        }

                        if (removed instanceof ArrayList<?>)
                        {
                            mxCellState[] states = graphComponentIn.getGraph().getView().getCellStates(
                                    ((ArrayList<?>) removed).toArray());
                            for (mxCellState rem : states)
                            {
                                rem.getStyle().put("highlight", true);
                                graphComponentIn.redraw(rem);
                            }
                        }

                        // If the selection target still has a forced state, the control is
                        // repainted through repaintTargetSelectionChange. That call also drops the
                        // forced state while Alt is held.
                        if (getTargetHandlers().getSelectionTarget() != null)
                        {
                            mxCellState old = getTargetHandlers().getSelectionTarget().getForcedSelection();
                            if (old != null)
                            {
                                repaintTargetSelectionChange(old);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the value of enabled.
     *
     * @return Returns the enabled.
     */
    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Sets the value of enabled.
     *
     * @param value The enabled to set.
     */
    public final void setEnabled(final boolean value)
    {
        // When false, press, drag, move and release all skip their cell handling. Control-key
        // clicks on release still reach controlClicked, but the cell is not selected afterwards.
        this.enabled = value;
    }

    /**
     * Returns the enabled state of move events.
     *
     * @return Returns true if move events are enabled.
     */
    public final boolean isMoveEnabled()
    {
        return moveEnabled;
    }

    /**
     * Sets the enabled state of move events.
     *
     * @param value Boolean indicating whether the event should be enabled.
     */
    public final void setMoveEnabled(boolean value)
    {
        // Gates the move-target branch of mousePressed and the outer (move) part of the handle in
        // repaintTargetHandle.
        moveEnabled = value;
    }

    /**
     * Returns the enabled state of insert events.
     *
     * @return Returns true if insert events are enabled.
     */
    public final boolean isInsertEnabled()
    {
        return insertEnabled;
    }

    /**
     * Sets the enabled state of insert events.
     *
     * @param value Boolean indicating whether the event should be enabled.
     */
    public final void setInsertEnabled(boolean value)
    {
        // Gates the inner (draw) part of the handle computed in repaintTargetHandle. When it is
        // false, no handle press can start a new branch.
        insertEnabled = value;
    }

    /**
     * Returns the move preview.
     *
     * @return Returns the movePreview.
     */
    public final mmMovePreview getMovePreview()
    {
        return movePreview;
    }

    /**
     * Returns the value of the connectPreview.
     *
     * @return Returns the connectPreview.
     */
    public final mmConnectPreview getConnectPreview()
    {
        return connectPreview;
    }

    /**
     * Returns the target of the targetHandle.
     *
     * @return Returns the target.
     */
    public final mmITargetHandle getTargetHandle()
    {
        // Returns the handler's target object, not the handler; use getTargetHandlers for the
        // handler.
        return targetHandle.getTarget();
    }

    /**
     * Returns the target handlers.
     *
     * @return Returns the targetHandle.
     */
    public final ITargetHandler getTargetHandlers()
    {
        return targetHandle;
    }

    /**
     * Event if a mouse down occurred on a cell.
     *
     * @param xIn X-coordinate of the mouse event.
     * @param yIn Y-coordinate of the mouse event.
     */
    public final void start(int xIn, int yIn)
    {
        // first anchors the drag deltas of the move preview and the click-versus-drag test on
        // release. After a control-key press it holds screen coordinates, because release compares
        // it with a screen-converted point.
        first = new Point(xIn, yIn);
        repaintTargetHandle();
    }

    /**
     * Resets the state of this handler.
     */
    public final void reset()
    {
        // Stops a running move without applying it. A connect preview is stopped only when it is
        // not a free arrow, so a freehand arrow survives a reset and ends on the next press.
        if (movePreview.isActive())
        {
            movePreview.stop(false);
        }

        if (edgeHandler != null)
        {
            edgeHandler.reset();
        }

        if (connectPreview.isActive() && !connectPreview.isFreeArrow())
        {
            connectPreview.stop(false);
        }

        // Refreshes the control's preferred size after a preview may have changed the graph
        // bounds.
        graphComponent.getGraphControl().updatePreferredSize();

        // Clears all the internal states that were used by the mouse
        translate = new Point(0, 0);
        currentState = null;
        first = null;
        cells = null;
        hit = null;

        // Forced repaint with the now-null current state, which hides the handle and repaints its
        // old area.
        repaintTargetHandle(true);
    }

    /**
     * Performs toggle actions and processes all click events on the graph.
     *
     * @param e Mouse event to process.
     */
    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // Icon clicks are handled first and consume the event, so a click on a branch icon never
        // also counts as a settings-target click.
        mmGraph graph = (mmGraph) graphComponent.getGraph();

        doCycleIcons(e, graph);

        // Looks for the nearest vertex within the handle's total radius at the current scale,
        // rather than the exact cell under the pointer.
        if (!e.isConsumed() && targetHandle != null)
        {
            // For small nodes a larger hit area needs to be used here to prevent mis-clicks
            mxCellState eventState = graph.getNearestVertex(e.getX(), e.getY(), targetHandle
                    .getTotalRadius(graph.getView().getScale()));

            if (eventState != null)
            {
                Object cell;

                // Node and box cells are replaced by their incoming branch for selection. For a
                // branch, the hit test then runs on the state of the branch's target cell, where
                // the handle is drawn.
                if (graph.isBranchNodeCell(eventState.getCell())
                    || graph.isBranchBoxCell(eventState.getCell()))
                {
                    cell = graph.getIncomingBranch(eventState.getCell());
                }
                else
                {
                    cell = eventState.getCell();
                }

                if (cell instanceof mmBranchCell)
                {
                    eventState = graph.getView().getState(
                            ((mmBranchCell) cell).getTarget());
                }

                // Selects the cell if its settings target was hit
                if (!hideTarget && targetHandle.hitsSettingsTarget(eventState, e.getX(), e.getY()))
                {
                    graphComponent.getGraph().setSelectionCell(cell);
                    e.consume();
                }
            }
        }
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        // Alt state and the settings flag are set again on every press, before anything reads
        // them.
        hideTarget = e.isAltDown();
        showSettings = false;

        // Both points start at the press location, so a release without any drag measures a
        // distance of zero and counts as a click.
        pressedPoint.x = e.getX();
        pressedPoint.y = e.getY();

        draggedPoint.x = e.getX();
        draggedPoint.y = e.getY();

        // Only single, non-toggle presses arm the drag-and-drop timer; double clicks and toggle
        // clicks never trigger it.
        if (!graphComponent.isToggleEvent(e) && e.getClickCount() == 1)
        {
            dndTimer.restart();
        }

        final mmGraph graph = (mmGraph) graphComponent.getGraph();
        // Remembered so that the end of this method can hide the editor popup when the press
        // changes the selected cell.
        previousSelection = graph.getSelectionCell();

        // Handles freehand arrow connect
        if (connectPreview.isActive() && connectPreview.isFreeArrow())
        {
            // A press while a free arrow is being drawn ends the arrow. stop receives whether a
            // cell lies under the pointer.
            final mmCellState eventState = (mmCellState) graph.getView().getState(graphComponent.getCellAt(e.getX(), e.getY()));
            connectPreview.stop(eventState != null, e);
        }

        /*
         * Invokes stopEditing() while in-place editing in order to stop the edit
         * and set the new label
         */
        if (graphComponent.isEditing())
        {
            this.graphComponent.getCellEditor().stopEditing(false);
        }

        // Handles the event by selecting the given cell
        if (graph.isReadOnly() || e.isConsumed())
        {
            return;
        }

        // A press on the visible target handle is never treated as a control-key hit, even where
        // the handle overlaps a cell's control keys.
        if (targetHandle.isVisible() && hitsTargetHandle(e))
        {
            hit = null;
        }
        else
        {
            hit = ((mmGraphComponent) graphComponent).getControlKeyAt(e.getX(), e.getY());
        }

        // A null hit takes the normal press path below. A control-key hit only records the press
        // point in screen coordinates for release to compare.
        if (hit == null)
        {
            // Insert target handle starts here
            canUpdateITargetMode = getInsertTargetHandler().isVisible();

            // The insert target is tested before any cell logic, because it can lie over cells. A
            // hit on the target itself consumes the press.
            if (canUpdateITargetMode)
            {
                if (!getInsertTargetHandler().hitsTarget(e.getPoint(), true))
                {
                    // A satellite hit clears the selection and starts an alternative drag-and-drop
                    // with the satellite's cell and preview from the press point. The active
                    // satellite is then cleared and the press consumed.
                    if (getInsertTargetHandler().hitsSatellite(e.getPoint(), graph.getView().getScale(),
                            graph.getView().getTranslate(), false))
                    {
                        // Deselects any currently selected cells when the click hits the
                        // satellite of the insert target handler.
                        graphComponent.getGraph().setSelectionCell(null);
                        ((mmGraphComponent) graphComponent).getDndHandler().processAltDndTrigger(
                                draggedPoint,
                                getInsertTargetHandler().getActiveSatellite().getCell(),
                                getInsertTargetHandler().getActiveSatellite().getDndPreview());

                        // Send off the information then clear it
                        getInsertTargetHandler().clearActiveSatellite();
                        e.consume();
                    }
                }
                else
                {
                    e.consume();
                }

                graphComponent.getGraphControl().repaint();
            }

            if (!e.isConsumed())
            {
                // Passes the press to the hovered edge handler and removes it
                if (edgeHandler != null)
                {
                    edgeHandler.mousePressed(e);
                    Rectangle bounds = edgeHandler.getBounds();
                    edgeHandler = null;
                    graphComponent.getGraphControl().repaint(bounds);
                }

                // Uses the cell at the event location (if any)
                mxCellState eventState = graph.getView().getState(graphComponent.getCellAt(e.getX(), e.getY()));
                // cellToSelect is what release selects if the pointer barely moved. The selecting
                // branches below set it to null once they have selected.
                cellToSelect = eventState != null ? eventState.getCell() : null;

                // Selects an image cell directly if exactly one cell is selected and
                // the target handle was not hit.
                if (cellToSelect instanceof mmImageCell && graph.getSelectionCount() == 1
                        && (!targetHandle.isVisible() || !hitsTargetHandle(e)))
                {
                    graph.setSelectionCell(cellToSelect);
                }

                if (graphComponent.isEnabled() && isEnabled())
                {
                    // Changes the current state if one cell is focused
                    if (eventState != null && currentState == null && graph.getModel().isVertex(eventState.getCell()))
                    {
                        currentState = eventState;
                    }

                    // Uses the target of a selected branch as the current state
                    if ((graph.getSelectionCell() instanceof mmBranchCell) && (currentState == null))
                    {
                        // With a branch selected and nothing hovered, the press acts on the
                        // branch's target cell (terminal false), where its handle sits.
                        currentState = graph.getView().getState(((mmBranchCell) graph.getSelectionCell()).getTerminal(false));
                    }

                    if (currentState != null)
                    {
                        // Keeps direct move cells and other cells from being selected together
                        removeAlternativeMoveCells(graph, currentState.getCell());

                        // Gets the incoming branch if there's a parent cell
                        incomingEdge = graph.getIncomingBranch(currentState.getCell());

                        // Starts a new branch if the draw target was hit
                        if (!hideTarget && targetHandle.isVisible() && graph.isCellConnectable(currentState.getCell())
                                && targetHandle.isDrawVisible()
                                && targetHandle.hitsDrawTarget(currentState, e.getX(), e.getY()))
                        {
                            // Forces the handle onto the source cell. It then starts a connect
                            // preview styled from the incoming branch's state (null gives the
                            // default colour when there is none) and clears the selection, so
                            // release can select the new branch.
                            setTargetCellState(currentState, true);
                            // Create blank branch
                            connectPreview.start(e, currentState, createBranchStyle(graph.getView().getState(incomingEdge)));
                            graph.clearSelection();
                        }
                        // Direct move cells are moved without the target handle
                        else if (isDirectMoveCell(currentState.getCell()))
                        {
                            // Flow and floating text cells move straight away without the handle.
                            // A toggle press only toggles their selection and consumes the event
                            // instead of starting a move.
                            if (!graph.isCellSelected(currentState.getCell()) || graphComponent.isToggleEvent(e))
                            {
                                updateSelection(e, currentState, incomingEdge);
                            }

                            if (!graphComponent.isToggleEvent(e))
                            {
                                movePreview.start(e, currentState);
                            }
                            else
                            {
                                e.consume();
                            }
                        }
                        // Moves the branch if the move target was hit
                        else if (!hideTarget && isMoveEnabled() && targetHandle.isVisible()
                                && targetHandle.hitsMoveTarget(currentState, e.getX(), e.getY()))
                        {
                            // The move target selects the cell or its incoming branch.
                            // shouldMoveCell then decides whether a move starts; if not,
                            // shouldEatEvent decides whether the press is consumed.
                            updateSelection(e, currentState, incomingEdge);

                            if (currentState.getCell() instanceof mmBranchBoxCell)
                            {
                                // Looks the box's state up again from the view before the
                                // move-rule checks.
                                currentState = graph.getView().getState(
                                        currentState.getCell());
                            }

                            boolean shouldMoveCell = shouldMoveCell(currentState, e.getX(), e.getY());

                            if (shouldMoveCell)
                            {
                                setTargetCellState(currentState, true);
                                movePreview.start(e, currentState);
                            }
                            else if (shouldEatEvent(currentState, e.getX(), e.getY()))
                            {
                                e.consume();
                            }
                        }
                        // Deals with draggable cells (such as images)
                        else if (isDraggableCell(currentState.getCell()))
                        {
                            // Floating ideas and images are selected and consumed here, without a
                            // move preview.
                            updateSelection(e, currentState, incomingEdge);
                            e.consume();
                        }
                        else if (eventState != null && (!graph.isCellSelected(eventState.getCell())
                                || graphComponent.isToggleEvent(e)))
                        {
                            // Any other unselected cell, or a toggle press, is selected through
                            // the component. reset then clears the previews and the forced handle.
                            graphComponent.selectCellForEvent(eventState.getCell(), e);
                            cellToSelect = null;
                            reset();
                        }

                        // When a preview started, first is set at the press point in control
                        // coordinates. The timer is stopped so secondary drag-and-drop cannot fire
                        // during the drag.
                        if (connectPreview.isActive() || movePreview.isActive())
                        {
                            // Starts preview from hit-point
                            start(e.getX(), e.getY());
                            e.consume();
                            dndTimer.stop();
                        }
                    }
                    // No current state
                    else if (eventState != null)
                    {
                        // Clicks on branches are consumed here
                        if (eventState.getCell() instanceof mmBranchCell)
                        {
                            // With no current state, a press on a branch is consumed but still
                            // updates the selection, and direct-move cells are not mixed with
                            // other cells.
                            e.consume();
                        }

                        updateSelection(e, eventState, null);

                        removeAlternativeMoveCells(graph, eventState.getCell());
                    }
                    else if (e.getClickCount() == 2)
                    {
                        // A double click on empty space opens the insert target at the press
                        // point.
                        getInsertTargetHandler().showTarget(e.getPoint());
                        graphComponent.getGraphControl().repaint();
                    }
                }
            }
        }
        else
        {
            // Converted to screen coordinates because release measures the control-key click
            // against a screen-converted point.
            Point pt = new Point(e.getPoint());

            SwingUtilities.convertPointToScreen(pt, e.getComponent());

            start(pt.x, pt.y);
        }

        // Forced repaint keeps the visible handle of a TargetHandler in line with any forced or
        // selection change made by this press.
        if (getTargetHandlers() instanceof TargetHandler && targetHandle.isVisible())
        {
            repaintTargetHandle(true);
        }

        if (!e.isConsumed())
        {
            // While selection mode is on, panning is turned off, so an unconsumed drag on empty
            // space makes a rubberband selection.
            graphComponent.getPanningHandler().setEnabled(!isSelectionModeEnabled());
        }

        // Hides the popup if another cell has been activated or a preview is active
        if (previousSelection == null
                || graph.getSelectionCell() == null
                || !previousSelection.equals(graph.getSelectionCell())
                || movePreview.isActive()
                || connectPreview.isActive())
        {
            ((mmCellEditor) graphComponent.getCellEditor()).getWrapperComponent().hidePopup();
        }
    }

    private boolean isDraggableCell(Object cell)
    {
        // Floating ideas and images are selected on press but are not moved through the move
        // target.
        return (cell instanceof mmFloatingIdeaCell) || (cell instanceof mmImageCell);
    }

    private boolean isDirectMoveCell(Object cell)
    {
        // Flow and floating text cells start a move on any press on them, with no move target
        // needed.
        return (cell instanceof mmFlowCell) || (cell instanceof mmFloatingTextCell);
    }

    private void removeAlternativeMoveCells(mmGraph graph, Object cell)
    {
        // Deselects the cells that cannot be moved together with the given cell
        if (isDirectMoveCell(cell))
        {
            removeNonDirectMoveCells(graph);
        }
        else
        {
            removeDirectMoveCells(graph);
        }
    }

    private void removeNonDirectMoveCells(mmGraph graph)
    {
        // Used when a direct-move cell is pressed: only other direct-move cells stay selected.
        for (Object cell : graph.getSelectionCells())
        {
            if (!isDirectMoveCell(cell))
            {
                graph.removeSelectionCell(cell);
            }
        }
    }

    private void removeDirectMoveCells(mmGraph graph)
    {
        // Used when any other cell is pressed: flow and floating text cells leave the selection.
        for (Object selectionCell : graph.getSelectionCells())
        {

            if (isDirectMoveCell(selectionCell))
            {
                graph.removeSelectionCell(selectionCell);
            }
        }
    }

    /**
     * Hit test against the handle of currentState, not of the event's cell. It returns false while
     * Alt is held, with no current state or handle, or when the handle is hidden.
     */
    public final boolean hitsTargetHandle(MouseEvent evt)
    {
        if (evt != null && !hideTarget && currentState != null && targetHandle != null)
        {
            if (targetHandle.isVisible())
            {
                // Draw and move targets count only while their part of the handle is shown. The
                // settings target counts whenever the handle is visible.
                if (targetHandle.isDrawVisible()
                        && targetHandle.hitsDrawTarget(currentState, evt.getX(), evt.getY()))
                {
                    return true;
                }
                else if (targetHandle.isMoveVisible()
                        && targetHandle.hitsMoveTarget(currentState, evt.getX(), evt.getY()))
                {
                    return true;
                }
                else if (targetHandle.hitsSettingsTarget(currentState, evt.getX(), evt.getY()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only left clicks on an icon found by getIconAt (with its third argument true) are handled.
     * The click is consumed so mouseClicked skips its settings-target check.
     */
    private void doCycleIcons(MouseEvent e, final mmGraph graph)
    {
        // Only left clicks on icons are handled
        if (!SwingUtilities.isLeftMouseButton(e))
        {
            return;
        }

        final IconHitInfo iconHitInfo = ((mmGraphComponent) graphComponent).getIconAt(
                e.getX(), e.getY(), true);

        if (iconHitInfo == null)
        {
            return;
        }

        branchIconClicked(e, iconHitInfo, graph);

        e.consume();
    }


    /**
     * This method is invoked when an icon in a branch is clicked.
     *
     * @param e            The mouse event
     * @param iconHitInfo  information about the icon that this event is
     *                     on, hit information (should never be null).
     * @param graph        A reference to the graph
     */
    public final void branchIconClicked(MouseEvent e,
                                        final IconHitInfo iconHitInfo,
                                        final mmGraph graph)
    {
        final mmICell cell = iconHitInfo.getCell();

        // For a task icon, the next completion value comes from the task itself. The value is
        // written to a clone, and the clone is stored on the cell's delegate properties cell,
        // replacing the old task. Nothing happens when the cell has no task.
        if (IconHitInfo.IconType.TASK.equals(iconHitInfo.getIconType()))
        {
            // we are clicking on a task percent complete icon
            // need to change the percent complete
            Task task = PropertyUtilities.getProperty(cell,
                    "com.callavo.gaia.cell.task", Task.class);

            if (task != null)
            {
                final int nextIncrement = task.getNextCompletion();
                task = PropertyUtilities.cloneTask(task);
                task.setCompletion(nextIncrement);

                PropertyUtilities.getDelegatePropertiesCell(cell).setProperty(
                        "com.callavo.gaia.cell.task", task);
            }
        }
        else if (IconHitInfo.IconType.ICON_LIBRARY.equals(iconHitInfo.getIconType()))
        {
            // A library icon opens a one-item heavyweight popup at the click point. Its action
            // removes the list entry at the clicked icon's index and stores the list back on the
            // delegate.
            final JMenuItem removeIcon = new JMenuItem(
                    Messages.getLocalizedText("com.callavo.i18n.imindmap.removeIcon"));


            removeIcon.addActionListener(new ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    String key = "com.callavo.gaia.cell.icons";
                    List<String> icons = PropertyUtilities.getPropertyStringList(cell, key);
                    // List.remove with an int removes by position, so the icon at the hit index is
                    // removed, not a matching string.
                    icons.remove(iconHitInfo.getIconIndex());
                    mmICell delegate = PropertyUtilities.getDelegatePropertiesCell(cell);
                    // begin/end update ensures a repaint
                    graph.getModel().beginUpdate();
                    delegate.setPropertyStringList(key, icons);
                    graph.getModel().endUpdate();
                }
            });

            final JPopupMenu popup = new JPopupMenu();
            popup.setLightWeightPopupEnabled(false);
            popup.add(removeIcon);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Consulted only after shouldMoveCell returned false, to decide whether a move-target press is
     * consumed. Floating ideas, images and floating text always consume it, boundaries never do,
     * and nodes do when their incoming branch is pinned. Boxes do unless Alt is up, the move
     * target is hit and the branch is unpinned. Any other cell does not.
     */
    private boolean shouldEatEvent(mxCellState state, int xIn, int yIn)
    {
        boolean shouldEatEvent;

        if (state.getCell() instanceof mmFloatingIdeaCell)
        {
            shouldEatEvent = true;
        }
        else if (state.getCell() instanceof mmBoundaryCell)
        {
            shouldEatEvent = false;
        }
        else if (state.getCell() instanceof mmBranchBoxCell)
        {
            if (hideTarget || !targetHandle.hitsMoveTarget(state, xIn, yIn)
                    || ((mmGraph) graphComponent.getGraph()).isIcomingBranchPinned(state))
            {
                shouldEatEvent = true;
            }
            else
            {
                shouldEatEvent = false;
            }
        }
        else if (state.getCell() instanceof mmImageCell)
        {
            shouldEatEvent = true;
        }
        else if (state.getCell() instanceof mmFloatingTextCell)
        {
            shouldEatEvent = true;
        }
        else if (state.getCell() instanceof mmBranchNodeCell)
        {
            if (((mmGraph) graphComponent.getGraph()).isIcomingBranchPinned(state))
            {
                shouldEatEvent = true;
            }
            else
            {
                shouldEatEvent = false;
            }
        }
        else
        {
            shouldEatEvent = false;
        }

        return shouldEatEvent;
    }

    /**
     * Floating ideas, boundaries, images and floating text never move here. Boxes move only when
     * Alt is up, the move target is hit and the incoming branch is not pinned. Nodes move when
     * their incoming branch is not pinned, and any other cell moves.
     */
    private boolean shouldMoveCell(mxCellState state, int xIn, int yIn)
    {
        boolean shouldMoveCell;

        if (state.getCell() instanceof mmFloatingIdeaCell)
        {
            shouldMoveCell = false;
        }
        else if (state.getCell() instanceof mmBoundaryCell)
        {
            shouldMoveCell = false;
        }
        else if (state.getCell() instanceof mmBranchBoxCell)
        {
            if (!hideTarget && targetHandle.hitsMoveTarget(state, xIn, yIn)
                    && !((mmGraph) graphComponent.getGraph()).isIcomingBranchPinned(state))
            {
                shouldMoveCell = true;
            }
            else
            {
                shouldMoveCell = false;
            }
        }
        else if (state.getCell() instanceof mmImageCell)
        {
            shouldMoveCell = false;
        }
        else if (state.getCell() instanceof mmFloatingTextCell)
        {
            shouldMoveCell = false;
        }
        else if (state.getCell() instanceof mmBranchNodeCell)
        {
            if (((mmGraph) graphComponent.getGraph()).isIcomingBranchPinned(state))
            {
                shouldMoveCell = false;
            }
            else
            {
                shouldMoveCell = true;
            }
        }
        else
        {
            shouldMoveCell = true;
        }

        return shouldMoveCell;
    }

    /**
     * Creates the style for a new branch starting at the current state.
     *
     * @param incoming colour use when no theme in use
     */
    protected final String createBranchStyle(mxCellState incoming)
    {
        // With theme settings and a current state that is not a flow cell, the style comes from
        // the theme for a branch built here with createBranch, and the incoming argument is
        // ignored. Otherwise only a stroke colour is set.
        String style = null;

        if (((mmGraphComponent) graphComponent).getThemeSettings() != null &&
                currentState != null
                && !(currentState.getCell() instanceof mmFlowCell))
        {
            mxCell parentCell;

            // The parent is the incoming edge when there is one, otherwise the current cell
            // itself, as for a root or floating idea.
            if (incomingEdge == null)
            {
                parentCell = (mxCell) currentState.getCell();
            }
            else
            {
                parentCell = (mxCell) incomingEdge;
            }

            Object source = parentCell;

            if (parentCell instanceof mmBranchCell)
            {
                // When the parent is a branch, the new branch's source is that branch's target
                // terminal, the cell it leads to.
                source = graphComponent.getGraph().getModel().getTerminal(parentCell, false);
            }

            mmBranchCell branch = (mmBranchCell) ((mmGraph) graphComponent.getGraph())
                    .createBranch(parentCell, null, new CellProperties(), null, null, null);
            branch.setSource((mxICell) source);

            String newIndex = null;

            // Only floating ideas supply a creation index. For any other source, the
            // creation-order property is set to null.
            if (source instanceof mmFloatingIdeaCell)
            {
                newIndex = ((mmFloatingIdeaCell) source).getNextCreationIndex();
            }

            Object properties = branch.getValue();
            if (properties instanceof CellProperties)
            {
                ((CellProperties) properties).put("com.callavo.gaia.cell.creation.order", newIndex);
            }

            return ((mmGraphComponent) graphComponent).getThemeSettings().getStyleForBranch(
                    branch);
        }
        else
        {
            if (incoming != null)
            {
                // Copies the incoming branch's stroke colour. For example, an incoming colour of
                // #336699 gives "strokeColor=#336699;", and with no incoming state the default
                // branch colour is used the same way.
                style = mxConstants.STYLE_STROKECOLOR + "="
                        + incoming.getStyle().get(mxConstants.STYLE_STROKECOLOR) + ";";
            }
            else
            {
                style = mxConstants.STYLE_STROKECOLOR + "="
                        + mmConstants.DEFAULT_BRANCH_COLOR + ";";
            }
        }

        return style;
    }

    /**
     * Updates the current selection cell
     *
     * @param e     Mouse event for the click.
     * @param state The state to update the selection for.
     * @param edge  The incoming edge for the cell.
     */
    protected final void updateSelection(MouseEvent e, mxCellState state, Object edge)
    {
        final mmGraph graph = (mmGraph) graphComponent.getGraph();

        // When an edge is given it is selected in place of the state's cell. Without a toggle
        // event, an already selected target is left as it is.
        if (edge != null)
        {
            if (!graph.isCellSelected(edge) || graphComponent.isToggleEvent(e))
            {
                graphComponent.selectCellForEvent(edge, e);
                cellToSelect = null;
            }
        }
        else if (state != null)
        {
            Object cell = state.getCell();

            // Box and node cells select their incoming branch
            if (graph.isBranchBoxCell(cell) || graph.isBranchNodeCell(cell))
            {
                // Node and box cells resolve to their incoming edge. Selecting the branch then
                // makes the selection listener force the handle onto its target.
                cell = graph.getIncomingEdge(cell);
            }

            // If the cell clicked on is already selected then can't be
            // selected again without using the mouse toggle.
            if (!graph.isCellSelected(cell) || graphComponent.isToggleEvent(e))
            {
                graphComponent.selectCellForEvent(cell, e);
                // cellToSelect is cleared once a selection is made here, so release does not
                // select it a second time.
                cellToSelect = null;
            }
        }
    }

    public final Point convertPoint(Point ptIn)
    {
        // Converts from component coordinates to graph control coordinates, then subtracts both
        // scrollbar values. For example, a converted x of 350 with a horizontal scroll of 200
        // gives 150.
        Point point = SwingUtilities.convertPoint(graphComponent, ptIn,
                graphComponent.getGraphControl());
        point.x -= graphComponent.getHorizontalScrollBar().getValue();
        point.y -= graphComponent.getVerticalScrollBar().getValue();

        return point;
    }

    /**
     * Processes the mouse tracking events.
     *
     * @param evt Mouse event to process.
     */
    @Override
    public final void mouseDragged(MouseEvent evt)
    {
        hideTarget = evt.isAltDown();

        // Every drag step records the pointer for the drag-and-drop timer and for the distance
        // test on release.
        this.draggedPoint.x = evt.getX();
        this.draggedPoint.y = evt.getY();

        mmGraph graph = (mmGraph) graphComponent.getGraph();

        if (!graph.isReadOnly())
        {
            // Passes the drag to the hovered edge handler
            if (edgeHandler != null)
            {
                edgeHandler.mouseDragged(evt);
            }

            // Dragging while the insert target is still loading cancels and hides it and consumes
            // the drag, so no preview update follows.
            if (getInsertTargetHandler().isTargetLoading())
            {
                getInsertTargetHandler().resetTarget();
                getInsertTargetHandler().hideTarget();
                graphComponent.getGraphControl().repaint();
                evt.consume();
            }

            // Previews update only when the component and this handler are enabled, the drag is
            // not consumed and the panning handler is idle.
            if (graphComponent.isEnabled() && isEnabled() && !evt.isConsumed()
                    && !graphComponent.getPanningHandler().isActive())
            {
                mmCellState eventState = (mmCellState) graph.getView().getState(graphComponent.getCellAt(evt.getX(), evt.getY()));
                // The control's translate is read on each step and subtracted from the preview
                // coordinates, so previews stay under the pointer after autoscroll shifts the
                // control.
                translate = graphComponent.getGraphControl().getTranslate();

                // Updates the active preview for the current state
                if (currentState != null)
                {
                    if (connectPreview.isActive())
                    {
                        connectPreview.update(evt, eventState, evt.getX()
                                - translate.getX(), evt.getY() - translate.getY());
                    }
                    else if (movePreview.isActive())
                    {
                        // Deltas are measured from the press point. For example, first (100,80),
                        // pointer (130,95) and translate (0,0) give an update of (30,15).
                        int dx = evt.getX() - first.x;
                        int dy = evt.getY() - first.y;

                        movePreview.update(evt, first, dx - translate.getX(),
                                dy - translate.getY(), false);

                        imageLineHandler.refresh();
                    }

                    if (connectPreview.isActive() || movePreview.isActive())
                    {
                        // Scrolls with extend set to true, so dragging past the edge can enlarge
                        // the scrollable area.
                        autoScroll(evt, true);
                        evt.consume();

                        // Highlight and change Redraw
                        eventState = (mmCellState) graph.getView().getState(
                                ((mmGraphComponent) graphComponent).getCellAt(evt.getX(), evt.getY(), currentState.getCell()));

                        // First undoes the label preview on the previously highlighted target.
                        // This runs on every step, even when the pointer stays on the same target,
                        // which is then previewed again below.
                        if (isLocalDragAndDrop(highlightState))
                        {
                            mmCell targetCell = getDelegateCell((mmCell) highlightState.getCell());

                            if (targetCell instanceof mmBranchBoxCell)
                            {
                                mmCellState box = (mmCellState) graph.getView().getState(
                                        targetCell, true);

                                if (box != null)
                                {
                                    // The box is redrawn, its preview label shape removed and then
                                    // redrawn again, so both the old preview and the restored
                                    // label are painted.
                                    graphComponent.redraw(box);
                                    box.setPreviewLabelShape(null);
                                    graphComponent.redraw(box);
                                    graphComponent.repaint();
                                }
                            }
                            else
                            {
                                CellProperties branchProperties = (CellProperties) ((mmCell) highlightState.getCell()).getValue();
                                // Branch labels are restored from the branch's properties. Vertex
                                // targets also get a fresh HTML text shape for their label.
                                String oldLabel = branchProperties.getLabel();

                                if (targetCell.isVertex())
                                {
                                    highlightState
                                            .setCachedLabelShape(new mmHTMLTextShape());
                                }

                                highlightState.setLabel(oldLabel);
                            }

                            // Shows the dragged cell again and restores the target handle
                            currentState.getStyle().put(mxConstants.STYLE_OPACITY, 100);
                            currentState.getStyle().put(mxConstants.STYLE_TEXT_OPACITY, 100);
                            getTargetHandlers().setState(currentState);

                            graphComponent.redraw(highlightState);
                            highlightState = null;
                        }

                        // Entering a branch, box or floating idea while dragging floating text
                        // hides the handle and shows the floating text's label on the target as a
                        // preview.
                        if (isLocalDragAndDrop(eventState))
                        {
                            getTargetHandlers().setState(null);

                            CellProperties floatProperties = (CellProperties) ((mmFloatingTextCell) currentState
                                    .getCell()).getValue();
                            String newlabel = floatProperties.getLabel();

                            mmCell targetCell = getDelegateCell((mmCell) eventState.getCell());

                            if (targetCell instanceof mmBranchBoxCell)
                            {
                                mmCellState box = (mmCellState) graph.getView().getState(targetCell);

                                if (box != null)
                                {
                                    // Boxes get a preview label shape instead of a changed label.
                                    // The release path writes the real label through the model.
                                    box.setPreviewLabelShape(new mmTextPreviewShape(newlabel));
                                    graphComponent.redraw(box);
                                    graphComponent.repaint();
                                }
                            }
                            else
                            {
                                // Vertices show the previewed label with a plain text shape
                                if (targetCell.isVertex())
                                {
                                    eventState.setCachedLabelShape(new mmTextShape());
                                }

                                eventState.setLabel(newlabel);
                            }

                            // Hides the dragged cell while its label is previewed on the target
                            currentState.getStyle().put(mxConstants.STYLE_OPACITY, 0);
                            currentState.getStyle().put(mxConstants.STYLE_TEXT_OPACITY, 0);
                            highlightState = eventState;

                            graphComponent.redraw(highlightState);
                        }
                    }
                }

                // With no current state and the drag left unconsumed, Ctrl or selection mode shows
                // the crosshair for rubberband selection.
                if (currentState == null && !evt.isConsumed() && (evt.isControlDown() || selectionMode))
                {
                    setCursor(SELECT_CURSOR);
                }
            }
        }
    }

    private mmCell getDelegateCell(mmCell cell)
    {
        mmCell returnCell;

        // Branches with a box delegate to the box cell
        if (cell instanceof mmBranchCell && ((mmBranchCell) cell).getBoxBranch() != null)
        {
            returnCell = ((mmBranchCell) cell).getBoxBranch();
        }
        else
        {
            returnCell = cell;
        }

        return returnCell;
    }

    private boolean isLocalDragAndDrop(mxCellState eventState)
    {
        // True only while dragging a floating text cell onto a branch, a box or a floating idea. A
        // null state gives false.
        return eventState != null
                && (eventState.getCell() instanceof mmBranchCell
                || eventState.getCell() instanceof mmBranchBoxCell
                || eventState.getCell() instanceof mmFloatingIdeaCell)
                && currentState != null && currentState.getCell() instanceof mmFloatingTextCell;
    }

    /**
     * Scrolls the graph to make the area around the mouse visible.
     *
     * @param evt    Mouse event giving the location to scroll to
     * @param extend Specifies if the scrollbars should be extended to fit the
     *               area
     */
    protected final void autoScroll(MouseEvent evt, boolean extend)
    {
        // Clamps the pointer to the visible rectangle and builds a zero-size rectangle there,
        // grown by the autoscroll border on every side.
        int border = ((mmGraphComponent) graphComponent).getAutoscrollBorder();
        Rectangle viewRect = graphComponent.getViewport().getViewRect();
        int clampedX = Math.max(viewRect.x, Math.min(evt.getX(), viewRect.x + viewRect.width));
        int clampedY = Math.max(viewRect.y, Math.min(evt.getY(), viewRect.y + viewRect.height));

        // The translate is added back only when the clamped point lies within the border of the
        // left or top edge. For example, with a border of 20, x = 10 gives 10 - 20 < 0, so
        // translate.x is subtracted from x.
        int tx = clampedX - border < 0 ? translate.x : 0;
        int ty = clampedY - border < 0 ? translate.y : 0;

        Rectangle rect = new Rectangle(clampedX - tx, clampedY - ty,
                0, 0);
        rect.grow(border, border);
        graphComponent.getGraphControl().scrollRectToVisible(rect, extend);
    }

    /**
     * Highlights the currently hovered cell.
     *
     * @param evt Mouseevent that contains the mousemove.
     */
    @Override
    public final void mouseMoved(MouseEvent evt)
    {
        hideTarget = evt.isAltDown();

        // Each move starts from the default cursor; updateCurrentState can replace it before it is
        // applied at the end.
        mouseMovedCursor = DEFAULT_CURSOR;

        mmGraph graph = (mmGraph) graphComponent.getGraph();
        Rectangle dirty = null;

        if (!graph.isReadOnly())
        {
            if (getInsertTargetHandler().isVisible())
            {
                // Need to stop the click propagation
                if (getInsertTargetHandler().inTargetRange(evt.getPoint()))
                {
                    evt.consume();
                }
            }

            // Updates the freehand arrow preview
            if (connectPreview.isActive() && connectPreview.isFreeArrow())
            {
                // While a free arrow is drawn, each move updates its end. The nearest vertex
                // within the touch target's expanded width is marked as the arrow target, and the
                // move is consumed.
                final mmCellState eventState = (mmCellState) graph.getView().getState(
                        graphComponent.getCellAt(evt.getX(), evt.getY()));
                connectPreview.update(evt, eventState, evt.getX() - translate.getX(),
                        evt.getY() - translate.getY());

                // Marks the nearest vertex as the arrow target
                if (getTargetHandlers().getTarget() instanceof TouchTarget)
                {
                    mxCellState state = graph.getNearestVertex(evt.getX(), evt.getY(), (int) (((TouchTarget)
                            getTargetHandlers().getTarget()).getExpandedWidth(graph.getView().getScale())));
                    ((TouchTarget) getTargetHandlers().getTarget()).arrowTarget(state);
                }

                evt.consume();
            }

            if (edgeHandler != null)
            {
                // Passes the move to the hovered edge handler
                edgeHandler.mouseMoved(evt);
            }

            if (graphComponent.isEnabled() && isEnabled() && !evt.isConsumed())
            {
                mxCellState eventState = graph.getView().getState(
                        graphComponent.getCellAt(evt.getX(), evt.getY()));

                // Can only click on descendant of boundary, not boundaries.
                if ((eventState != null) && (eventState.getCell() instanceof mmBoundaryCell))
                {
                    eventState = null;
                }

                // The hovered state is chosen before a box is replaced by its parent, so the
                // handle logic sees the box itself.
                updateCurrentState(evt, eventState);

                if ((eventState != null) && graph.isBranchBoxCell(eventState.getCell()))
                {
                    // After the handle update, a box is replaced by its parent's state for the
                    // hover edge-handler check.
                    eventState = graph.getView().getState(
                            graph.getModel().getParent(eventState.getCell()));
                }

                // A hover edge handler is made only for an unselected curved edge, and only when
                // no vertex is the current state.
                if ((currentState == null) && (eventState != null)
                        && graph.isCurvedEdge(eventState.getCell())
                        && !graph.isCellSelected(eventState.getCell()))
                {
                    // Creates a new handler only if the hovered edge changed
                    if (edgeHandler == null
                            || edgeHandler.getState() != eventState)
                    {
                        // Marks the old handler's area for repaint
                        if (edgeHandler != null)
                        {
                            // The old handler's bounds and the new one's are joined into one dirty
                            // rectangle, so both outlines are redrawn.
                            dirty = edgeHandler.getBounds();
                        }

                        // Creates a new edge handler for the hovered edge
                        edgeHandler = graphComponent.createHandler(eventState);

                        // Branch handlers created for hover are put into highlight mode.
                        if (edgeHandler instanceof mmBranchHandler)
                        {
                            ((mmBranchHandler) edgeHandler).setHighlight(true);
                        }

                        if (edgeHandler != null)
                        {
                            if (dirty != null)
                            {
                                dirty.add(edgeHandler.getBounds());
                            }
                            else
                            {
                                dirty = edgeHandler.getBounds();
                            }
                        }

                        if (edgeHandler != null)
                        {
                            graphComponent.getGraphControl().repaint(edgeHandler.getBounds());
                        }
                    }
                }
                // Removes the hover handler and repaints its area
                else if (edgeHandler != null
                        || graph.getSelectionCell() instanceof mmBranchCell)
                {
                    mxCellHandler handler;

                    if (edgeHandler != null)
                    {
                        handler = edgeHandler;
                    }
                    else
                    {
                        // When no edge is hovered but a branch is selected, the selected branch's
                        // handler bounds are repainted instead. This drops a stale hover outline
                        // near it.
                        handler = graphComponent.getSelectionCellsHandler()
                                .getHandler(graph.getSelectionCell());
                    }

                    if (handler != null)
                    {
                        dirty = handler.getBounds();
                        graphComponent.getGraphControl().repaint(dirty);

                        if (edgeHandler != null)
                        {
                            edgeHandler = null;
                        }
                    }
                }
            }
        }

        if (dirty != null)
        {
            // Repaints the joined dirty area once more, after both the create and remove paths.
            graphComponent.getGraphControl().repaint(dirty);
        }

        if (mouseMovedCursor != null && mouseMovedCursor != graphComponent.getGraphControl().getCursor())
        {
            // The cursor is set only when it differs from the control's current one, which avoids
            // needless cursor updates on every move.
            setCursor(mouseMovedCursor);
        }

        // Runs on every move, including over read-only graphs.
        fadingPopup.update(new Point(evt.getX(), evt.getY()));
    }

    /**
     * Updates the current state of the graph, used in the mouseMoved event.
     *
     * @param evt        Mouse event to fetch state/position of the cursor.
     * @param eventState State of the cell under the mouse.
     */
    protected final void updateCurrentState(MouseEvent evt, mxCellState eventState)
    {
        final mmGraph graph = (mmGraph) graphComponent.getGraph();
        final double scale = graph.getView().getScale();
        mxCellState state = null;

        // Fires the "commentRepaint" event on the view for every hover update.
        graph.getView().fireEvent(new mxEventObject("commentRepaint"));

        if ((eventState != null) && graph.isCellConnectable(eventState.getCell())
                && (graph.getModel().isVertex(eventState.getCell())))
        {
            // A connectable vertex directly under the pointer always becomes the hovered state.
            state = eventState;
        }
        // Next highlighting will be performed by the targetHandle
        else if (!hideTarget)
        {
            // With no handle state and no forced selection, a floating idea is found within the
            // total hover radius. Other cells must lie within the inner radius times the scale;
            // for example, an inner radius of 10 at scale 1.5 gives 15 px.
            if (getTargetHandlers().getState() == null && getTargetHandlers().getTarget()
                    .getForcedSelection() == null)
            {
                // Floating ideas are hit within the total hover radius
                mxCellState testState = graph.getNearestVertex(evt.getX(), evt.getY(),
                        targetHandle.getTotalHoverRadius(scale));

                if (testState != null
                        && testState.getCell() instanceof mmFloatingIdeaCell)
                {
                    state = testState;
                }
                else
                {
                    int hover = (int) (targetHandle.getInnerRadius() * scale);

                    // For any regular, highlight on the smaller box
                    state = graph.getNearestVertex(evt.getX(), evt.getY(), hover);
                }

            }
            else
            {
                final int hover = targetHandle.getTotalHoverRadius(scale);
                // This path treats the target as a TouchTarget. The expanded width widens the hit
                // area around the handled cell.
                final int expanded = (int) (((TouchTarget) getTargetHandlers()
                        .getTarget()).getExpandedWidth(graph.getView().getScale()));

                // Expanded touchpoint handler to hover over the floating cell expanded rectangle space
                if (getTargetHandlers().getTarget().getForcedSelection() != null
                        && getTargetHandlers().getTarget().getForcedSelection().getCell() instanceof mmFloatingIdeaCell)
                {
                    // For a forced floating idea, a draw-target hit shows the options on the side
                    // that was hit. The cell stays hovered anywhere inside its rectangle grown by
                    // the hover radius on both axes.
                    final mxCellState testState = getTargetHandlers().getTarget().getForcedSelection();

                    if (targetHandle.hitsDrawTarget(getTargetHandlers().getTarget()
                            .getForcedSelection(), evt.getX(), evt.getY()))
                    {
                        if (((TouchTarget) getTargetHandlers().getTarget()).isHitLeft())
                        {
                            ((TouchTarget) getTargetHandlers().getTarget()).showLeftOptions(true);
                        }
                        else
                        {
                            ((TouchTarget) getTargetHandlers().getTarget()).showRightOptions(true);
                        }
                    }

                    state = checkTargetHitArea(evt, graph, hover, hover, expanded, testState, scale);

                    // Reset forcedSelection if needed
                    if (state != testState
                            && !graph.isCellSelected(testState.getCell()))
                    {
                        getTargetHandlers().getTarget().setForcedSelection(null);
                    }
                }
                // Expanded touchpoint handler to hover over the floating cell expanded rectangle space
                else if (getTargetHandlers().getState() != null
                        && getTargetHandlers().getState().getCell() instanceof mmFloatingIdeaCell)
                {
                    if (targetHandle.hitsDrawTarget(getTargetHandlers().getTarget().getState(), evt.getX(), evt.getY()))
                    {
                        if (((TouchTarget) getTargetHandlers().getTarget()).isHitLeft())
                        {
                            ((TouchTarget) getTargetHandlers().getTarget()).showLeftOptions(true);
                        }
                        else
                        {
                            ((TouchTarget) getTargetHandlers().getTarget()).showRightOptions(true);
                        }

                    }

                    state = checkTargetHitArea(evt,
                            graph,
                            hover,
                            hover,
                            expanded,
                            getTargetHandlers().getState(),
                            scale);
                }
                else
                {
                    // Forced selection on the selected node
                    if (getTargetHandlers().getTarget().getForcedSelection() != null)
                    {
                        // For other cells the area grows by the expanded width sideways and by the
                        // hover radius vertically, as growX and growY.
                        state = checkTargetHitArea(evt,
                                graph,
                                hover,
                                expanded,
                                hover,
                                getTargetHandlers().getTarget().getForcedSelection(),
                                scale);
                    }
                    else if (getTargetHandlers().getState() != null)
                    {
                        // Only on assigned node
                        state = checkTargetHitArea(evt,
                                graph,
                                hover,
                                expanded,
                                hover,
                                getTargetHandlers().getState(),
                                scale);
                    }
                    else
                    {
                        // With no handle cell, the lookup uses the small inner radius, as in the
                        // first branch.
                        int hover2 = (int) (targetHandle.getInnerRadius() * scale);

                        // For any regular, highlight on the smaller box
                        state = graph.getNearestVertex(evt.getX(), evt.getY(), hover2);
                    }
                }
            }
        }

        // Boundaries never get the target handle
        if (state != null && state.getCell() instanceof mmBoundaryCell)
        {
            state = null;
        }

        // Repaints only when the hovered state changed. A cell that is being edited keeps its
        // handle hidden, and a null state hides the handle.
        if (state != currentState)
        {
            currentState = state;

            if (state != null && state.getCell() != null)
            {
                if (!((mmGraphComponent) graphComponent)
                        .isCellEditing(state.getCell()))
                {
                    repaintTargetHandle(state, true);
                }
            }
            else
            {
                repaintTargetHandle();
            }
        }
        else if (getTargetHandlers().isNeedRepaint())
        {
            repaintTargetHandle(true);
        }

        // getButton is 0 when no button changed. The cursor rule order is: draw target, then
        // control key, then settings target (default cursor), then move.
        if (evt.getButton() == 0 && (currentState != null || eventState != null))
        {
            if (!hideTarget && targetHandle.hitsDrawTarget(currentState, evt.getX(), evt.getY()))
            {
                mouseMovedCursor = CREATE_BRANCH_CURSOR;
                evt.consume();
            }
            else if (!hideTarget && ((mmGraphComponent) graphComponent).getControlKeyAt(evt.getX(), evt.getY()) != null)
            {
                mouseMovedCursor = CONTROL_ICON_CURSOR;
                evt.consume();
            }
            else if (!hideTarget && targetHandle.hitsSettingsTarget(currentState, evt.getX(), evt.getY()))
            {
                // The settings target keeps the default cursor
                evt.consume();
            }
            // The move cursor is not used for box branches and edges under the mouse
            else if (!hideTarget && targetHandle.hitsMoveTarget(currentState, evt.getX(), evt.getY())
                    && !graph.isIcomingBranchPinned(state)
                    || (
                    eventState != null && (!graph.isBranchBoxCell(eventState.getCell())
                            && !graph.getModel().isEdge(eventState.getCell()))))
            {
                mouseMovedCursor = MOVE_CURSOR;
                evt.consume();
            }
        }
        // Over empty space
        else if (eventState == null)
        {
            // If the targetHandle does not have a valid target hover return it to rest and repaint
            if (getTargetHandlers().getTarget().getForcedSelection() != null
                    && graph.getNearestVertex(
                    evt.getX(),
                    evt.getY(),
                    targetHandle.getTotalHoverRadius(scale)) == null)
            {
                targetHandle.resetHighlight();
                repaintTargetHandle(getTargetHandlers().getTarget().getForcedSelection(), true);
            }

            if (((mmGraphComponent) graphComponent).getControlKeyAt(evt.getX(), evt.getY()) != null)
            {
                mouseMovedCursor = CONTROL_ICON_CURSOR;
                evt.consume();
            }
            // left button is pan, others button is hand
            else if (evt.getButton() == 1)
            {
                // Button 1 shows the closed-hand pan cursor, and any other value shows the open
                // hand.
                mouseMovedCursor = PAN_CURSOR;
            }
            else
            {
                mouseMovedCursor = HAND_CURSOR;
            }
        }

        // A selected branch without a box shows the move cursor while its label area is hovered,
        // whatever was chosen above.
        if (eventState != null
                && eventState.getLabelBounds() != null
                && graph.getSelectionCell() != null
                && graph.getSelectionCell().equals(eventState.getCell())
                && eventState.getCell() instanceof mmBranchCell
                && ((mmBranchCell) eventState.getCell()).getBoxBranch() == null)
        {
            mouseMovedCursor = MOVE_CURSOR;
        }
    }

    private mxCellState checkTargetHitArea(
            MouseEvent evt,
            mmGraph graph,
            int totalHover,
            int growX,
            int growY,
            mxCellState testState,
            double scale)
    {
        // Grows a clone, so the state's own rectangle is unchanged. For example, (100,50,80,30)
        // grown by 20 and 10 becomes (80,40,120,50).
        final Rectangle rect = (Rectangle) testState.getRectangle().clone();
        rect.grow(growX, growY);
        mxCellState state;

        if (rect.contains(evt.getPoint()))
        {
            state = testState;
        }
        else
        {
            // Outside the grown area, the nearest vertex within totalHover is tried. If that finds
            // a different cell, the search repeats with the inner radius, so other cells need
            // closer hover.
            state = graph.getNearestVertex(evt.getX(), evt.getY(),
                    totalHover);

            if (state != testState)
            {
                int hover = (int) (targetHandle.getInnerRadius() * scale);
                state = graph.getNearestVertex(evt.getX(), evt.getY(),
                        hover);
            }
        }

        return state;
    }

    /**
     * Handles the event by selecting the given cell and creating a new preview
     * graph for the move.
     *
     * @param evt Mouseevent with the mouseup.
     */
    @Override
    public final void mouseReleased(MouseEvent evt)
    {
        final Point pt = new Point(evt.getPoint());

        // pt is in screen coordinates, matching first as recorded for control-key presses.
        SwingUtilities.convertPointToScreen(pt, evt.getComponent());
        int tx = 0;
        int ty = 0;
        boolean showPopup = false;

        if (dndTimer.isRunning())
        {
            // Any release cancels a pending secondary drag-and-drop.
            dndTimer.stop();
        }

        if (getInsertTargetHandler().isTargetLoading())
        {
            getInsertTargetHandler().resetTarget();
            getInsertTargetHandler().hideTarget();
            graphComponent.getGraphControl().repaint();
        }

        if (showSettings)
        {
            evt.consume();
            showSettings = false;
        }

        if (getTargetHandlers().getTarget() instanceof TouchTarget)
        {
            ((TouchTarget) getTargetHandlers().getTarget()).arrowTarget(null);
        }

        final mmGraph graph = (mmGraph) graphComponent.getGraph();
        // Straight-line travel from press to last drag. For example, a press at (100,100) and a
        // last drag at (106,108) give sqrt(36 + 64) = 10, which is above 9, so the release is not
        // a click.
        final double deltaDraggedX = this.draggedPoint.x - this.pressedPoint.x;
        final double deltaDraggedY = this.draggedPoint.y - this.pressedPoint.y;
        final double distanceDragged = Math.sqrt(deltaDraggedX * deltaDraggedX
                + deltaDraggedY * deltaDraggedY);
        Object cell = graphComponent.getCellAt(evt.getX(), evt.getY());
        boolean selectionPerformed = false;

        mxCellState eventState;

        // Hides the insert target if the release misses it and no dnd from it has started
        if (canUpdateITargetMode && getInsertTargetHandler().isVisible()
                && cell == null
                && !getInsertTargetHandler().hitsTarget(evt.getPoint(), false)
                && !((mmGraphComponent) graphComponent).getDndHandler()
                .isInsertTargetDndStarted() && (getInsertTargetHandler().hitsSatellite(
                evt.getPoint(), graph.getView().getScale(), graph.getView()
                        .getTranslate(), true) || distanceDragged < CLEAR_SELECTION_THRESHOLD))
        {
            // Hides the insert target when it was visible at press, the release is on empty space
            // and misses the target, and no insert drag-and-drop began. In addition, either a
            // satellite is hit or the pointer moved less than 9 px.
            getInsertTargetHandler().hideTarget();
            graphComponent.getGraphControl().repaint();
        }
        // Handles a click on a control key
        else if (first != null && hit != null
                && !graphComponent.isSignificant(pt.x - first.x, pt.y - first.y))
        {
            // A control key counts as clicked only when the release is not significantly far from
            // the press. The component handles the key first; the cell is then selected if the
            // event is still unconsumed.
            mxCellState controlState = hit.getState();
            String controlKey = hit.getKey();
            ((mmGraphComponent) graphComponent).controlClicked(controlKey, controlState, evt);

            if (graphComponent.isEnabled() && isEnabled() && !evt.isConsumed())
            {
                cellToSelect = hit.getState().getCell();
                if (cellToSelect != null)
                {
                    if (!graph.isCellSelected(cellToSelect))
                    {
                        graphComponent.selectCellForEvent(cellToSelect, evt);
                    }
                }
            }
            evt.consume();
            reset();
        }
        // Handles the release if the event has not been consumed yet
        else if (graphComponent.isEnabled() && isEnabled() && !evt.isConsumed())
        {
            eventState = graph.getView().getState(graphComponent.getCellAt(evt.getX(), evt.getY()));

            // A release close to the press point counts as a click that selects the cell
            boolean select = false;
            if (first != null)
            {
                // No press point, for example after a reset during the press, always counts as a
                // click.
                select = !graphComponent.isSignificant(evt.getX() - first.x, evt.getY() - first.y);
            }
            else
            {
                select = true;
            }

            // Release selects the incoming branch of a box, as press would.
            if (graph.isBranchBoxCell(cellToSelect))
            {
                cellToSelect = graph.getIncomingBranch(cellToSelect);
            }

            // Selects the cell if the mouse did not move significantly and no
            // connection is being made
            if (select && cellToSelect != null
                    && !graph.isCellSelected(cellToSelect)
                    && !connectPreview.isActive())
            {
                selectionPerformed = true;

                // Selection on release needs a click, a cell still pending selection and no
                // connect preview. The following reset clears the handle.
                graphComponent.selectCellForEvent(cellToSelect, evt);
                // Clears targetHandle on click on branch
                reset();
            }
            else
            {
                // No preview active: toggles the options of a floating idea's draw target
                if (!connectPreview.isActive() && !movePreview.isActive())
                {
                    // With no preview and nothing under the pointer, a release on a floating
                    // idea's draw target flips the options on the side that was hit. The hand
                    // cursor is restored afterwards.
                    if (eventState == null)
                    {
                        if (!hideTarget && getTargetHandlers().getTarget() instanceof TouchTarget)
                        {
                            if (getTargetHandlers().getTarget().getForcedSelection() != null
                                    && getTargetHandlers().getTarget()
                                    .getForcedSelection().getCell() instanceof mmFloatingIdeaCell
                                    && targetHandle.hitsDrawTarget(
                                    getTargetHandlers().getTarget().getForcedSelection(), evt.getX(), evt.getY()))
                            {
                                if (((TouchTarget) getTargetHandlers()
                                        .getTarget()).isHitLeft())
                                {
                                    ((TouchTarget) getTargetHandlers().getTarget())
                                            .showLeftOptions(!((TouchTarget)
                                                    getTargetHandlers().getTarget()).isShowLeftOptions());
                                }
                                else
                                {
                                    ((TouchTarget) getTargetHandlers().getTarget())
                                            .showRightOptions(!((TouchTarget)
                                                    getTargetHandlers().getTarget()).isShowRightOptions());
                                }

                                graph.repaint();
                            }
                            else if (getTargetHandlers().getState() != null
                                    && getTargetHandlers().getState().getCell()
                                    instanceof mmFloatingIdeaCell
                                    && targetHandle.hitsDrawTarget(
                                    getTargetHandlers().getState(), evt.getX(), evt.getY()))
                            {
                                if (((TouchTarget) getTargetHandlers()
                                        .getTarget()).isHitLeft())
                                {
                                    ((TouchTarget) getTargetHandlers().getTarget())
                                            .showLeftOptions(!((TouchTarget)
                                                    getTargetHandlers().getTarget()).isShowLeftOptions());
                                }
                                else
                                {
                                    ((TouchTarget) getTargetHandlers().getTarget())
                                            .showRightOptions(!((TouchTarget)
                                                    getTargetHandlers().getTarget()).isShowRightOptions());
                                }

                                graph.repaint();
                            }
                        }

                        setCursor(HAND_CURSOR);
                    }
                }
                else
                {
                    Object branch = null;
                    boolean moved = false;
                    mxIGraphModel model = graph.getModel();
                    // Everything that follows commits as one model update. The finally block
                    // always ends it, even if an action throws.
                    model.beginUpdate();
                    try
                    {
                        // Stops the connection preview and adds the edge
                        if (connectPreview.isActive())
                        {
                            if (currentState != null)
                            {
                                // Releasing on the start cell selects it instead of creating a
                                // branch. A branch is created only when the current state is a
                                // vertex.
                                if (eventState == currentState)
                                {
                                    graphComponent.selectCellForEvent(currentState.getCell(), evt);
                                }
                                // Target must be valid vertex
                                else if (model.isVertex(currentState.getCell()))
                                {
                                    branch = connectPreview.stop(true);
                                }
                            }
                        }
                        // Completes a move operation
                        else if (movePreview.isActive() && first != null)
                        {
                            // Gets the state under the mouse, ignoring the moved cell
                            eventState = graph.getView().getState(
                                    ((mmGraphComponent) graphComponent).getCellAt(evt.getX(), evt.getY(), currentState.getCell()));

                            // Drops the floating text onto a branch or floating idea
                            if (isLocalDragAndDrop(eventState))
                            {
                                // This stops the move operator without moving the cells
                                movePreview.stop(false);
                                // Dropping floating text copies its label into the target's text
                                // property and clears the target's HTML label in a nested update.
                                // The floating text cell is then removed by id.
                                CellProperties floatProperties = (CellProperties) ((mmFloatingTextCell) currentState
                                        .getCell()).getValue();
                                mmCell targetCell = getDelegateCell((mmCell) eventState.getCell());

                                String newlabel = floatProperties.getLabel();
                                // Updates the target label before deleting the floating text cell
                                model.beginUpdate();
                                ((mmGraphModel) model).setValue(
                                        targetCell,
                                        "com.callavo.gaia.cell.text",
                                        newlabel);
                                // Clear html label
                                ((mmGraphModel) model).setValue(
                                        targetCell,
                                        "com.callavo.gaia.entities.HTMLLabel",
                                        "");

                                model.endUpdate();
                                graph.removeCellById(((mmFloatingTextCell) currentState.getCell()).getId());
                            }
                            else
                            {
                                // Commits the move by the press-to-release delta minus the
                                // translate. For example, first (100,80), release (160,80) and
                                // translate (10,0) give dx = 50.
                                movePreview.stop(
                                        true,
                                        evt,
                                        first,
                                        evt.getX() - first.x - translate.x,
                                        evt.getY() - first.y - translate.y,
                                        false,
                                        null);
                            }

                            moved = true;
                        }

                        // Kept so the scrollbars can be shifted back by the translate after the
                        // update ends.
                        tx = translate.x;
                        ty = translate.y;

                        // Vertex near the release point, used for the draw target click
                        mxCellState targetState = graph.getNearestVertex(evt.getX(), evt.getY(),
                                targetHandle.getTotalHoverRadius(graph.getView().getScale()));

                        // Click functions here
                        if (!hideTarget && branch == null && !moved && getTargetHandlers()
                                .getTarget() instanceof TouchTarget)
                        {
                            // A hovered floating idea without a forced selection becomes forced,
                            // so its expanded hit area applies to this click.
                            if (getTargetHandlers()
                                    .getTarget()
                                    .getForcedSelection() == null && getTargetHandlers().getTarget()
                                    .getState() != null && getTargetHandlers().getTarget()
                                    .getState().getCell() instanceof mmFloatingIdeaCell)
                            {
                                getTargetHandlers().getTarget().setForcedSelection(getTargetHandlers().getTarget().getState());
                            }
                            // For floating cell expanded hitbox
                            if (getTargetHandlers()
                                    .getTarget()
                                    .getForcedSelection() != null)
                            {
                                if (targetHandle
                                        .hitsDrawTarget(
                                                getTargetHandlers()
                                                        .getTarget()
                                                        .getForcedSelection(), evt.getX(), evt.getY()))
                                {
                                    // && binds before ||: the action runs for any cell that is not
                                    // a floating idea, and for a floating idea only when options
                                    // are shown and a satellite was hit.
                                    boolean value = !(getTargetHandlers()
                                            .getTarget().getForcedSelection().getCell() instanceof mmFloatingIdeaCell)
                                            || ((TouchTarget) getTargetHandlers()
                                            .getTarget()).isShowOptions()
                                            && ((TouchTarget) getTargetHandlers()
                                            .getTarget()).isHitSatellite();

                                    if (value)
                                    {
                                        final mmDrawToolTargetHandle.TargetMode target = ((TouchTarget)
                                                getTargetHandlers().getTarget()).getDrawTool();

                                        // No draw-target action runs until setActionManager has
                                        // been called. Without it, only the repaint happens.
                                        if (actionManager != null)
                                        {
                                            final Object selectCell;

                                            // Node and box cells select their incoming branch
                                            // before the action runs.
                                            if (graph.isBranchNodeCell(getTargetHandlers()
                                                    .getTarget()
                                                    .getForcedSelection()
                                                    .getCell())
                                                    || graph.isBranchBoxCell(getTargetHandlers()
                                                    .getTarget()
                                                    .getForcedSelection()
                                                    .getCell()))
                                            {
                                                selectCell = graph.getIncomingBranch(getTargetHandlers()
                                                        .getTarget()
                                                        .getForcedSelection()
                                                        .getCell());
                                            }
                                            else
                                            {
                                                selectCell = getTargetHandlers()
                                                        .getTarget()
                                                        .getForcedSelection().getCell();
                                            }

                                            // Runs the action of the current draw tool
                                            if (mmDrawToolTargetHandle.TargetMode.REGULAR.equals(target))
                                            {
                                                graph.setSelectionCell(selectCell);

                                                if (selectCell instanceof mmFloatingIdeaCell)
                                                {
                                                    // The side comes from the release point. For
                                                    // example, a forced cell centred at x = 200 and a
                                                    // release at x = 230 give isRight true.
                                                    boolean isRight = getTargetHandlers().getTarget()
                                                            .getForcedSelection().getCenterX() < evt.getX();
                                                    actionManager.runAction(
                                                            "com.callavo.gaia.actions.InsertNewBranchAction",
                                                            new Object[]{isRight});
                                                }
                                                else
                                                {
                                                    actionManager.runAction(
                                                            "com.callavo.gaia.actions.InsertNewBranchAction");
                                                }
                                            }
                                            else if (mmDrawToolTargetHandle.TargetMode.BOX.equals(target))
                                            {
                                                graph.setSelectionCell(selectCell);

                                                if (selectCell instanceof mmFloatingIdeaCell)
                                                {
                                                    boolean isRight = getTargetHandlers().getTarget()
                                                            .getForcedSelection().getCenterX() < evt.getX();
                                                    actionManager.runAction(
                                                            "com.callavo.gaia.actions.InsertNewBoxBranchAction",
                                                            new Object[]{isRight});
                                                }
                                                else
                                                {
                                                    actionManager.runAction(
                                                            "com.callavo.gaia.actions.InsertNewBoxBranchAction");
                                                }
                                            }
                                            else if (mmDrawToolTargetHandle.TargetMode.ARROW.equals(target))
                                            {
                                                // Force freehand arrow connecting even on a cell
                                                connectPreview.setFreeArrow(true);
                                                // The arrow tool forces free-arrow mode. The preview
                                                // then follows the pointer on moves and ends on the
                                                // next press.
                                                connectPreview.start(evt, getTargetHandlers().getTarget()
                                                        .getForcedSelection(), createBranchStyle(getTargetHandlers()
                                                        .getTarget().getForcedSelection()));
                                            }
                                        }
                                    }

                                    graph.repaint();
                                }
                            }
                            // For regular cells hitbox
                            else if (getTargetHandlers().getState() != null
                                    && targetHandle.hitsDrawTarget(
                                    getTargetHandlers().getState(), evt.getX(), evt.getY()))
                            {
                                // Same rule as for the forced selection, applied to the plain
                                // handler state. The side options are flipped afterwards in every
                                // case.
                                boolean value = !(getTargetHandlers().getState()
                                        .getCell() instanceof mmFloatingIdeaCell)
                                        || ((TouchTarget) getTargetHandlers()
                                        .getTarget()).isShowOptions()
                                        && ((TouchTarget) getTargetHandlers()
                                        .getTarget()).isHitSatellite();
                                if (value)
                                {
                                    final mmDrawToolTargetHandle.TargetMode target = ((TouchTarget)
                                            getTargetHandlers().getTarget()).getDrawTool();

                                    if (actionManager != null)
                                    {
                                        final Object selectCell;

                                        if (graph
                                                .isBranchNodeCell(getTargetHandlers()
                                                        .getState().getCell())
                                                || graph
                                                .isBranchBoxCell(getTargetHandlers()
                                                        .getState().getCell()))
                                        {
                                            selectCell = graph
                                                    .getIncomingBranch(getTargetHandlers()
                                                            .getState().getCell());
                                        }
                                        else
                                        {
                                            selectCell = getTargetHandlers()
                                                    .getState().getCell();
                                        }

                                        // Runs the action of the current draw tool
                                        if (mmDrawToolTargetHandle.TargetMode.REGULAR.equals(target))
                                        {
                                            graph.setSelectionCell(selectCell);
                                            actionManager
                                                    .runAction("com.callavo.gaia.actions.InsertNewBranchAction");
                                        }
                                        else if (mmDrawToolTargetHandle.TargetMode.BOX.equals(target))
                                        {
                                            graph.setSelectionCell(selectCell);
                                            actionManager
                                                    .runAction("com.callavo.gaia.actions.InsertNewBoxBranchAction");
                                        }
                                        else if (mmDrawToolTargetHandle.TargetMode.ARROW.equals(target))
                                        {
                                            // Force freehand arrow connecting even on a cell
                                            connectPreview.setFreeArrow(true);
                                            connectPreview.start(evt, getTargetHandlers().getState(),
                                                    createBranchStyle(getTargetHandlers().getState()));
                                        }
                                    }
                                }

                                if (((TouchTarget) getTargetHandlers()
                                        .getTarget()).isHitLeft())
                                {
                                    ((TouchTarget) getTargetHandlers().getTarget())
                                            .showLeftOptions(!((TouchTarget)
                                                    getTargetHandlers().getTarget()).isShowLeftOptions());
                                }
                                else
                                {
                                    ((TouchTarget) getTargetHandlers().getTarget())
                                            .showRightOptions(!((TouchTarget)
                                                    getTargetHandlers().getTarget()).isShowRightOptions());
                                }

                                graph.repaint();
                            }
                        }
                        // Draw target clicks are only handled if licensed
                        else if (!hideTarget && MindMapComponentLicenser.isTargetClickActionsLicensed()
                                && branch == null
                                && !moved
                                && targetHandle.hitsDrawTarget(targetState, evt.getX(), evt.getY()))
                        {
                            // Stops any running preview before running the action
                            reset();

                            // A TouchTarget follows its draw tool; only BOX and REGULAR run an
                            // action here. Any other target selects the state's cell as is and
                            // inserts a regular branch.
                            if (actionManager != null)
                            {
                                if (getTargetHandlers().getTarget() instanceof TouchTarget)
                                {
                                    final Object selectCell;

                                    if (graph
                                            .isBranchNodeCell(targetState
                                                    .getCell())
                                            || graph
                                            .isBranchBoxCell(targetState
                                                    .getCell()))
                                    {
                                        selectCell = graph
                                                .getIncomingBranch(targetState
                                                        .getCell());
                                    }
                                    else
                                    {
                                        selectCell = targetState.getCell();
                                    }

                                    // Runs the action of the current draw tool
                                    if (mmDrawToolTargetHandle.TargetMode.BOX.equals(((TouchTarget) getTargetHandlers()
                                            .getTarget()).getDrawTool()))
                                    {
                                        graph.setSelectionCell(selectCell);
                                        actionManager
                                                .runAction("com.callavo.gaia.actions.InsertNewBoxBranchAction");
                                    }
                                    else if (mmDrawToolTargetHandle.TargetMode.REGULAR.equals(((TouchTarget)
                                            getTargetHandlers().getTarget()).getDrawTool()))
                                    {
                                        graph.setSelectionCell(selectCell);
                                        actionManager
                                                .runAction("com.callavo.gaia.actions.InsertNewBranchAction");
                                    }
                                }
                                else
                                {
                                    graph.setSelectionCell(targetState
                                            .getCell());
                                    actionManager
                                            .runAction("com.callavo.gaia.actions.InsertNewBranchAction");
                                }
                            }
                        }
                        else
                        {
                            // Ensures the handler is removed from the graph
                            reset();
                        }

                        // Double clicks on cells that use a plugin editor, and on direct-move
                        // cells, stay unconsumed so later listeners see them. Every other release
                        // on this path is consumed.
                        if (evt.getClickCount() == 2
                                && (graph.usesPluginEditor(cellToSelect) || isDirectMoveCell(cellToSelect)))
                        {
                            // Double clicks on plugin editor cells and direct move
                            // cells are passed on
                        }
                        else
                        {
                            evt.consume();
                        }

                    }
                    finally
                    {
                        model.endUpdate();
                    }

                    // Undoes the translate built up during the drag by moving each scrollbar back
                    // by it.
                    graphComponent.getHorizontalScrollBar().setValue(
                            graphComponent.getHorizontalScrollBar().getValue() - tx);
                    graphComponent.getVerticalScrollBar().setValue(
                            graphComponent.getVerticalScrollBar().getValue() - ty);

                    if (branch != null)
                    {
                        // The new branch is selected and its target cell becomes the current
                        // state, so the handle appears on the new cell.
                        graphComponent.selectCellForEvent(branch, evt);
                        // Uses the state of the new branch's target as the current state
                        currentState = graph.getView().getState(
                                model.getTerminal(branch, false));
                        repaintTargetHandle();

                        selectionPerformed = true;
                    }
                }
            }

            if (graph.isBranchBoxCell(cell))
            {
                cell = graph.getIncomingBranch(cell);
            }

            // Clears the selection on a click beside any selectable cell.
            if ((cell == null || !graph.isCellSelectable(cell))
                    && !hitsTargetHandle(evt)
                    && !(cell instanceof mmBoundaryCell)
                    && distanceDragged <= CLEAR_SELECTION_THRESHOLD)
            {
                // Clears the selection only for a click (9 px or less) on empty space or on an
                // unselectable cell, away from the handle and not on a boundary.
                graph.clearSelection();
                reset();
            }

            // A left click within the threshold on a selected, selectable cell asks for the
            // wrapper popup. Image cells are left out.
            if (evt.getButton() == MouseEvent.BUTTON1
                    && distanceDragged <= CLEAR_SELECTION_THRESHOLD
                    && cell != null && graph.isCellSelectable(cell) && graph.isCellSelected(cell))
            {
                // Shows the popup for a click on a selected cell
                if (!(cell instanceof mmImageCell))
                {
                    showPopup = true;
                }
            }
            // An Alt click within the threshold toggles pinning when the component enables it.
            // cell may be null here.
            if (evt.isAltDown() && distanceDragged <= CLEAR_SELECTION_THRESHOLD
                    && (cell == null || graph.isCellSelectable(cell))
                    && ((mmGraphComponent) graphComponent).isBranchPinningEnabled())
            {
                // This triggers the toggling of pinned and unpinned branches on alt-click
                ((mmGraphComponent) graphComponent).toggleBranchPinnedStateForEvent(cell, evt);
            }
        }
        else
        {
            // Unused event types are reset anyhow for a new cycle.
            reset();
        }

        // Toggles the target handle of a selected branch under the mouse
        if (!selectionPerformed)
        {
            // Without a selection during this release, clicking a selected branch toggles the
            // forced handle on its target cell.
            eventState = graph.getView().getState(graphComponent.getCellAt(evt.getX(), evt.getY()));

            if (eventState != null && eventState.getCell() instanceof mmBranchCell
                    && graph.isCellSelected(eventState.getCell()))
            {
                final mxCellState target = graph.getView().getState(((mmBranchCell) eventState.getCell()).getTarget());

                // When not edited, just update target state
                if (!graphComponent.isEditing() &&
                        (previousSelection == null || !previousSelection.equals(eventState.getCell())
                                || getTargetHandlers().getTarget().getForcedSelection() == null))
                {
                    setTargetCellState(target, true);
                    repaintTargetSelectionChange(target);
                }
                else
                {
                    // Clears the forced target state
                    setTargetCellState(null, true);
                    repaintTargetSelectionChange(target);
                }
            }
        }

        if (selectionMode)
        {
            // Selection mode lasts for a single press-to-release cycle.
            setSelectionMode(false);
            setCursor(HAND_CURSOR);
        }

        if (showPopup)
        {
            mmGenericCellEditor cellEditor = (mmGenericCellEditor) graphComponent.getCellEditor();
            // A popup request shows the wrapper for the clicked cell. Otherwise a showing fading
            // popup is hidden together with the wrapper.
            cellEditor.showWrapperForCell(cell, true);
        }
        else if (fadingPopup.isShowing())
        {
            fadingPopup.hidePanel();
            mmGenericCellEditor cellEditor = (mmGenericCellEditor) graphComponent.getCellEditor();
            cellEditor.showWrapperForCell(null, false);
        }

        // Zeroing both points and the Alt flag makes the next cycle start fresh. It also makes a
        // late timer tick compare zero with zero.
        draggedPoint.setLocation(0, 0);
        pressedPoint.setLocation(0, 0);
        hideTarget = false;
    }

    private void setCursor(Cursor cursor)
    {
        // In selection mode the hand cursor is replaced by the crosshair.
        if (cursor == HAND_CURSOR && selectionMode)
        {
            graphComponent.getGraphControl().setCursor(SELECT_CURSOR);
        }
        else
        {
            graphComponent.getGraphControl().setCursor(cursor);
        }
    }

    public final FadingPopupPanel getPopupMenu()
    {
        return fadingPopup;
    }

    /**
     * Repaints the current state's target handle.
     */
    public final void repaintTargetHandle()
    {
        // Non-forced, so the handle is repainted only when its visibility or state actually
        // changes.
        repaintTargetHandle(false);
    }

    protected final void repaintTargetHandle(boolean forced)
    {
        repaintTargetHandle(currentState, forced);
    }

    /**
     * Clears the forced selection if the target is hidden and repaints the
     * graph control.
     *
     * @param stateIn The state whose target selection changed.
     */
    protected final void repaintTargetSelectionChange(mxCellState stateIn)
    {
        // While Alt is held, any forced selection is dropped first; the whole control is then
        // repainted.
        if (hideTarget)
        {
            getTargetHandlers().setForcedSelection(null);
        }

        graphComponent.getGraphControl().repaint();
    }

    /**
     * Repaints the target handle for the given state.
     *
     * @param stateIn Current state in the graph.
     * @param forced  Whether to update the target even if nothing changed.
     */
    public final void repaintTargetHandle(mxCellState stateIn, boolean forced)
    {
        mxCellState astate;

        // While Alt is held, the handle gets no state, the forced selection is cleared and the old
        // handle area is repainted.
        if (hideTarget)
        {
            mxCellState oldState = getTargetHandlers().getState();

            astate = null;
            getTargetHandlers().setForcedSelection(null);

            if (oldState != null)
            {
                repaintTargetSelectionChange(oldState);
            }
        }
        else
        {
            astate = stateIn;
        }

        boolean visible = false;
        boolean outerVisible = false;
        boolean innerVisible = false;
        final mmGraph graph = (mmGraph) graphComponent.getGraph();
        final double scale = graph.getView().getScale();

        if (astate != null)
        {
            final boolean isBranchNode = graph.isBranchNodeCell(astate.getCell());
            final boolean isBranchBox = graph.isBranchBoxCell(astate.getCell());

            // The outer (move) part shows for nodes and boxes when moving is enabled. The inner
            // (draw) part shows for connectable nodes, boxes, floating ideas and flow cells when
            // insertion is enabled.
            outerVisible = isMoveEnabled() && (isBranchNode || isBranchBox);

            innerVisible = isInsertEnabled()
                    && graph.isCellConnectable(astate.getCell())
                    && (isBranchNode
                    || isBranchBox
                    || graph.isFloatingIdeaCell(astate.getCell())
                    || graph.isFlowCell(astate.getCell()));

            visible = innerVisible || outerVisible;

            // A floating idea or box that is being edited hides its handle altogether.
            if ((graph.isFloatingIdeaCell(astate.getCell()) || graph
                    .isBranchBoxCell(astate.getCell()))
                    && ((mmGraphComponent) graphComponent).isCellEditing(astate.getCell()))
            {
                visible = false;
            }
        }

        // Computes dirty rectangle
        Rectangle tmp = null;
        final int radius = targetHandle.getTotalHoverRadius(scale);

        // Hiding repaints a box around the old handle centre. For example, x = 100, width = 80,
        // the default position 0.5 and a radius of 12 give centre x 140 and a box 25 wide and 41
        // high (2*12 + 1 + 16), starting 12 above the centre.
        if (!visible || astate == null)
        {
            if (getTargetHandlers().getState() != null)
            {
                final mxCellState state = getTargetHandlers().getState();
                final double position = mxUtils.getDouble(state.getStyle(),
                        mmConstants.STYLE_TARGET_HANDLE_POSITION,
                        CENTER);
                final int centerX = (int) (state.getX() + state.getWidth() * position);
                final int centerY = (int) (state.getCenterY());
                getTargetHandlers().setDrawVisible(false);
                getTargetHandlers().setMoveVisible(false);
                setTargetCellState(null);
                final int repaintX = centerX - radius;
                final int repaintY = centerY - radius;
                final int repaintWidth = 2 * radius + 1;
                final int repaintHeight = 2 * radius + 1 + 16;
                tmp = new Rectangle(repaintX, repaintY, repaintWidth, repaintHeight);

                if (state.getCell() instanceof mmFloatingIdeaCell)
                {
                    final Rectangle rect = state.getRectangle();
                    rect.grow(radius, radius / 2);
                    tmp.add(rect);
                }
            }
        }
        else if (forced || targetHandle.isMoveVisible() != outerVisible
                || targetHandle.isDrawVisible() != isInsertEnabled()
                || getTargetHandlers().getState() != astate)
        {
            if (getTargetHandlers().getState() != null)
            {
                final double position = mxUtils.getDouble(getTargetHandlers().getState().getStyle(),
                        mmConstants.STYLE_TARGET_HANDLE_POSITION,
                        CENTER);
                final int centerX = (int) (getTargetHandlers().getState().getX()
                        + getTargetHandlers().getState().getWidth() * position);
                final int centerY = (int) (getTargetHandlers().getState().getCenterY());
                final int repaintX = centerX - radius;
                final int repaintY = centerY - radius;
                final int repaintWidth = 2 * radius + 1;
                final int repaintHeight = 2 * radius + 1 + 16;
                tmp = new Rectangle(repaintX, repaintY, repaintWidth, repaintHeight);

            }

            // Updates visible state
            setTargetCellState(astate);
            getTargetHandlers().setDrawVisible(innerVisible);
            getTargetHandlers().setMoveVisible(outerVisible);

            // Sets and displays the new target
            final double position = mxUtils.getDouble(astate.getStyle(),
                    mmConstants.STYLE_TARGET_HANDLE_POSITION,
                    CENTER);
            final int centerX = (int) (astate.getX() + astate.getWidth() * position);
            final int centerY = (int) (astate.getCenterY());
            final int repaintX = centerX - radius;
            final int repaintY = centerY - radius;
            final int repaintWidth = 2 * radius + 1;
            final int repaintHeight = 2 * radius + 1 + 16;

            // Adds the new target area to the old one
            if (tmp == null)
            {
                tmp = new Rectangle(repaintX, repaintY, repaintWidth, repaintHeight);
            }
            else
            {
                tmp.add(new Rectangle(repaintX, repaintY, repaintWidth, repaintHeight));
            }

            // Floating ideas add their rectangle grown by the radius sideways and half the radius
            // vertically, since their handle spans the cell.
            if (astate.getCell() instanceof mmFloatingIdeaCell)
            {
                final Rectangle rect = astate.getRectangle();
                rect.grow(radius, radius / 2);

                tmp.add(rect);
            }
        }

        if (tmp != null)
        {
            // With empty-label hints on, the dirty area widens by 100 times the scale, half on
            // each side, and rises by 20 times the scale. At scale 1 that is 50 px to the left,
            // 100 px wider and 20 px up.
            if (((mmGraph) graphComponent.getGraph()).isEmptyLabelHintEnabled())
            {

                // Assumption: Hint size for two words in label
                final double wAdjust = 100 * scale;

                tmp.x = (int) (tmp.x - wAdjust / 2);
                tmp.width = (int) (tmp.width + wAdjust);
                // Assumption: It has two rows
                final double hAdjust = 20 * scale;
                tmp.y = (int) (tmp.y - hAdjust);
                tmp.height = (int) (tmp.height + hAdjust);
            }

            graphComponent.getGraphControl().repaint(tmp);
        }
    }

    /**
     * Returns true if any handler of the component is active.
     *
     * @return True if any handler is active.
     */
    public final boolean isActive()
    {
        // Looks for move previews and active cell handlers
        if (movePreview.isActive())
        {
            return true;
        }

        mxSelectionCellsHandler selectionCellsHandler = graphComponent
                .getSelectionCellsHandler();
        Object selectionCell = graphComponent.getGraph().getSelectionCell();
        mxCellHandler handler = selectionCellsHandler.getHandler(selectionCell);

        if (handler != null && handler.isActive())
        {
            return true;
        }

        if (selectionCell instanceof mmBranchCell)
        {
            mmBranchCell branch = (mmBranchCell) selectionCell;
            mmBranchBoxCell branchBox = branch.getBoxBranch();

            if (branchBox != null)
            {
                mxCellHandler branchBoxHandler = selectionCellsHandler.getHandler(branchBox);

                if (branchBoxHandler != null && branchBoxHandler.isActive())
                {
                    return true;
                }
            }
        }

        if (edgeHandler != null)
        {
            return true;
        }

        if (connectPreview.isActive())
        {
            return true;
        }

        return false;
    }

    /**
     * Stores the last mouse drag point.
     *
     * @param e the mouse event, cannot be null
     */
    public final void updateLastDragPoint(MouseEvent e)
    {
        // Lets other code feed the point that the drag-and-drop timer and the release distance
        // test read.
        this.draggedPoint.x = e.getX();
        this.draggedPoint.y = e.getY();
    }

    /**
     * Perform actions.
     *
     * @param actionManagerIn ActionManager
     */
    public final void setActionManager(ActionManager actionManagerIn)
    {
        // Until this is called, every draw-target click action is skipped.
        this.actionManager = actionManagerIn;
    }

    /**
     * Sets or resets the selectionMode flag for performing rubberband
     * selections.
     *
     * @param enable Boolean indicating whether the selectionMode should be
     *               enabled.
     */
    public final void setSelectionMode(boolean enable)
    {
        // Set from outside and cleared by any model change and by each release. While on, presses
        // turn off panning and drags over empty space show the crosshair.
        this.selectionMode = enable;
    }

    /**
     * Returns true if the selection mode is enabled.
     *
     * @return Returns true if selectionMode.
     */
    public final boolean isSelectionModeEnabled()
    {
        return selectionMode;
    }

    public final mmImageLineHandler getImageLineHandler()
    {
        return imageLineHandler;
    }

    public final IInsertTargetHandler getInsertTargetHandler()
    {
        return insertTargetHandler;
    }

    private void setTargetCellState(mxCellState state)
    {
        setTargetCellState(state, false);
    }

    private void setTargetCellState(mxCellState state, boolean forced)
    {
        // Forced sets only the target's forced selection. Non-forced repaints the old forced
        // selection if there is one and then sets the handler's plain state.
        if (forced)
        {
            getTargetHandlers().getTarget().setForcedSelection(state);
        }
        else
        {
            if (getTargetHandlers().getTarget().getForcedSelection() != null)
            {
                repaintTargetSelectionChange(getTargetHandlers().getTarget().getForcedSelection());
            }

            getTargetHandlers().setState(state);
        }
    }

    public final boolean isControlsOnly()
    {
        // True while Alt is held, meaning only controls act and the target handle is hidden.
        return hideTarget;
    }

    public final boolean isTargetFlip()
    {
        // Delegates to the target handler.
        return getTargetHandlers().isTargetFlip();
    }
}
