package com.callavo.pascal.sketch.handler;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmPluginCell;
import com.mxgraph.mindmap.model.mmSketchCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.util.mxMouseAdapter;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.model.properties.CellProperties;
import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.model.SketchModel;
import com.callavo.pascal.sketch.ui.SketchView;
import com.callavo.pascal.sketch.util.IEditListener;
import com.callavo.pascal.sketch.util.ITextEntryChangeListener;
import com.callavo.pascal.sketch.util.IUndoListener;
import com.callavo.pascal.sketch.util.Property;
import com.callavo.pascal.sketch.util.SketchUndoManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the overall control of the sketching process and delegates to helpers for the
 * detail. It handles all user input including starting up the sketching process and establishing the
 * sketching area. Once the target of the sketching operation has been determined it provides this model
 * to the overlay for display and appropriate object for handling the drawing interaction. It also
 * coordinates the creation of the {@link SketchModel sketch model} that captures the raw sketching data
 * and converts it to styled cells in the graph model.
 */
public class SketchHandler extends mxMouseAdapter {

    private static final int DEFAULT_TEXT_ENTRY_HEIGHT = 40;
    private static final int DEFAULT_TEXT_ENTRY_WIDTH = 200;
    /**
     * The length of a hex colour string that includes two alpha digits.
     */
    private static final int HEX_WTH_ALPHA = 8;
    /**
     * Serves both as the width of the move band around the draw region and as the extra margin
     * when a text child is pushed left.
     */
    private static final int MOVE_TOLERANCE = 10;
    private static final int INIT_WIDTH = 400;
    private static final int INIT_HEIGHT = 300;
    private static final int INIT_Y_OFF = 100;
    /**
     * Screen pixels added to an image's region, split half on each side.
     */
    private static final int BORDER_OFF = 100;

    private static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
    private static final Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * The component that hosts the graph which will host the overlay and drawing preview.
     */
    private final transient mmGraphComponent graphComponent;

    /**
     * The overlay that draws any new sketch children using the menu selections.
     */
    private final transient SketchView overlay;

    /**
     * The sketch preview object that initiates the rendering of 'work in progress' sketch children.
     */
    private final transient SketchPreview sketcher;

    /**
     * The list of undo listeners used to report any undo event.
     */
    private final List<IUndoListener> undoListeners;

    /**
     * The list of edit listeners used to report any edit event.
     */
    private final List<IEditListener> editListeners;

    /**
     * Flag indicating if the handler is enabled.
     */
    private transient boolean enabled;

    /**
     * Flag indicating if a child is being sketched in the overlay.
     */
    private transient boolean drawing;

    /**
     * The controlling scale to use when mapping to the screen.
     */
    private transient double scale;

    /**
     * The collection of sketch children which are captured and managed.
     */
    private transient SketchModel model;

    /**
     * An undo manager to keep track of user edit history.
     */
    private transient SketchUndoManager manager;

    /**
     * The cell being sketched on: an image cell, floating idea cell or branch cell, otherwise null.
     */
    private transient mxCell selectedCell;

    /**
     * The index indicating if a draw region resize operation is active and also indicating which of the
     * selection bounds is being manipulated.
     */
    private transient int resizing;

    /**
     * Flag indicating whether or not a draw region move operation is active.
     */
    private transient boolean moving;

    /**
     * The current screen location constituting the start of a draw region move, resize or child move
     * operation.
     */
    private transient mxPoint start;

    /**
     * Flag indicating whether or not a child move operation is active.
     */
    private boolean moveSelect;

    /**
     * Flag indicating whether the current operation involves rotating an existing sketch child.
     */
    private boolean rotateSelect;

    /**
     * Constructor for the sketch handler given the graph component which it will handle the sketching
     * process for.
     * 
     * @param graphComponentIn the graph component.
     */
    public SketchHandler(final mmGraphComponent graphComponentIn) {
        super();

        this.graphComponent = graphComponentIn;

        graphComponentIn.getGraphControl().addMouseListener(this);
        graphComponentIn.getGraphControl().addMouseMotionListener(this);

        this.sketcher = new SketchPreview();
        this.overlay = new SketchView(this.sketcher);

        graphComponentIn.getGraphControl().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(final ComponentEvent event) {

                final Rectangle bounds = graphComponentIn.getGraphControl().getBounds();
                // The overlay size is the control's width minus x and height minus y. For example,
                // bounds at x -50 with width 800 give an overlay 850 wide.
                SketchHandler.this.overlay.setBounds(new Rectangle(bounds.width - bounds.x,
                        bounds.height - bounds.y));
            }
        });
        
        // Swing paints earlier-added children on top, so the text editor sits above the overlay.
        graphComponentIn.getGraphControl().add(this.overlay.getEditor());
        graphComponentIn.getGraphControl().add(this.overlay);
        // These three view events keep the overlay aligned with zoom and pan.
        graphComponentIn.getGraph().getView().addListener("scale", this.overlay);
        graphComponentIn.getGraph().getView().addListener("scaleAndTranslate", this.overlay);
        graphComponentIn.getGraph().getView().addListener("translate", this.overlay);
        
        // The enabled flag is still false at this point, so neither branch of setEnabled runs and
        // the overlay is simply hidden. This matters because the listener lists are only created
        // after this call.
        this.setEnabled(null, false, false);
        this.undoListeners = new ArrayList<IUndoListener>();
        this.editListeners = new ArrayList<IEditListener>();
        this.overlay.setHintsEnabled(true);

        this.overlay.addTextEntryListener(this.createTextEntryListener());
    }

    /**
     * Setter changes the sketching mode which controls the tool currently utilised.
     * 
     * @param modeIn the required sketch mode.
     */
    public final void setSketchMode(final SketchMode modeIn) {

        this.stopEditing(true);
        this.sketcher.setSketch(modeIn);
    }

    /**
     * Getter returns the current drawing mode, see {@link SketchMode} for supported drawing modes.
     * 
     * @return the drawing mode currently utilised.
     */
    public final SketchMode getSketchMode() {

        return this.sketcher.getSketch();
    }

    /**
     * Setter changes the stroke color.
     * 
     * @param colorIn the required stroke colour.
     */
    public final void setStrokeColour(final Color colorIn) {

        // There are three cases. With the text editor open, only the editor text changes. With a
        // child selected, its style is updated in the model and the child is redrawn. Otherwise
        // any polygon in progress is committed.
        if (this.overlay.getEditor().isVisible()) {
            this.overlay.getEditor().updateFontColour(colorIn);
        }
        else if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.STROKE, colorIn);
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        /* Always update the sketcher so we track the last selected */
        this.sketcher.setStrokeColour(colorIn);
    }

    /**
     * Getter returns the stroke color.
     * 
     * @return the stroke color.
     */
    public final Color getStrokeColour() {

        return this.sketcher.getStrokeColour();
    }

    /**
     * Setter changes the fill color.
     * 
     * @param colorIn the required fill colour.
     */
    public final void setFillColour(final Color colorIn) {

        // Unlike stroke colour and the font settings, fill never applies to the open text editor.
        if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.FILL, colorIn);
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        /* Always update the sketcher so we track the last selected */
        this.sketcher.setFillColour(colorIn);
    }

    /**
     * Getter returns the fill color.
     * 
     * @return the fill color.
     */
    public final Color getFillColour() {

        return this.sketcher.getFillColour();
    }

    /**
     * Setter changes the stroke width for drawing operations.
     * 
     * @param widthIn the required stroke width.
     */
    public final void setStrokeWidth(final int widthIn) {

        if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.WIDTH, widthIn);
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        /* Always update the sketcher so we track the last selected */
        this.sketcher.setStrokeWidth(widthIn);
    }

    /**
     * Getter returns the stroke width.
     * 
     * @return the stroke width.
     */
    public final int getStrokeWidth() {

        return this.sketcher.getStrokeWidth();
    }

    /**
     * Setter changes the opacity for drawing operations.
     * 
     * @param opacityIn the required opacity.
     */
    public final void setOpacity(final float opacityIn) {

        if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.OPACITY, opacityIn);
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }
        
        /* Always update the sketcher so we track the last selected */
        this.sketcher.setOpacity(opacityIn);
    }

    /**
     * Getter returns the opacity.
     * 
     * @return the opacity.
     */
    public final float getOpacity() {

        return this.sketcher.getOpacity();
    }

    /**
     * Setter changes the font for text entry operations.
     * 
     * @param fontIn the required font name.
     */
    public final void setFont(final String fontIn) {

        if (this.overlay.getEditor().isVisible()) {
            this.overlay.getEditor().updateFontFamily(fontIn);
        }
        else if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.FONT_FAMILY, fontIn);
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        /* Always update the sketcher so we track the last selected */
        this.sketcher.setFont(fontIn);
        this.overlay.updateEditorFont(this.sketcher.getFont(), this.sketcher.getFontStyle(),
                this.sketcher.getFontSize());
    }

    /**
     * Getter returns the font parameters for text entry operations.
     * 
     * @return the font name.
     */
    public final String getFont() {

        return this.sketcher.getFont();
    }

    /**
     * Setter changes the font size for text entry operations.
     * 
     * @param fontSize the required font size.
     */
    public final void setFontSize(final int fontSize) {

        if (this.overlay.getEditor().isVisible()) {
            this.overlay.getEditor().updateFontSize(fontSize);
        }
        else if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.FONT_SIZE, fontSize);
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        /* Always update the sketcher so we track the last selected */
        this.sketcher.setFontSize(fontSize);
        this.overlay.updateEditorFont(this.sketcher.getFont(), this.sketcher.getFontStyle(),
                this.sketcher.getFontSize());
    }

    /**
     * Getter returns the font size for text entry operations.
     * 
     * @return the font size.
     */
    public final int getFontSize() {

        return this.sketcher.getFontSize();
    }

    /**
     * Setter changes the font style for text entry operations.
     * 
     * @param bold the required font style setting.
     */
    public final void setFontBold(final boolean bold) {

        final int style = this.getFontStyle();
        if (bold) {
            // Font.BOLD is 1 and Font.ITALIC is 2, so ITALIC + BOLD is bold italic (3). A request
            // that already matches the current style leaves it unchanged.
            if (style == Font.PLAIN) {
                this.sketcher.setFontStyle(Font.BOLD);
            }
            else if (style == Font.ITALIC) {
                this.sketcher.setFontStyle(style + Font.BOLD);
            }
        }
        else {
            if (style == Font.BOLD) {
                this.sketcher.setFontStyle(Font.PLAIN);
            }
            else if (style == (Font.ITALIC + Font.BOLD)) {
                this.sketcher.setFontStyle(Font.ITALIC);
            }
        }

        // The new style goes to the open text editor first; failing that, to the selected child.
        // With neither present, any polygon in progress is committed instead.
        if (this.overlay.getEditor().isVisible()) {
            this.overlay.getEditor().updateFontStyle(this.sketcher.getFontStyle());
        }
        else if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.FONT_STYLE,
                    this.sketcher.getFontStyle());
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        this.overlay.updateEditorFont(this.sketcher.getFont(), this.sketcher.getFontStyle(),
                this.sketcher.getFontSize());
    }

    /**
     * Setter changes the font style for text entry operations.
     * 
     * @param italic the required font italic style
     */
    public final void setFontItalic(final boolean italic) {

        final int style = this.getFontStyle();
        if (italic) {
            if (style == Font.PLAIN) {
                this.sketcher.setFontStyle(Font.ITALIC);
            }
            else if (style == Font.BOLD) {
                // In the same way, BOLD + ITALIC gives bold italic (3).
                this.sketcher.setFontStyle(style + Font.ITALIC);
            }
        }
        else {
            if (style == Font.ITALIC) {
                this.sketcher.setFontStyle(Font.PLAIN);
            }
            else if (style == (Font.ITALIC + Font.BOLD)) {
                this.sketcher.setFontStyle(Font.BOLD);
            }
        }

        if (this.overlay.getEditor().isVisible()) {
            this.overlay.getEditor().updateFontStyle(this.sketcher.getFontStyle());
        }
        else if (this.overlay.getSelectionCell() != null) {
            this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.FONT_STYLE,
                    this.sketcher.getFontStyle());
            this.overlay.cellUpdated(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
        else {
            this.stopEditing(true);
        }

        this.overlay.updateEditorFont(this.sketcher.getFont(), this.sketcher.getFontStyle(),
                this.sketcher.getFontSize());
    }

    /**
     * Setter changes the font style parameters for text entry operations.
     * 
     * @param fontStyle the font style parameters.
     */
    public final void setFontStyle(final int fontStyle) {

        // The value is passed to the sketch preview as Font style bits after any polygon in
        // progress is committed.
        this.stopEditing(true);

        this.sketcher.setFontStyle(fontStyle);
    }

    /**
     * Getter returns the font style parameters for text entry operations.
     * 
     * @return the font style parameters.
     */
    public final int getFontStyle() {

        return this.sketcher.getFontStyle();
    }

    /**
     * Controller instructs the editing model to undo the previous edit action. This will trigger any
     * undo listeners to respond to the action, for example, to cause a visual refresh to the overlay
     * indicating the nature of the undo action.
     */
    public final void undo() {

        // The preview is stopped without committing before undoing, so an unfinished shape is
        // never added just to be undone.
        this.stopEditing(false);

        if (this.manager != null) {
            this.manager.undo();
            this.overlay.repaint();
        }
        // Listeners receive a null child even when no session exists, so they can resynchronise
        // their state.
        this.fireUIUndoListeners();
    }

    /**
     * Controller determines whether an undo action is available given the current edit history.
     * 
     * @return true if there is an undo action available otherwise false.
     */
    public final boolean canUndo() {
        return this.manager != null && this.manager.canUndo();
    }

    /**
     * Controller instructs the editing model to redo an undone edit action. This will trigger any undo
     * listeners to respond to the action, for example, to cause a visual refresh to the overlay
     * indicating the nature of the redo action.
     */
    public final void redo() {

        this.stopEditing(false);

        if (this.manager != null) {
            this.manager.redo();
            this.overlay.repaint();
        }
        this.fireUIUndoListeners();
    }

    /**
     * Controller determines whether a redo action is available given the current edit history.
     * 
     * @return true if there is a redo action available otherwise false.
     */
    public final boolean canRedo() {
        return this.manager != null && this.manager.canRedo();
    }

    /**
     * Indicates if the sketch handling is enabled, used to gate all sketching operations.
     * 
     * @return true if the sketch handling is enabled otherwise false.
     */
    public final boolean isEnabled() {

        return this.enabled;
    }

    /**
     * Setter allows the sketch handler to be toggled on and off as required.
     * 
     * @param doEnable true to start sketching, false to end.
     */
    public final void setEnabled(final boolean doEnable) {

        this.setEnabled(null, doEnable, false);
    }

    /**
     * Setter allows the sketch handler to be toggled on and off as required.
     * 
     * @param selection the selected cell, can be null.
     * @param doEnable true to start sketching, false to end.
     * @param cancel true to cancel sketching, false to finish.
     */
    public final void setEnabled(final mxCell selection, final boolean doEnable, final boolean cancel) {

        final mxGraph graph = this.graphComponent.getGraph();

        // Only a change of state does any work: enabling twice does not restart the session, and
        // disabling twice does not end it again. The overlay visibility is applied either way.
        if (doEnable && !this.isEnabled()) {
            // With no explicit selection, the graph's current selection is used as the sketch
            // target.
            if ((selection == null) && (graph.getSelectionCell() instanceof mxICell)) {
                this.beginSketching((mxCell) graph.getSelectionCell(), graph);
            }
            else {
                this.beginSketching(selection, graph);
            }

        }
        else if (!doEnable && (this.isEnabled())) {
            // Any polygon in progress is committed before the model is converted, so it is
            // included in the finished sketch.
            this.stopEditing(true);
            this.endSketching(graph, cancel);
            this.overlay.setHintsEnabled(false);
        }

        this.enabled = doEnable;
        this.overlay.setVisible(doEnable, this.graphComponent.getGraphControl().getBounds());
    }

    /**
     * Method allows instantiation of relevant control and reference objects.
     * 
     * @param selection the selected cell, can be null.
     * @param graph the associated graph.
     */
    private void beginSketching(final mxCell selection, final mxGraph graph) {

        if (selection != null) {
            /* Scroll the selection into view, centring it when it is not fully visible */
            final mxCellState state = graph.getView().getState(selection);

            // A selection that is not fully inside the visible rectangle is scrolled to the centre
            // of the view. Otherwise the plain scroll call is used.
            if ((state != null) && (state.getRectangle() != null)
                    && !this.graphComponent.getGraphControl().getVisibleRect().contains(state.getRectangle())) {
                this.graphComponent.scrollCellToVisible(selection, true);
            }
            else {
                this.graphComponent.scrollCellToVisible(selection);
            }
        }

        // A new model and undo manager are created for every session, so undo history never spans
        // two sessions.
        this.model = new SketchModel();
        // The handler's own undo listener is attached before the externally registered ones and
        // keeps the overlay in step with the model.
        this.model.addUndoListener(this.createUndoListener());

        this.manager = new SketchUndoManager(this.model);

        this.overlay.initialise();
        this.sketcher.resetDrawingTools();
        this.sketcher.setMapBackgroundColor(this.graphComponent.getMapBackground());
        
        this.registerListenersOnModel();
        
        if (selection != null && (selection instanceof mmImageCell || selection instanceof mmFloatingIdeaCell)) {
            // If no child cells exist initialise from selection
            final double gScale = graph.getView().getScale();
            final mxPoint gTrans = graph.getView().getTranslate();
            final mxCellState state = graph.getView().getState(selection);
            ((mmCellState) state).setVisible(false);
            // Cell state is in screen coordinates; dividing by the scale and subtracting the
            // translate gives graph coordinates. For example, state (200, 100, 300, 200) at scale
            // 2 with translate (10, 0) gives (90, 50, 150, 100).
            final mxRectangle bounds = new mxRectangle((state.getX() / gScale) - gTrans.getX(),
                    (state.getY() / gScale) - gTrans.getY(), state.getWidth() / gScale, state.getHeight() / gScale);
            final int childCount = selection.getChildCount();
            // A cell with no children is seeded with a single IMAGE child covering the cell's
            // bounds at full opacity. The same seeding is used when existing children cannot be
            // read back from the cell.
            if (childCount == 0) {
                // Initial draw region from imported image
                final SketchChild child = new SketchChild();
                child.setTool(SketchMode.IMAGE);
                child.setImage(this.graphComponent.getImage(selection));
                child.setLegacyStyle(selection.getStyle());
                child.setBounds(new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds
                        .getHeight()));
                child.setOpacity(1);
                this.model.addChild(child);
                this.overlay.cellUpdated(child, this.model.getBounds());
            }
            else if (this.model.populateModelFromRoot(this.graphComponent, selection, false)) {
                // Populate model from legacy children
                for (final SketchChild child : this.model.getChildren()) {
                    this.overlay.cellUpdated(child, this.model.getBounds());
                }
            }
            else {
                // Fall back to an image child when the children could not be read
                final SketchChild child = new SketchChild();
                child.setTool(SketchMode.IMAGE);
                child.setImage(this.graphComponent.getImage(selection));
                child.setLegacyStyle(selection.getStyle());
                child.setBounds(new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds
                        .getHeight()));
                child.setOpacity(1);
                this.model.addChild(child);
                this.overlay.cellUpdated(child, this.model.getBounds());
            }
            this.selectedCell = selection;
        }
        else if (selection instanceof mmBranchCell) {
            this.selectedCell = selection;
        }
        else {
            this.selectedCell = null;
        }

        if (selection != null && (selection instanceof mmImageCell || selection instanceof mmFloatingIdeaCell)) {
            // Set initial draw region to image size (scaled)
            final double gScale = graph.getView().getScale();
            final mxPoint gTrans = graph.getView().getTranslate();
            final mxCellState state = graph.getView().getState(selection);
            Rectangle2D bounds = null;
            // A cell without children gets a region BORDER_OFF screen pixels larger than its
            // image, half on each side, and the result is then converted to graph units. For
            // example, state (200, 100, 300, 200) at scale 2 with no translate gives (75, 25, 200,
            // 150). A cell that already has children gets a region that matches its bounds
            // exactly.
            if (selection.getChildCount() == 0) {
                bounds = new Rectangle2D.Double(((state.getX() - BORDER_OFF / 2) / gScale) - gTrans.getX(),
                        ((state.getY() - BORDER_OFF / 2) / gScale) - gTrans.getY(),
                        (state.getWidth() + BORDER_OFF) / gScale,
                        (state.getHeight() + BORDER_OFF) / gScale);
            }
            else {
                bounds = new Rectangle2D.Double(state.getX() / gScale - gTrans.getX(),
                        state.getY() / gScale - gTrans.getY(), state.getWidth() / gScale, state.getHeight() / gScale);
            }
            this.model.updateCoreBounds(bounds, false, false);
            this.overlay.setCoreBounds(bounds);
        }
        else {
            // Paint initial draw region respecting current zoom
            final double gScale = graph.getView().getScale();
            final mxPoint gTrans = graph.getView().getTranslate();
            final Rectangle view = this.graphComponent.getGraphControl().getVisibleRect();
            // The default region is INIT_WIDTH by INIT_HEIGHT graph units, centred horizontally in
            // the visible area and INIT_Y_OFF units below its top. It is built in screen pixels
            // and then converted. For example, a visible rectangle at (0, 0), 1000 wide, at scale
            // 0.5 with no translate gives screen (400, 50, 200, 150) and graph (800, 100, 400,
            // 300).
            Rectangle2D bounds = new Rectangle2D.Double(view.getCenterX() - (INIT_WIDTH * gScale / 2),
                    view.getY() + (INIT_Y_OFF * gScale), INIT_WIDTH * gScale, INIT_HEIGHT * gScale);
            bounds.setRect((bounds.getX() / gScale) - gTrans.getX(), (bounds.getY() / gScale) - gTrans.getY(),
                    bounds.getWidth() / gScale, bounds.getHeight() / gScale);
            this.model.updateCoreBounds(bounds, false);
            this.overlay.setCoreBounds(bounds);
            this.overlay.showIntroMessage();
        }

        // Graph selection, editing and events stay off for the whole session. endSketching turns
        // them back on and restores the selection.
        graph.setSelectionCell(null);
        this.setGraphComponentEnabled(graph, false);
        // The manager is released only after the initial children and draw region have been set
        // up.
        this.manager.release();
    }

    /**
     * Method closes the model and overlay to bring sketching to an end.
     * 
     * @param graph the associated graph.
     * @param cancel true to cancel sketching, false otherwise.
     */
    private void endSketching(final mxGraph graph, final boolean cancel) {
        
        this.setGraphComponentEnabled(graph, true);

        // Nothing is written on cancel or when the model has no children. In those cases an image
        // or floating idea cell gets its hidden rendering shown again.
        if (!cancel && !this.model.getChildren().isEmpty()) {
            // Normal finish, create a graphCell to host the new sketch children
            final Rectangle2D bounds = this.model.getChildCellBounds();
            // A host cell is only written when the width and height are both positive. The bounds
            // are then padded by one unit on each side, so (10, 20, 100, 50) becomes (9, 19, 102,
            // 52).
            if ((bounds != null && bounds.getWidth() > 0) && (bounds != null && bounds.getHeight() > 0)) {
                bounds.setRect(bounds.getX() - 1, bounds.getY() - 1, bounds.getWidth() + (2), bounds.getHeight()
                        + (2));
                final mxGeometry geom = new mxGeometry();
                geom.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

                if (this.selectedCell instanceof mmImageCell || this.selectedCell instanceof mmFloatingIdeaCell) {
                    // New sketch added to existing image or floating idea cell
                    final mxICell cell = this.selectedCell;
                    final mxCellState state = graph.getView().getState(cell);
                    ((mmCellState) state).setVisible(false);

                    // Removing the old children, setting the geometry, adding the converted
                    // children and updating the style all happen within one begin/end update pair.
                    graph.getModel().beginUpdate();

                    // The existing children are copied into a list before removal, so removing
                    // them does not shift the indices being iterated. They are replaced by the
                    // converted sketch children.
                    final List<mxICell> cells = new ArrayList<mxICell>();
                    for (int childIndex = 0; childIndex < cell.getChildCount(); childIndex++) {
                        cells.add(cell.getChildAt(childIndex));
                    }
                    graph.removeCells(cells.toArray());

                    // The relative flag is read before setGeometry replaces the geometry with the
                    // new absolute one.
                    final boolean relative = this.selectedCell.getGeometry().isRelative();

                    graph.getModel().setGeometry(cell, geom);

                    this.convertAndAddChildCells(graph, cell, bounds);

                    mmUtils.generateSketchImage(this.graphComponent, this.model, cell);

                    // For relative geometry, the centre of the sketch bounds is turned back into a
                    // screen point as (translate + centre) * scale. The parent state then converts
                    // that point into a relative position. For example, translate (0, 0), bounds
                    // (9, 19, 102, 52) and scale 2 give the point (120, 90).
                    if (relative) {
                        geom.setRelative(true);
                        final double gScale = graph.getView().getScale();
                        final mxPoint gTrans = graph.getView().getTranslate();
                        final mxCellState parent = graph.getView().getState(cell.getParent());
                        ((mmCellState) parent).updateGeometryFromAbsolutePosition(geom, new mxPoint((gTrans.getX()
                                + bounds.getX() + (bounds.getWidth() / 2))
                                * gScale, (gTrans.getY() + bounds.getY() + (bounds.getHeight() / 2)) * gScale));

                        graph.getModel().setGeometry(cell, geom);
                    }

                    // The base size is recorded only after the final geometry has been set on the
                    // cell.
                    String style = mxUtils.setStyle(cell.getStyle(), "sketchBaseWidth", Double.toString(cell
                            .getGeometry().getWidth()));
                    style = mxUtils.setStyle(style, "sketchBaseHeight", Double.toString(cell.getGeometry()
                            .getHeight()));

                    graph.getModel().setStyle(cell, style);

                    graph.getModel().endUpdate();
                }
                else if (this.selectedCell instanceof mmBranchCell) {
                    // New sketch added to a branch
                    final mmPluginCell cell = new mmPluginCell();
                    cell.setValue(new CellProperties());
                    cell.setVertex(true);
                    cell.setConnectable(false);
                    cell.setGeometry(geom);

                    graph.getModel().beginUpdate();

                    // A branch with a box branch hosts the sketch on the box branch, with absolute
                    // geometry and the box-branch z-order. Otherwise the sketch is attached to the
                    // branch itself with relative geometry.
                    final boolean relative = (((mmBranchCell) this.selectedCell).getBoxBranch() == null);

                    if (relative) {
                        graph.addCell(cell, this.selectedCell);
                    }
                    else {
                        graph.addCell(cell, ((mmBranchCell) this.selectedCell).getBoxBranch());
                    }

                    this.convertAndAddChildCells(graph, cell, bounds);

                    mmUtils.generateSketchImage(this.graphComponent, this.model, cell);

                    if (relative) {
                        geom.setRelative(true);
                        final double gScale = graph.getView().getScale();
                        final mxPoint gTrans = graph.getView().getTranslate();
                        final mxCellState parent = graph.getView().getState(cell.getParent());
                        ((mmCellState) parent).updateGeometryFromAbsolutePosition(geom, new mxPoint((gTrans.getX()
                                + bounds.getX() + (bounds.getWidth() / 2))
                                * gScale, (gTrans.getY() + bounds.getY() + (bounds.getHeight() / 2)) * gScale));

                        graph.getModel().setGeometry(cell, geom);
                    }
                    else {
                        final String style = mxUtils.setStyle(cell.getStyle(), mmConstants.STYLE_ZINDEX,
                                mmConstants.Z_ORDER_IMAGE_ON_BOX_BRANCH);
                        graph.getModel().setStyle(cell, style);
                    }

                    String style = mxUtils.setStyle(cell.getStyle(), "sketchBaseWidth", Double.toString(cell
                            .getGeometry().getWidth()));
                    style = mxUtils.setStyle(style, "sketchBaseHeight", Double.toString(cell.getGeometry().getHeight()));
                    graph.getModel().setStyle(cell, style);

                    graph.getModel().endUpdate();
                }
                else {
                    // New sketch added to blank canvas
                    final mmPluginCell cell = new mmPluginCell();
                    cell.setValue(new CellProperties());
                    cell.setVertex(true);
                    cell.setConnectable(false);
                    cell.setGeometry(geom);

                    graph.getModel().beginUpdate();

                    graph.addCell(cell, graph.getDefaultParent());

                    this.convertAndAddChildCells(graph, cell, bounds);

                    mmUtils.generateSketchImage(this.graphComponent, this.model, cell);

                    String style = mxUtils.setStyle(cell.getStyle(), "sketchBaseWidth", Double.toString(cell
                            .getGeometry().getWidth()));
                    style = mxUtils.setStyle(style, "sketchBaseHeight", Double.toString(cell.getGeometry().getHeight()));
                    graph.getModel().setStyle(cell, style);

                    graph.getModel().endUpdate();
                }
            }
        }
        else if (this.selectedCell instanceof mmImageCell || this.selectedCell instanceof mmFloatingIdeaCell) {
            // Old sketch cancelled, restore visibility of genuine image
            final mxCellState state = graph.getView().getState(this.selectedCell);
            ((mmCellState) state).setVisible(true);            
        }

        // After teardown the model and manager are null, so canUndo and canRedo report false until
        // the next session starts.
        this.model.unhookListeners();
        this.model = null;
        this.manager.release();
        this.manager = null;
        this.overlay.release();

        // The cell that was sketched on is reselected. When there was none, the selection is
        // cleared.
        graph.setSelectionCell(this.selectedCell);
    }

    /**
     * Sets enable or disable graph operations whilst editing.
     * 
     * @param graph the source {@link mxGraph graph} operation
     * @param enabled the flag true to enable otherwise false to disable graph operations
     */
    private void setGraphComponentEnabled(mxGraph graph, boolean enabled) {
        this.graphComponent.setEditingEnabled(enabled);
        this.graphComponent.setEventsEnabled(enabled);
        graph.setEnabled(enabled);
    }

    /**
     * This utility method takes the working and converted cells and maps them to the graph storage format.
     * Information stored includes all pertinent creation information to allow later editing of already
     * stored cells.
     * 
     * @param graph the working {@link mxGraph model}
     * @param cell the cell to utilise for geometry placement
     * @param bounds the required bounds to locate the cell
     */
    private void convertAndAddChildCells(final mxGraph graph, final mxICell cell, final Rectangle2D bounds) {

        for (final SketchChild sketch : this.model.getChildren()) {
            final mxGeometry cGeom = new mxGeometry();
            // Child geometry is made relative to the padded host bounds. For example, a child at
            // (30, 40) with host bounds starting at (9, 19) is placed at (21, 21), and its points
            // are shifted by the same amount.
            cGeom.setX(sketch.getBounds().getX() - bounds.getX());
            cGeom.setY(sketch.getBounds().getY() - bounds.getY());
            cGeom.setWidth(sketch.getBounds().getWidth());
            cGeom.setHeight(sketch.getBounds().getHeight());
            if (sketch.getPoints() != null) {
                final List<mxPoint> points = new ArrayList<mxPoint>();
                for (final Point2D point : sketch.getPoints()) {
                    points.add(new mxPoint(point.getX() - bounds.getX(), point.getY() - bounds.getY()));
                }
                cGeom.setPoints(points);
            }

            String style;
            // Image children keep the style they were seeded with; only the sketch shape and the
            // image tool are forced.
            if (SketchMode.IMAGE.equals(sketch.getTool())) {
                style = sketch.getLegacyStyle();
                style = mxUtils.setStyle(style, mxConstants.STYLE_SHAPE, "sketch");
                style = mxUtils.setStyle(style, "sketchTool", "image");
            }
            else {
                style = mxUtils.setStyle("", mxConstants.STYLE_SHAPE, "sketch");
                style = mxUtils.setStyle(style, "sketchTool", mmUtils.getStyleForTool(sketch.getTool()));
                style = mxUtils.setStyle(style, mmConstants.STYLE_ZINDEX, mmConstants.Z_ORDER_IMAGE_ON_BOX_BRANCH);
                if (sketch.getStroke() != null) {
                    style = mxUtils.setStyle(style, mxConstants.STYLE_STROKECOLOR, this.getHexColourString(sketch
                            .getStroke()));
                }
                if (sketch.getFill() != null) {
                    style = mxUtils.setStyle(style, mxConstants.STYLE_FILLCOLOR, this.getHexColourString(sketch
                            .getFill()));
                }
                style = mxUtils.setStyle(style, mxConstants.STYLE_STROKEWIDTH, Double.toString(sketch.getWidth()));
                style = mxUtils.setStyle(style, mxConstants.STYLE_OPACITY, Float.toString(sketch.getOpacity()));
                if (SketchMode.TEXT.equals(sketch.getTool())) {
                    style = mxUtils.setStyle(style, mxConstants.STYLE_FONTFAMILY, sketch.getFontFamily());
                    style = mxUtils.setStyle(style, mxConstants.STYLE_FONTSIZE, Integer.toString(sketch.getFontSize()));
                    style = mxUtils.setStyle(style, mxConstants.STYLE_FONTSTYLE, Integer.toString(sketch.getFontStyle()));
                    // Text children store their font size as the base stroke, while other tools
                    // store their stroke width.
                    style = mxUtils.setStyle(style, "sketchBaseStroke", Integer.toString(sketch.getFontSize()));
                }
                else {
                    style = mxUtils.setStyle(style, "sketchBaseStroke", Double.toString(sketch.getWidth()));
                }
                style = mxUtils.setStyle(style, mxConstants.STYLE_ROTATION, Double.toString(sketch.getRotation()));
            }

            final mmSketchCell child = new mmSketchCell();
            // The stored cell keeps the sketch child's id.
            child.setUUID(sketch.getId());
            if (SketchMode.TEXT.equals(sketch.getTool())) {
                child.setValue(new CellProperties(sketch.getLabel()));
            }
            else {
                child.setValue(new CellProperties());
            }
            child.setVertex(true);
            child.setConnectable(false);
            child.setStyle(style);
            child.setGeometry(cGeom);
            
            // Each converted child is added to the host cell hidden.
            child.setVisible(false);

            graph.addCell(child, cell);
        }
    }

    /**
     * Utility method retrieves the colour hex string required for storage.
     * 
     * @param colour the source colour to convert
     * @return the hex string within the range hex 00 to ff for colour RGB values
     */
    private String getHexColourString(final Color colour) {

        String hex = mxUtils.getHexColorString(colour);
        // An eight-character result carries two leading alpha digits. These are dropped and '#' is
        // added so that only RGB is stored; for example "ffff0000" becomes "#ff0000". A result of
        // any other length is returned unchanged.
        if (hex.length() == HEX_WTH_ALPHA) {
            hex = "#" + hex.substring(2);
        }

        return hex;
    }

    /**
     * Creates a new undo listener which registers with the model to receive appropriate events.
     * 
     * @return the new undo/redo listener.
     */
    private IUndoListener createUndoListener() {

        return new IUndoListener() {

            @Override
            public void removed(final SketchChild child) {

                // this.model is read when the event arrives, so it reflects whichever session is
                // current.
                SketchHandler.this.overlay.cellRemoved(child, SketchHandler.this.model.getBounds());
            }

            @Override
            public void updated(final SketchChild child) {

                SketchHandler.this.overlay.cellUpdated(child, SketchHandler.this.model.getBounds());
            }

            @Override
            public void updateModelBounds(final Rectangle2D bounds) {

                SketchHandler.this.overlay.setCoreBounds(bounds);
            }
        };
    }

    /**
     * Method is used to stop editing the sketch preview either to commit changes to the model or discard
     * the current preview sketch. This is controlled using the 'commit' flag.
     * 
     * @param maybeCommit true if you want to attempt to commit the sketch to the model otherwise sketch
     *            will be discarded.
     */
    private void stopEditing(final boolean maybeCommit) {

        // Only the polygon tool can be committed here. For every other tool, and whenever
        // maybeCommit is false, the preview is stopped without producing a child. The scale field
        // is refreshed first because the committing stop call maps the preview with it.
        if (maybeCommit && SketchMode.POLYGON.equals(this.sketcher.getSketch())) {
            final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
            this.scale = this.graphComponent.getGraph().getView().getScale();
            final SketchChild child = this.sketcher.stop(true, null, this.scale, translate.getPoint());
            if (child != null) {
                this.model.addChild(child);
                this.overlay.cellUpdated(child, this.model.getBounds());
            }
        }
        else {
            this.sketcher.stop(false, null, this.scale, null);
        }
        // The text editor is closed only in text mode. The selection and child offset are cleared
        // in every case.
        if(SketchMode.TEXT.equals(this.sketcher.getSketch())) {
            this.overlay.stopTextEntry();
        }
        this.overlay.setSelectionCell(null);
        this.overlay.resetChildOffset();
    }

    /**
     * Returns true if a draw preview or text entry operation is underway.
     * 
     * @return true if drawing otherwise false.
     */
    private boolean isDrawing() {
        return this.drawing;
    }

    /**
     * Setter indicates whether a draw preview or text entry operation is underway.
     * 
     * @param drawingIn true to indicate drawing otherwise false.
     */
    private void setDrawing(final boolean drawingIn) {
        this.drawing = drawingIn;
    }

    /**
     * Indicates whether or not the current tool is for creating a new sketch child. If the
     * 'SketchMode.SELECT' tool is active this implies that no new model elements are to be created but
     * instead allows selection and manipulation of existing children.
     * 
     * @return returns true if a tool other than the selection tool is currently selected.
     */
    private boolean isDrawTool() {
        // Every mode except SELECT counts as a draw tool, including TEXT.
        return !this.sketcher.getSketch().equals(SketchMode.SELECT);
    }

    /**
     * Method updates the resize rectangle preview when user drags the associated handles. It determines
     * if the user has switched edge to another parallel edge and returns an updated edge indicator.
     * 
     * @param resizeIn integer indicating which edge of the drawing area it is relative to.
     * @param boundsIn required bounds to update respecting the resize edge.
     * @param minBounds required minimum bounds to maintain, can be null to ignore.
     * @param xIn screen x location.
     * @param yIn screen y location.
     * @return returns an update edge indicator if the user has dragged to the opposite edge.
     */
    private int updateDrawRegion(final int resizeIn, final Rectangle2D boundsIn, final Rectangle2D minBounds,
            final int xIn, final int yIn) {

        int switchEdge = resizeIn;
        double newX = boundsIn.getX();
        double newY = boundsIn.getY();
        double newW = boundsIn.getWidth();
        double newH = boundsIn.getHeight();

        final mxPoint trans = this.graphComponent.getGraph().getView().getTranslate();

        // Screen coordinates become graph coordinates by dividing by the scale and subtracting the
        // view translate. With scale 2, translate (10, 5) and the mouse at (300, 100), the graph
        // point is (140, 45). The scale used is the value cached by the last press, release, click
        // or stop.
        final double x = (xIn / this.scale) - trans.getX();
        final double y = (yIn / this.scale) - trans.getY();

        // Handle indices run clockwise from the top-left corner: 0 top-left, 1 top, 2 top-right, 3
        // right, 4 bottom-right, 5 bottom, 6 bottom-left, 7 left. These match the cursors chosen
        // in mouseMoved. If an edge is dragged past its opposite edge, the size becomes zero or
        // negative and the returned index switches to the opposite handle, so later drags move
        // that edge. For example, dragging the top handle (1) below the bottom gives newH <= 0 and
        // returns 5. For corners the width check runs second, so if both axes flip in one step the
        // horizontal switch is the one returned.
        if (resizeIn == SketchView.TOP) {
            // Resize top edge
            final double diff = newY - y;
            newY = y;
            newH += diff;
            if (newH <= 0) {
                switchEdge = SketchView.BOTTOM;
            }
        }
        else if (resizeIn == SketchView.BOTTOM) {
            // Resize bottom edge
            final double diff = y - newY;
            newH = diff;
            if (newH <= 0) {
                switchEdge = SketchView.TOP;
            }
        }
        else if (resizeIn == SketchView.LEFT) {
            // Resize left edge
            final double diff = newX - x;
            newX = x;
            newW += diff;
            if (newW <= 0) {
                switchEdge = SketchView.RIGHT;
            }
        }
        else if (resizeIn == SketchView.RIGHT) {
            // Resize right edge
            final double diff = x - newX;
            newW = diff;
            if (newW <= 0) {
                switchEdge = SketchView.LEFT;
            }
        }
        else if (resizeIn == SketchView.TOP_LEFT) {
            // Resize top left corner
            double diff;
            diff = newY - y;
            newY = y;
            newH += diff;
            if (newH <= 0) {
                switchEdge = SketchView.BOTTOM_LEFT;
            }
            diff = newX - x;
            newX = x;
            newW += diff;
            if (newW <= 0) {
                switchEdge = SketchView.TOP_RIGHT;
            }
        }
        else if (resizeIn == SketchView.BOTTOM_LEFT) {
            // Resize bottom left corner
            double diff;
            diff = y - newY;
            newH = diff;
            if (newH <= 0) {
                switchEdge = SketchView.TOP_LEFT;
            }
            diff = newX - x;
            newX = x;
            newW += diff;
            if (newW <= 0) {
                switchEdge = SketchView.BOTTOM_RIGHT;
            }
        }
        else if (resizeIn == SketchView.TOP_RIGHT) {
            // Resize top right corner
            double diff;
            diff = newY - y;
            newY = y;
            newH += diff;
            if (newH <= 0) {
                switchEdge = SketchView.BOTTOM_RIGHT;
            }
            diff = x - newX;
            newW = diff;
            if (newW <= 0) {
                switchEdge = SketchView.TOP_LEFT;
            }
        }
        else if (resizeIn == SketchView.BOTTOM_RIGHT) {
            // Resize bottom right corner
            double diff;
            diff = y - newY;
            newH = diff;
            if (newH <= 0) {
                switchEdge = SketchView.TOP_RIGHT;
            }
            diff = x - newX;
            newW = diff;
            if (newW <= 0) {
                switchEdge = SketchView.BOTTOM_LEFT;
            }
        }

        // When minimum bounds are given, the result is the union of the dragged rectangle and
        // those bounds, so the region can never shrink enough to cut off existing children. For
        // example, dragged bounds (50, 50, 100, 100) with children spanning (40, 60, 30, 30) give
        // (40, 50, 110, 100).
        if (minBounds != null) {
            final double minX = Math.min(newX, minBounds.getX());
            final double minY = Math.min(newY, minBounds.getY());
            final double maxX = Math.max(newX + newW, minBounds.getMaxX());
            final double maxY = Math.max(newY + newH, minBounds.getMaxY());
            boundsIn.setRect(minX, minY, maxX - minX, maxY - minY);
        }
        else {
            boundsIn.setRect(newX, newY, newW, newH);
        }

        this.overlay.setCoreBounds(boundsIn);
        this.overlay.createHandles(boundsIn.getBounds());

        return switchEdge;
    }

    /**
     * Method updates the resize rectangle preview when user drags any associated handles.
     * 
     * @param event the associated {@link MouseEvent mouse} event
     */
    private void resizeDrawRegion(final MouseEvent event) {

        // Child cell bounds are passed as the minimum, so a resize never crops existing sketch
        // children. The returned index replaces the active handle when the drag crosses the
        // opposite edge.
        this.resizing = this.updateDrawRegion(this.resizing, this.overlay.getDrawRegion(),
                this.model.getChildCellBounds(), event.getX(), event.getY());
        this.overlay.repaint();
    }

    /**
     * Method updates the draw region preview bounds as the user drags.
     * 
     * @param last the latest point of the move operation.
     */
    private void moveDrawRegion(final mxPoint last) {

        final Rectangle2D oldBounds = this.overlay.getDrawRegion();
        final Rectangle2D newBounds = this.overlay.getDrawRegion();
        // Start advances to the latest point, so each drag step applies only the movement since
        // the previous one.
        newBounds.setRect(newBounds.getX() + (last.getX() - this.start.getX()),
                newBounds.getY() + (last.getY() - this.start.getY()), newBounds.getWidth(), newBounds.getHeight());
        this.overlay.setCoreBounds(newBounds);
        final double diffX = newBounds.getX() - oldBounds.getX();
        final double diffY = newBounds.getY() - oldBounds.getY();
        this.overlay.setChildOffset(diffX, diffY);
        this.start = last;
        this.overlay.repaint();
    }

    /**
     * Method detects if the current mouse location intersects either the draw region border or the move
     * handle.
     * 
     * @return returns true if hits the move handle or the border of the draw region otherwise false.
     */
    private boolean hitsMouseMove(final MouseEvent event) {
        final Rectangle region = this.overlay.getDrawRegion().getBounds();
        // The move target is a band MOVE_TOLERANCE graph units wide around the outside of the draw
        // region. The point must lie inside the widened rectangle but not inside the region
        // itself; the overlay's own move handle also counts. For example, a region (100, 100, 200,
        // 150) gives a band reaching from (90, 90) to (310, 260).
        final Rectangle test = new Rectangle(region.x - MOVE_TOLERANCE, region.y - MOVE_TOLERANCE, region.width
                + (2 * MOVE_TOLERANCE), region.height + (2 * MOVE_TOLERANCE));
        final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
        final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY() / this.scale
                - translate.getY());
        return (test.contains(point.getX(), point.getY()) && !region.contains(point.getX(), point.getY()))
                || this.overlay.hitsMove(point);
    }

    /**
     * Method determines whether the supplied mouse event occurred within the bounds of the sketchable
     * area, region may be optionally restricted to remove user input not constrained to the drawable
     * region.
     * 
     * @param event the associated {@link MouseEvent mouse} event
     * @param restrict true to constrain the active input to within the drawable region and always return
     *            true, false to only test whether the event lies within the region.
     * @return true if the supplied mouse event occurred within the bounds of the sketchable area.
     */
    private boolean hitsCanvas(final MouseEvent event, final boolean restrict) {
        final Rectangle region = this.overlay.getDrawRegion().getBounds();

        final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
        final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY() / this.scale
                - translate.getY());
        final boolean hit = region.contains(point.getX(), point.getY());
        // With restrict set, a point outside the region is pulled back onto it by translating the
        // mouse event itself. Every later reader of this event, such as the sketch preview update,
        // therefore sees the clamped position. The extra -1 on the far sides lands the point just
        // inside, because Rectangle.contains excludes the right and bottom edges. For example, a
        // region spanning x 0 to 100 and a point at x 130 give diffX -31, which moves the point to
        // 99. The shift is scaled back to screen pixels and truncated to int.
        if (restrict && !hit) {
            double diffX;
            if (point.getX() < region.getX()) {
                diffX = region.getX() - point.getX();
            }
            else if (point.getX() > region.getMaxX()) {
                diffX = region.getMaxX() - point.getX() - 1;
            }
            else {
                diffX = 0;
            }
            double diffY;
            if (point.getY() < region.getY()) {
                diffY = region.getY() - point.getY();
            }
            else if (point.getY() > region.getMaxY()) {
                diffY = region.getMaxY() - point.getY() - 1;
            }
            else {
                diffY = 0;
            }
            event.translatePoint((int) (diffX * this.scale), (int) (diffY * this.scale));
        }
        // The result is always true when restrict is set, so it only works as a hit test when
        // restrict is false.
        return restrict || hit;
    }

    /**
     * Method detects if the current mouse location intersects any of the handles.
     * 
     * @return the index of the hit handle or -1 if no hit detected.
     */
    private int hitsResizeHandle(final MouseEvent event) {
        // Handles are tested against raw event coordinates, not graph coordinates. The loop does
        // not stop at the first hit, so where handles overlap the highest index wins. The result
        // -1 means no handle was hit.
        final Rectangle[] handles = this.overlay.getHandles();
        int hit = -1;
        for (int i = 0; i < handles.length; i++) {
            if (handles[i].contains(event.getX(), event.getY())) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Method updates the draw region bounds to match the preview bounds and updates any associated
     * children respecting this size change.
     * 
     * @param updateChildren true if associated children should be updated to reflect the new bounds.
     */
    private void updateModelBounds(final boolean updateChildren) {
        // The bounds change and any child updates form a single undo step.
        this.manager.beginEdit();
        final List<SketchChild> affected = this.model.updateCoreBounds(this.overlay.getDrawRegion(), true,
                updateChildren);
        this.manager.endEdit();
        if (updateChildren) {
            for (final SketchChild child : affected) {
                this.overlay.cellUpdated(child, this.overlay.getDrawRegion());
            }
        }
    }

    /**
     * Method updates the child currently selected on the overlay bounds to match the preview bounds.
     */
    private void updateChildBounds() {
        // A press and release without movement records no undo edit. The selection offset is still
        // reset and the child redrawn.
        if (this.overlay.getSelectionOffsetX() != 0 || this.overlay.getSelectionOffsetY() != 0) {
            this.manager.beginEdit();
            this.model.updateChildBounds(this.overlay.getSelectionCell(), true,
                    this.overlay.getSelectionOffsetX(), this.overlay.getSelectionOffsetY());
            this.manager.endEdit();
        }
        this.overlay.resetSelectionOffset();
        this.overlay.cellUpdated(this.overlay.getSelectionCell(), this.overlay.getDrawRegion());
    }

    /**
     * Method updates the rotation of the child currently selected to match the preview rotation.
     */
    private void updateChildStyle(final double selectionRotation) {
        this.manager.beginEdit();
        this.model.updateChildStyle(this.overlay.getSelectionCell(), true, Property.ROTATION, selectionRotation);
        this.manager.endEdit();
        this.overlay.resetSelectionOffset();
        this.overlay.cellUpdated(this.overlay.getSelectionCell(), this.overlay.getDrawRegion());
    }

    /**
     * Method controls the 'Finish' and 'Cancel' action indicators.
     */
    @Override
    public final void mouseClicked(final MouseEvent event) {
        if (this.enabled) {
            final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
            this.scale = this.graphComponent.getGraph().getView().getScale();
            final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY()
                    / this.scale - translate.getY());
            // Cancel fires the finish action with true, Finish fires it with false. Every click is
            // consumed while the handler is enabled.
            if (this.overlay.hitsCancel(point)) {
                this.stopEditing(false);
                this.graphComponent.fireSketchFinishAction(true);
            }
            else if (this.overlay.hitsFinish(point)) {
                this.stopEditing(true);
                this.graphComponent.fireSketchFinishAction(false);
            }
            event.consume();
        }
        super.mouseClicked(event);
    }

    /**
     * Method controls the drawing associated with left click mouse drag operations.
     */
    @Override
    public final void mouseDragged(final MouseEvent event) {
        if (this.enabled) {
            // Drag precedence is: resize, region move, drawing, child move, rotation.
            if (this.resizing >= 0) {
                this.resizeDrawRegion(event);
                event.consume();
            }
            else if (this.moving) {
                final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
                final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY()
                        / this.scale - translate.getY());
                this.moveDrawRegion(point);
                event.consume();
            }
            else if (this.isDrawing()) {
                this.hitsCanvas(event, true);
                this.sketcher.update(event.getX(), event.getY(), this.scale);
                this.overlay.repaintDirty();
                event.consume();
            }
            else if (this.moveSelect) {
                final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
                final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY()
                        / this.scale - translate.getY());
                final Rectangle2D oldBounds = this.overlay.getSelectionCell().getBounds();
                final Rectangle2D newBounds = (Rectangle2D) oldBounds.clone();
                newBounds.setRect(newBounds.getX() + (point.getX() - this.start.getX()),
                        newBounds.getY() + (point.getY() - this.start.getY()), newBounds.getWidth(),
                        newBounds.getHeight());

                final Rectangle2D region = this.overlay.getDrawRegion();

                // The moved child is clamped inside the draw region on each axis. The right and
                // bottom checks run before the left and top ones, so a child larger than the
                // region ends up aligned to the left and top edges. Only an offset is recorded
                // here; the model changes on release.
                if (newBounds.getMaxX() > region.getMaxX()) {
                    newBounds.setRect(region.getMaxX() - newBounds.getWidth(), newBounds.getY(), newBounds.getWidth(),
                            newBounds.getHeight());
                }
                if (newBounds.getX() < region.getX()) {
                    newBounds.setRect(region.getX(), newBounds.getY(), newBounds.getWidth(), newBounds.getHeight());
                }
                if (newBounds.getMaxY() > region.getMaxY()) {
                    newBounds.setRect(newBounds.getX(), region.getMaxY() - newBounds.getHeight(), newBounds.getWidth(),
                            newBounds.getHeight());
                }
                if (newBounds.getY() < region.getY()) {
                    newBounds.setRect(newBounds.getX(), region.getY(), newBounds.getWidth(), newBounds.getHeight());
                }

                final double diffX = newBounds.getX() - oldBounds.getX();
                final double diffY = newBounds.getY() - oldBounds.getY();
                this.overlay.setSelectionOffset(diffX, diffY);
                this.overlay.repaint();
            }
            else if (this.rotateSelect) {
                final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
                final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY()
                        / this.scale - translate.getY());
                // The rotation is the angle swept around the child's centre between the press
                // point and the current point, as a difference of atan2 results in radians. Screen
                // y points down, so starting directly right of the centre and dragging to directly
                // below gives pi/2. On release the preview angle is committed and then reset to
                // zero.
                final double startTheta = Math.atan2(this.start.getY()
                        - this.overlay.getSelectionCell().getBounds().getCenterY(), this.start.getX()
                        - this.overlay.getSelectionCell().getBounds().getCenterX());
                final double theta = Math.atan2(point.getY()
                        - this.overlay.getSelectionCell().getBounds().getCenterY(), point.getX()
                        - this.overlay.getSelectionCell().getBounds().getCenterX());

                this.overlay.setSelectionRotation(theta - startTheta);
                this.overlay.repaint();
            }
        }
        super.mouseDragged(event);
    }

    /**
     * Method controls change to cursor dependent upon what operation can be performed.
     */
    @Override
    public final void mouseMoved(final MouseEvent event) {
        Cursor cursor;
        // The cursor reflects the available action only while no shape is being drawn.
        if (this.enabled && !this.isDrawing()) {
            final int resize = this.hitsResizeHandle(event);
            if (resize >= 0) {
                if (resize == SketchView.TOP) {
                    cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                }
                else if (resize == SketchView.BOTTOM) {
                    cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                }
                else if (resize == SketchView.LEFT) {
                    cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                }
                else if (resize == SketchView.RIGHT) {
                    cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                }
                else if (resize == SketchView.TOP_LEFT) {
                    cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                }
                else if (resize == SketchView.TOP_RIGHT) {
                    cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                }
                else if (resize == SketchView.BOTTOM_LEFT) {
                    cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                }
                else if (resize == SketchView.BOTTOM_RIGHT) {
                    cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                }
                else {
                    // Any handle index outside 0 to 7 shows the move cursor.
                    cursor = MOVE_CURSOR;
                }

            }
            else if (this.hitsMouseMove(event)) {
                cursor = MOVE_CURSOR;
            }
            else if (SketchMode.SELECT.equals(this.getSketchMode())
                    || SketchMode.TEXT.equals(this.getSketchMode())) {
                this.scale = this.graphComponent.getGraph().getView().getScale();
                final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
                final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY()
                        / this.scale - translate.getY());
                final SketchChild selection = this.overlay.hitsShape(event);
                if (selection != null && this.overlay.hitsRotatePreview(point)) {
                    cursor = HAND_CURSOR;
                    this.overlay.repaint();
                }
                else if (selection == null) {
                    cursor = DEFAULT_CURSOR;
                }
                else if (SketchMode.SELECT.equals(this.getSketchMode())
                        || (SketchMode.TEXT.equals(this.getSketchMode()) && SketchMode.TEXT.equals(selection
                                .getTool()))) {
                    cursor = MOVE_CURSOR;
                    this.overlay.repaint();
                }
                else {
                    cursor = DEFAULT_CURSOR;
                }
            }
            else {
                // With any other draw tool, hovering clears the overlay selection.
                this.overlay.setSelectionCell(null);
                cursor = DEFAULT_CURSOR;
            }
            event.consume();
        }
        else {
            cursor = DEFAULT_CURSOR;
        }
        // The cursor is only set when its type changes.
        if (this.overlay.getCursor().getType() != cursor.getType()) {
            this.overlay.setCursor(cursor);
        }
        super.mouseMoved(event);
    }

    /**
     * Method controls the drawing start point and drawing tool type and starts the sketch preview.
     */
    @Override
    public final void mousePressed(final MouseEvent event) {

        this.scale = this.graphComponent.getGraph().getView().getScale();
        this.overlay.resetChildOffset();

        if (this.enabled) {
            final mxPoint translate = this.graphComponent.getGraph().getView().getTranslate();
            final mxPoint point = new mxPoint(event.getX() / this.scale - translate.getX(), event.getY()
                    / this.scale - translate.getY());
            // Press precedence is: the rotate handle, then moving the previewed child, then
            // continuing a drawing, then resizing or moving the region, and finally starting a new
            // shape.
            this.resizing = this.hitsResizeHandle(event);
            this.moving = this.hitsMouseMove(event);
            this.rotateSelect = this.overlay.getPreviewCell() != null && this.overlay.hitsRotatePreview(point);
            if (this.rotateSelect) {
                this.overlay.setSelectionCell(this.overlay.getPreviewCell());
            }
            this.moveSelect = !this.rotateSelect;
            if (this.moveSelect) {
                final SketchChild selection = this.overlay.hitsShape(event);
                // A child is only moved if it is the one currently under preview. In text mode,
                // only text children can be moved.
                this.moveSelect = selection != null
                        && selection.equals(this.overlay.getPreviewCell())
                        && (SketchMode.SELECT.equals(this.getSketchMode()) || (SketchMode.TEXT
                                .equals(this.getSketchMode()) && SketchMode.TEXT.equals(selection.getTool())));
                if (this.moveSelect) {
                    this.overlay.setSelectionCell(selection);
                }
            }
            if (this.rotateSelect || this.moveSelect) {
                this.start = point;
                event.consume();
            }
            else if (this.isDrawing()) {
                this.overlay.setSelectionCell(null);
                this.hitsCanvas(event, true);
                this.sketcher.update(event.getX(), event.getY(), this.scale);
                event.consume();
                this.resizing = -1;
                this.moving = false;
            }
            else if (this.resizing >= 0 || this.moving) {
                // Grabbing a region handle or border commits any polygon in progress before the
                // drag starts.
                this.overlay.setSelectionCell(null);
                this.overlay.hideIntroMessage2();
                this.stopEditing(true);
                this.start = point;
                event.consume();
            }
            else if (this.isDrawTool() && this.hitsCanvas(event, false)) {
                this.overlay.setSelectionCell(null);
                this.overlay.hideIntroMessage1();
                this.sketcher.start(event);
                this.setDrawing(true);
                event.consume();
            }
            this.overlay.repaint();
        }
        super.mousePressed(event);
    }

    /**
     * Method controls the drawing finish point and commits the resulting child to the model.
     */
    @Override
    public final void mouseReleased(final MouseEvent event) {

        this.scale = this.graphComponent.getGraph().getView().getScale();
        this.overlay.resetChildOffset();
        if (this.enabled) {
            if (this.resizing >= 0) {
                // Resizing leaves the children where they are, while moving the region moves them
                // along with it.
                this.updateModelBounds(false);
            }
            else if (this.moving) {
                this.updateModelBounds(true);
            }
            else if (this.moveSelect) {
                this.updateChildBounds();
            }
            else if (this.rotateSelect) {
                this.updateChildStyle(this.overlay.getSelectionRotation());
                this.overlay.setSelectionRotation(0d);
            }
            else if (this.isDrawing() && this.isDrawTool()) {
                this.hitsCanvas(event, true);
                final SketchChild child = this.sketcher.stop(true, event, this.scale, this.graphComponent.getGraph()
                        .getView().getTranslate().getPoint());
                if (child != null) {
                    if (SketchMode.TEXT.equals(child.getTool())) {
                        // Text children narrower than DEFAULT_TEXT_ENTRY_WIDTH are widened to 200
                        // by 40; this includes a plain click, which has empty bounds. They are
                        // then shifted left, with an extra MOVE_TOLERANCE margin, or shifted up to
                        // fit the model bounds. Finally they are intersected with those bounds, so
                        // they never extend outside them. For example, a model right edge of 500
                        // and a click at x 420 give x = 500 - 200 - 10 = 290.
                        if (child.getBounds().isEmpty() || (child.getBounds().getWidth() < DEFAULT_TEXT_ENTRY_WIDTH)) {
                            final Rectangle2D modelBounds = this.model.getBounds();
                            final Rectangle2D childBounds = child.getBounds();
                            childBounds.setRect(childBounds.getX(), childBounds.getY(), DEFAULT_TEXT_ENTRY_WIDTH,
                                    DEFAULT_TEXT_ENTRY_HEIGHT);
                            if (childBounds.getMaxX() > modelBounds.getMaxX()) {
                                childBounds.setRect(modelBounds.getMaxX() - DEFAULT_TEXT_ENTRY_WIDTH - MOVE_TOLERANCE, childBounds.getY(),
                                        DEFAULT_TEXT_ENTRY_WIDTH, childBounds.getHeight());
                            }
                            if (childBounds.getMaxY() > modelBounds.getMaxY()) {
                                childBounds.setRect(childBounds.getX(), modelBounds.getMaxY() - DEFAULT_TEXT_ENTRY_HEIGHT, childBounds.getWidth(),
                                        DEFAULT_TEXT_ENTRY_HEIGHT);
                            }
                            Rectangle2D.intersect(childBounds, modelBounds, childBounds);
                            child.setBounds(childBounds);
                        }
                        // Text children are not added to the model here. The text entry listener
                        // adds them once a non-empty label has been entered.
                        this.overlay.showTextEntry(child);
                    }
                    else {
                        this.model.addChild(child);
    
                        this.overlay.cellUpdated(child, this.model.getBounds());
                    }
                }
            }
            this.setDrawing(false);
            this.overlay.repaint();
            event.consume();
        }
        // Gesture state is reset even when the handler is disabled, so no gesture carries its
        // state into the next one.
        this.resizing = -1;
        this.moving = false;
        this.moveSelect = false;
        this.rotateSelect = false;
        this.start = null;
        super.mouseReleased(event);
    }

    /**
     * Creates a new text entry listener which adds completed, non-empty text children to the model.
     * 
     * @return the new text entry listener.
     */
    private ITextEntryChangeListener createTextEntryListener() {

        return new ITextEntryChangeListener() {

            @Override
            public void stateChanged(final boolean stopped, final SketchChild child) {

                // Null or empty labels are dropped, so abandoning an empty text entry leaves no
                // child behind. The stopped flag is not consulted.
                if (child.getLabel() != null && !child.getLabel().isEmpty()) {

                    SketchHandler.this.model.addChild(child);

                    SketchHandler.this.overlay.cellUpdated(child, SketchHandler.this.model.getBounds());
                    SketchHandler.this.overlay.setSelectionCell(child);
                }
            }
        };
    }

    /**
     * Registers with the model all edit and undo listeners maintained within the handler.
     */
    private void registerListenersOnModel() {

        // Listeners added after a session has started are not attached until the next session.
        for (final IEditListener listener : this.editListeners) {
            this.model.addEditListener(listener);
        }
        for (final IUndoListener listener : this.undoListeners) {
            this.model.addUndoListener(listener);
        }
    }

    /**
     * Fire a pseudo undo event to all undo listeners to synchronise these properly.
     */
    private void fireUIUndoListeners() {

        for (final IUndoListener listener : this.undoListeners) {
            listener.updated(null);
        }
    }

    /**
     * Method adds an undo listener to the handler which will be registered with the model when the model
     * is created.
     * 
     * @param listener the undo listener to register.
     */
    public final void addUndoListener(final IUndoListener listener) {

        // The listener is only attached to a model when the next session begins.
        this.undoListeners.add(listener);
    }

    /**
     * Method removes an undo listener from the handler.
     * 
     * @param listener the undo listener to remove.
     */
    public final void removeUndoListener(final IUndoListener listener) {

        this.undoListeners.remove(listener);
    }

    /**
     * Method adds an edit listener to the handler which will be registered with the model when the model
     * is created.
     * 
     * @param listener the edit listener to register.
     */
    public final void addEditListener(final IEditListener listener) {

        this.editListeners.add(listener);
    }

    /**
     * Method removes an edit listener from the handler.
     * 
     * @param listener the edit listener to remove.
     */
    public final void removeEditListener(final IEditListener listener) {

        this.editListeners.remove(listener);
    }

    /**
     * Method deletes the currently selected child from the model.
     */
    public final void doDelete() {

        if (this.overlay.getSelectionCell() != null) {

            // Without a selected child, this does nothing.
            this.model.removeChild(this.overlay.getSelectionCell());
            this.overlay.cellRemoved(this.overlay.getSelectionCell());
            this.overlay.repaintDirty();
        }
    }
}
