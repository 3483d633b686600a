/*
 * Shows a live preview while the user drags a new branch, box branch, arrow or freehand branch out
 * of a mind map node, and inserts the matching cell into the model when the drag ends. start
 * clones the source cell and builds three preview states for arrow, box branch and branch. update
 * and processKey pick the current mode from the modifier keys and the draw setting, move that
 * preview to the mouse and repaint the changed area. stop inserts the result inside one model
 * update, drops view states of cells that are not in the model, and clears every preview field,
 * after which update does nothing until start runs again.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.ThemeSettings;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.handler.mxConnectPreview;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class mmConnectPreview extends mxConnectPreview {

  /**
   * BRANCH and FREEHAND both insert a plain branch and share one preview state; BOX inserts a
   * branch that ends in a new box; ARROW links the source to an existing vertex under the mouse.
   */
  public static enum DrawMode {BRANCH, BOX, ARROW, FREEHAND}
  /**
   * Minimum screen distance between recorded freehand points: a mouse position is stored only when
   * it lies more than this far from the last stored point, and at stop a trailing point within a
   * fifth of it (10 by default) is discarded.
   */
  public static double FREEHAND_POINTS_DISTANCE = 50.0;

  /**
   * Absolute screen points of the freehand stroke; start seeds it with the target handle point,
   * and stop sets it to null.
   */
  protected List<Point2D> freehandPoints;

  /**
   * Vertex an arrow would connect to; update clears it on every move and sets it only in ARROW
   * mode when the nearest vertex has a different id from the source.
   */
  protected mxCellState targetState;

  /**
   * The real model cell the drag began on; sourceState holds a clone, so every inserted cell uses
   * this cell as its source terminal.
   */
  protected mxCell modelSourceNode;

  /**
   * Mode picked by the drawing tool through setDraw; getDraw may override it for a single event
   * based on the source cell or the modifier keys.
   */
  private DrawMode draw = DrawMode.BRANCH;

  /**
   * Screen point where every preview starts: the fraction STYLE_TARGET_HANDLE_POSITION across the
   * source (0.5 by default) at its vertical centre.
   */
  private mxPoint targetHandlePoint;

  private mxCellState arrowPreview;

  private mxCellState boxPreview;

  private mxCellState branchPreview;

  /**
   * Mode whose preview is currently shown; it is null whenever no drag is active, and update and
   * getState use that null as the "inactive" signal.
   */
  private DrawMode currentDraw;

  /**
   * Last mouse position passed to update, kept so a key press can redraw the preview without a
   * mouse event.
   */
  private double oldX;

  private double oldY;

  /**
   * True while drawing as a free arrow; while the preview is active
   * this keeps setDraw from changing the draw mode.
   */
  private boolean freeArrow = false;

  public mmConnectPreview(mmGraphComponent graphComponentIn) {
    super(graphComponentIn);

    // Pressing or releasing Shift or Alt changes the mode, so key events replay update at the last
    // mouse position.
    graphComponent.addKeyListener(new KeyAdapter() {

      @Override
      public void keyPressed(KeyEvent e) {
        processKey(e);
      }

      @Override
      public void keyReleased(KeyEvent e) {
        processKey(e);
      }

    });
  }

  /**
   * The start cell is passed as the state, so a drag from a flow cell stays in ARROW mode whatever
   * keys are held; when no drag is active currentDraw is null and update returns at once.
   */
  protected void processKey(KeyEvent e) {
    DrawMode drawMode = getDraw(e, sourceState);
    if (drawMode != currentDraw) {
      update(drawMode, null, oldX, oldY);
    }
  }

  /**
   * When isActive() and isFreeArrow() both hold, the stored mode is left unchanged, but the target
   * handle is still told about FREEHAND or BRANCH.
   */
  public final void setDraw(DrawMode drawIn) {
    if (!isActive() || !isFreeArrow())
      this.draw = drawIn;
    if (drawIn != null && (drawIn.equals(DrawMode.FREEHAND) || drawIn.equals(DrawMode.BRANCH))) {
      getGraphComponent().getMindMapHandler().getTargetHandle().drawToolChanged(drawIn);
    }
  }

  /**
   * Precedence, from first to last: a flow cell at either state forces ARROW, a FREEHAND tool
   * ignores the keys, Shift gives BOX, Alt gives ARROW, and otherwise the tool mode is used. For
   * example, Shift+Alt with the BRANCH tool yields BOX.
   */
  private DrawMode getDraw(InputEvent e, mxCellState state) {
	// If we are starting on a connector, only ever draw arrows
    if (state != null && state.getCell() instanceof mmFlowCell)
      return DrawMode.ARROW;
    if (sourceState != null && sourceState.getCell() instanceof mmFlowCell) {
    	return DrawMode.ARROW;
    }
    // Freehand mode ignores the modifier keys
    if (draw == DrawMode.FREEHAND)
      return draw;
    boolean isShift = e.isShiftDown();
    boolean isAlt = e.isAltDown();
    if (isShift)
      return DrawMode.BOX;
    if (isAlt)
      return DrawMode.ARROW;
    return draw;
  }

  /**
   * @inheritdoc
   */
  public void start(MouseEvent e, mxCellState startState, String style) {

    // The mode is fixed from the press event before any preview exists; later events may switch it
    // through update.
    currentDraw = getDraw(e, startState);

    this.oldX = e.getX();
    this.oldY = e.getY();
    mmGraph graph = (mmGraph) graphComponent.getGraph();

    // Clone source node for preview
    mxCell clonedNode = null;
    // Preview edges are attached to a copy so the model cell's edge list is not touched during the
    // drag; if cloning fails, clonedNode stays null and no preview is built.
    try {
      clonedNode = (mxCell) ((mxCell) startState.getCell()).clone();
    }
    catch (CloneNotSupportedException ex) {
      ex.printStackTrace();
      stop(false);
    }

    if(clonedNode != null) {
      modelSourceNode = (mxCell) startState.getCell();

      // Creates and configures the preview source state
      sourceState = graph.getView().getState(clonedNode, true);
      sourceState.setStyle(startState.getStyle());
      // Example: with position 0.5, x 100 and width 80, the preview source x becomes 140.
      double position = mxUtils.getDouble(startState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);
      sourceState.setX(startState.getX() + (startState.getWidth() * position));
      sourceState.setY(startState.getCenterY());

      // Create the arrow preview
      arrowPreview = graph.getView().getState(createArrow(sourceState, style), true);

      // Create the different cells that we use for previewing branches and boxes
      Object boxPreviewCell = createBoxBranch(sourceState, style);
      Object branchPreviewCell = createBranch(sourceState, style);
      // insertEdge with true makes the clone the source terminal of both preview edges; stop
      // removes these edges from the clone before it commits.
      clonedNode.insertEdge((mxICell)branchPreviewCell, true);
      clonedNode.insertEdge((mxICell)boxPreviewCell, true);

      // Set up the states now
      boxPreview = graph.getView().getState(boxPreviewCell, true);
      branchPreview = graph.getView().getState(branchPreviewCell, true);
      // The style is copied into a new map so the width and edge-style entries below change only
      // this preview's style; since tmp is already installed, the later puts take effect.
      Map<String, Object> tmp = new Hashtable<String, Object>();
      tmp.putAll(branchPreview.getStyle());
      branchPreview.setStyle(tmp);
      tmp.put(mmConstants.STYLE_STARTWIDTH, graph.getBranchStartWidthForSource(startState.getCell()));
      tmp.put(mmConstants.STYLE_ENDWIDTH, mmConstants.BRANCH_MINWIDTH);
      tmp.put(mxConstants.STYLE_EDGE, mmConstants.EDGESTYLE_BRANCH);

      targetHandlePoint = new mxPoint(sourceState.getX() + (position * sourceState.getWidth()), sourceState.getCenterY());
      // startPoint becomes the fixed source terminal point that updateState gives each preview
      // geometry.
      startPoint = transformScreenPoint(targetHandlePoint.getX(), targetHandlePoint.getY());
      freehandPoints = new ArrayList<Point2D>();
      freehandPoints.add(new Point2D.Double(targetHandlePoint.getX(),
          targetHandlePoint.getY()));
    }
  }

  /**
   * A drag from a flow cell previews a connector with no style; any other source previews an arrow
   * with the given style.
   */
  protected Object createArrow(mxCellState startState, String style) {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    if (startState != null && startState.getCell() instanceof mmFlowCell)
      return graph.createConnector(null, null, new CellProperties(), null, null, null);
    return graph.createArrow(null, null, new CellProperties(), null, null, style);
  }

  protected Object createBoxBranch(mxCellState startState, String style) {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    return createBoxBranch(graph, startState, style);
  }

  protected Object createBranch(mxCellState startState, String style) {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    Object cell = graph.createBranch(null,
        null, new CellProperties(), null, null, style);
    return cell;
  }

  /**
   * Builds an edge cell used only as a container: child 0 is the box and child 1 is the branch
   * from the source clone to the box. update's BOX case and stop both read the children by these
   * indexes, so the insert order must stay as it is. The box starts with zero size at relative
   * position (1,0), and update resizes it as the mouse moves.
   */
  private mxICell createBoxBranch(mmGraph graph, mxCellState startState, String style) {
    // Invisible edge - need a root
    mxGeometry invisibleEdgeGeometry = new mxGeometry();
    mxCell invisibleEdge = new mxCell(null, invisibleEdgeGeometry, null);
    invisibleEdge.setEdge(true);

    mxGeometry boxGeometry = new mxGeometry(1, 0, 0, 0);
    boxGeometry.setRelative(true);
    String boxStyle = mmConstants.DEFAULT_BRANCHBOX_STYLE;
    boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_SHAPE, getGraphComponent().getLastBoxShape());

    // With no stroke colour, the fill colour comes from the default box style; with an unparseable
    // stroke colour, the fill is white.
    String strokeColor = mmUtils.getStyle(style, mxConstants.STYLE_STROKECOLOR);
    if (strokeColor != null) {
      boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_STROKECOLOR, strokeColor);

      // Work out the fill colour depending on the border colour
      Color stroke = mmUtils.parseColour(strokeColor);
      if (stroke != null) {
        // The fill is a light tint made by blending white with a brighter version of the stroke
        // colour at weight 0.75.
        Color lighterShade = mmUtils.combine(Color.WHITE, stroke.brighter(), 0.75);
        boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FILLCOLOR, mxUtils.hexString(lighterShade));
      }
      else {
        boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FILLCOLOR, "#ffffff");
      }
    }

    mxCell box = new mmBranchBoxCell(null, boxGeometry, boxStyle);
    invisibleEdge.insert(box);

    mxCell branch = (mxCell) graph.createBranch(null,
        null, null, null, null, style);
    branch.setTerminal((mxICell)startState.getCell(), true);
    branch.setTerminal(box, false);

    // We want these in order, so we do it this way
    invisibleEdge.insert(branch);
    return invisibleEdge;
  }

  /**
   * Example: if the last stored point is (10,10) and the mouse is at (50,50), the distance is
   * about 56.6, which exceeds 50, so (50,50) is stored. The state's absolute points are reduced to
   * the first stored point and the mouse. The geometry receives one relative control point per
   * stored point after the first, plus the mouse, which stop later trims.
   */
  protected void updateFreehand(mmGraph graph, mxCellState state, double x, double y) {
    // Work out if we ought to create a new point
    Point2D last = freehandPoints.get(freehandPoints.size() - 1);
    double distance = last.distance(x, y);
    if (distance > FREEHAND_POINTS_DISTANCE) {
      freehandPoints.add(new Point2D.Double(x, y));
    }

    mxGeometry geo = graph.getCellGeometry(state.getCell());
    geo.setTerminalPoint(startPoint, true);
    geo.setTerminalPoint(transformScreenPoint(x, y), false);

    List<mxPoint> tmp = new ArrayList<mxPoint>();
    tmp.add(new mxPoint(freehandPoints.get(0).getX(), freehandPoints.get(0).getY()));
    tmp.add(new mxPoint(x, y));
    state.setAbsolutePoints(tmp);

    List<mxPoint> relativePoints = new ArrayList<mxPoint>();
    for (int i = 1; i < freehandPoints.size(); i++) {
      Point2D abs = freehandPoints.get(i);
      relativePoints.add(graph.absoluteToRelativePoint(state, abs.getX(), abs.getY()));
    }
    relativePoints.add(graph.absoluteToRelativePoint(state, x, y));

    mxCell cell = (mxCell)state.getCell();
    cell.getGeometry().setPoints(relativePoints);
  }

  /**
   * Update preview state.
   */
  public void update(DrawMode drawMode,
      mxCellState currentState, double mouseX, double mouseY) {
    // No drag is in progress, or stop has already cleared it.
    if (currentDraw == null) return;
    oldX = mouseX;
    oldY = mouseY;

    DrawMode oldDraw = currentDraw;
    currentDraw = drawMode;

    // Reset on every move so that only the vertex under the current mouse position can become the
    // arrow target.
    targetState = null;
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    double scale = graph.getView().getScale();
    // Need to mutate the freehand line if we're freehand drawing
    if (drawMode == DrawMode.FREEHAND) {
      updateFreehand(graph, branchPreview, mouseX, mouseY);
    }

    // The search radius includes the hover radius of the target handle
    int tol = graphComponent.getTolerance() +
        ((mmGraphComponent)graphComponent).getMindMapHandler().getTargetHandle().getTotalHoverRadius(scale);
    mxCellState nearestVertex = graph.getNearestVertex(mouseX, mouseY, tol);

    // If no vertex is near, derive one from the cell under the mouse
    Object cellAtMouse = graphComponent.getCellAt((int) mouseX, (int) mouseY);
    // Fallback for when no vertex lies within tolerance: a branch, a box, a floating idea or an
    // image under the mouse is mapped to the vertex it belongs to.
    if (nearestVertex == null && cellAtMouse != null) {
      // Get the nearest vertex based on what's at the mouse
      nearestVertex = getNearestVertexFromCellAtMouse(cellAtMouse);
    }

    if (currentDraw == DrawMode.ARROW) {
      // Cells are compared by id rather than by reference because sourceState holds a clone; the
      // touch target still receives nearestVertex even when it is null or is the source.
      if (nearestVertex != null && sourceState != null && nearestVertex.getCell() instanceof mxCell &&
          sourceState.getCell() instanceof mxCell &&
          !((mxCell)nearestVertex.getCell()).getId().
              equals(((mxCell)sourceState.getCell()).getId()))
        targetState = nearestVertex;

      ((TouchTarget)((mmGraphComponent)graphComponent).
          getMindMapHandler().getTargetHandle()).arrowTarget(nearestVertex);
    }
    else if (oldDraw == DrawMode.ARROW && currentDraw != DrawMode.ARROW) {
      ((mmGraphComponent)graphComponent).getMindMapHandler().repaintTargetHandle(null, false);
    }

    // The box preview is child 0 of the container edge and its branch is child 1, the order set by
    // createBoxBranch.
    if (currentDraw == DrawMode.BOX) {
      mxCell box = (mxCell)((mxCell)getCurrentState().getCell()).getChildAt(0);
      mxCellState boxState = graph.getView().getState(box, true);
      mxCell branch = (mxCell)((mxCell)getCurrentState().getCell()).getChildAt(1);
      mxCellState branchState = graph.getView().getState(branch, true);

      if (boxState != null && branchState != null) {
        mxGeometry boxGeometry = box.getGeometry();

        // Work out the distance from the target handle point.
        // The box width is clamped to 100.0.
        double distanceFromCenterLine = Math.abs(mouseX - targetHandlePoint.getX()) / scale;
        double boxWidth = Math.min(distanceFromCenterLine, 100.0);
        double boxSizePercentage = boxWidth / 100.0;
        double boxHeight = boxSizePercentage * 40.0;
        boxGeometry.setWidth(boxWidth);
        boxGeometry.setHeight(boxHeight);
        // If we're drawing left, we need the offset to draw left instead of right
        if (mouseX < targetHandlePoint.getX()) {
          // The end point used for the preview is held at least 100 px (scaled) from the handle,
          // so the offset above can place a small box nearer the source while the box grows.
          mouseX = Math.min(mouseX, targetHandlePoint.getX() - 100.0 * scale);
          boxGeometry.setOffset(new mxPoint(100.0 - boxWidth / 2.0, 0.0));
          boxState.getStyle().put(mmConstants.STYLE_TARGET_HANDLE_POSITION, "0.0");
        }
        else {
          mouseX = Math.max(mouseX, targetHandlePoint.getX() + 100.0 * scale);
          boxGeometry.setOffset(new mxPoint(boxWidth / 2.0 - 100.0, 0.0));
          boxState.getStyle().put(mmConstants.STYLE_TARGET_HANDLE_POSITION, "1.0");
        }
        // Moves the branch state onto the box state, and marks both states invalid so the
        // revalidate call through updateState recomputes them.
        branchState.setX(boxState.getX());
        branchState.setY(boxState.getY());
        boxState.setInvalid(true);
        branchState.setInvalid(true);
      }
    }

    mxICell cell = (mxICell) getCurrentState().getCell();
    mxICell oldCell = (mxICell) getState(oldDraw).getCell();
    // The dirty area joins the current preview's bounds before and after the move, and adds the
    // old mode's preview when the mode changed, so a preview that was switched away is erased.
    mxRectangle dirty = graph.getPaintBounds(new Object[] {cell});
    if (currentDraw != oldDraw && dirty != null)
      dirty.add(graph.getPaintBounds(new Object[] {oldCell}));
    updateState(getCurrentState(), mouseX, mouseY);
    if (dirty != null)
      dirty.add(graph.getPaintBounds(new Object[] {cell}));
    Rectangle dt = getDirtyRect(dirty);
    // getDirtyRect returns null when the graph control is translated, and the whole control is
    // then repainted.
    if (dt != null)
      graphComponent.getGraphControl().repaint(dt);
    else
      graphComponent.getGraphControl().repaint();
  }

  /**
   * A branch maps to its target vertex, a box or floating idea maps to itself, and an image maps
   * through its parent in the same way. Any other cell, or a candidate equal to the source state's
   * cell, gives null.
   */
  private mxCellState getNearestVertexFromCellAtMouse(Object cellAtMouse) {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    if (cellAtMouse instanceof mmBranchCell) {
      // For a branch, we want to target its terminal
      mmBranchCell branchAtMouse = (mmBranchCell)cellAtMouse;
      if (branchAtMouse.getTarget() != sourceState.getCell()) {
        mxICell branchTarget = branchAtMouse.getTarget();
        return graph.getView().getState(branchTarget);
      }
    }
    else if (cellAtMouse instanceof mmBranchBoxCell) {
      // For a branch box, get the box
      mmBranchBoxCell branchBoxAtMouse = (mmBranchBoxCell)cellAtMouse;
      if (branchBoxAtMouse != sourceState.getCell()) {
        return graph.getView().getState(branchBoxAtMouse);
      }
    }
    else if (cellAtMouse instanceof mmFloatingIdeaCell) {
      // For a floating idea, get the idea
      mmFloatingIdeaCell floatingIdeaAtMouse = (mmFloatingIdeaCell) cellAtMouse;
      if (floatingIdeaAtMouse != sourceState.getCell()) {
        return graph.getView().getState(floatingIdeaAtMouse);
      }
    }
    else if (cellAtMouse instanceof mmImageCell) {
      // If the image is a child, see what the parent is and do the above
      mmImageCell imageAtMouse = (mmImageCell)cellAtMouse;
      mxICell imageParent = imageAtMouse.getParent();
      if (imageParent instanceof mmBranchBoxCell) {
        if (imageParent != sourceState.getCell()) {
          return graph.getView().getState(imageParent);
        }
      }
      else if (imageParent instanceof mmBranchCell) {
        if (imageParent.getTerminal(false) != sourceState.getCell()) {
          return graph.getView().getState(imageParent.getTerminal(false));
        }
      }
      else if (imageParent instanceof mmFloatingIdeaCell) {
        if (imageParent != sourceState.getCell()) {
          return graph.getView().getState(imageParent);
        }
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
    return null;
  }

  /**
   * @inheritdoc
   */
  public void update(MouseEvent e, mxCellState currentState, double mouseX, double mouseY) {
    // When snapping applies, the snapped point comes from the event itself and the mouseX and
    // mouseY arguments are ignored.
    if (isSnapToGridEvent(e) && sourceState != null) {
      mxPoint pt = graphComponent.snapScaledPoint(new mxPoint(e.getPoint()), 0, 0);
      update(getDraw(e, currentState), currentState, pt.getX(), pt.getY());
    } else {
      update(getDraw(e, currentState), currentState, mouseX, mouseY);
    }
  }

  /**
   * Pins the preview geometry between startPoint and the mouse, then revalidates the state and its
   * children. This branch tests the tool setting draw, not currentDraw, and replaces the absolute
   * points with every stored freehand point plus the mouse.
   */
  private void updateState(mxCellState state, double x, double y) {
    mxGraph graph = graphComponent.getGraph();
    mxGeometry geo = graph.getCellGeometry(state.getCell());

    geo.setTerminalPoint(startPoint, true);
    geo.setTerminalPoint(transformScreenPoint(x, y), false);
    
    revalidate(state, state.getCell());

    if (draw == DrawMode.FREEHAND) {
      List<mxPoint> absolutePoints = new ArrayList<mxPoint>();
      for (int i = 0; i < freehandPoints.size(); i++) {
        Point2D abs = freehandPoints.get(i);
        absolutePoints.add(new mxPoint(abs.getX(), abs.getY()));
      }
      absolutePoints.add(new mxPoint(x, y));
      state.setAbsolutePoints(absolutePoints);
      state.setInvalid(true);
      state.setInvalid(false);
    }
  }

  @Override
  public void revalidate(mxCellState pState, Object cell){
    mxGraph graph = graphComponent.getGraph();
    mxCellState tmp = graph.getView().getState(cell);

    if (tmp != null && cell instanceof mxCell) {
      tmp.setInvalid(true);
      graph.getView().validateBounds(pState, cell);
      graph.getView().validatePoints(pState, cell);

      int childCount = ((mxCell)cell).getChildCount();
      for (int i = 0; i < childCount; i++)
        revalidate(tmp, ((mxCell)cell).getChildAt(i));
    }
  }

  private mxCellState getCurrentState() {
    return getState(currentDraw);
  }

  /**
   * A null mode gives null; every mode other than ARROW and BOX, which includes FREEHAND, maps to
   * branchPreview.
   */
  private mxCellState getState(DrawMode drawMode) {
    if (drawMode == null) return null;
    switch (drawMode) {
      case ARROW: return arrowPreview;
      case BOX: return boxPreview;
      default: return branchPreview;
    }
  }

  @Override
  public void paint(Graphics g) {
    // The shared canvas gets the view scale, a zero translate and the given graphics only for this
    // paint; the finally block restores all three even if painting throws.
    if (getCurrentState() != null) {
      mxGraphics2DCanvas canvas = graphComponent.getCanvas();

      if (graphComponent.isAntiAlias())
        mxUtils.setAntiAlias((Graphics2D) g, true, false);

      float alpha = graphComponent.getPreviewAlpha();

      if (alpha < 1.0f)
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

      Graphics2D previousGraphics = canvas.getGraphics();
      Point previousTranslate = canvas.getTranslate();
      double previousScale = canvas.getScale();

      try {
        canvas.setScale(graphComponent.getGraph().getView().getScale());
        canvas.setTranslate(0, 0);
        canvas.setGraphics((Graphics2D) g);
        paintPreview(canvas);
      }
      finally {
        canvas.setScale(previousScale);
        canvas.setTranslate(previousTranslate.x, previousTranslate.y);
        canvas.setGraphics(previousGraphics);
      }
    }
  }

  @Override
  protected void paintPreview(mxGraphics2DCanvas canvas) {
    // Uses the component canvas, which paint has just pointed at the preview graphics.
    graphComponent.getGraphControl()
        .drawCell(graphComponent.getCanvas(), getCurrentState().getCell());
  }

  /**
   * @inheritdoc
   */
  public Object stop(boolean commit, MouseEvent e) {
    // Free-arrow mode ends with every drag, whether or not the preview was active.
    freeArrow = false;
    Object cell = null;
    if (getCurrentState() == null) {
      currentDraw = null;
      return null;
    }

    mmGraph graph = (mmGraph) graphComponent.getGraph();

    // Remove the previews from hardcoded connections to preview node
    ((mxICell)sourceState.getCell()).removeEdge((mxICell)branchPreview.getCell(), true);
    ((mxICell)sourceState.getCell()).removeEdge((mxICell)boxPreview.getCell(), true);

    boolean repaintNeeded = false;
    // Graph model updates are done here, outside of the updateState function.
    graph.getModel().beginUpdate();
    try {
      // pt is the last absolute point of the preview in screen coordinates. Example: x 300 at
      // scale 2 with translate x 10 becomes 300/2 − 10 = 140 in graph coordinates.
      if (commit && getCurrentState().getAbsolutePointCount() > 0) {
        mxPoint pt = getCurrentState().getAbsolutePoint(
            getCurrentState().getAbsolutePointCount() - 1);
        double scale = graph.getView().getScale();
        mxPoint tr = graph.getView().getTranslate();
        String style = graph.getModel().getStyle(getCurrentState().getCell());
        if (currentDraw == DrawMode.ARROW) {
          // An arrow is inserted only when a target vertex was found; a flow cell joined to a flow
          // cell becomes a flow chart connector. With no target only a repaint follows.
          if (targetState != null){
            // insert an arrow
            if (sourceState != null && sourceState.getCell() instanceof mmFlowCell
            		&& targetState.getCell() instanceof mmFlowCell)
                cell = graph.insertFlowChartConnector(
                        null, null, new CellProperties(), modelSourceNode, targetState.getCell(), style);
            else cell = graph.insertArrow(
                null, null, new CellProperties(), modelSourceNode, targetState.getCell(), style);
          } else {
            repaintNeeded = true;
          }
        } else if (currentDraw == DrawMode.BOX) {
          int x = (int) (pt.getX() / scale - tr.getX());
          int y = (int) (pt.getY() / scale - tr.getY());

          // Only insert the box branch if the drawn preview is long enough
          double sourceX = getCurrentState().getX();
          double sourceY = getCurrentState().getY();
          double targetX = getCurrentState().getX() + getCurrentState().getWidth() - 100.0 * scale ;
          double targetY = getCurrentState().getY() + getCurrentState().getHeight();
          double temp = Math.pow(targetX - sourceX, 2) + Math.pow(targetY - sourceY, 2);
          double length = Math.sqrt(temp);
          if (length/scale > 10) {
            // insert box branch in model
            mxICell edge = (mxICell) getCurrentState().getCell();
            cell = insertBoxBranch(commit, x, y, edge.getChildAt(1).getStyle());
          } else {
            repaintNeeded = true;
          }
        } else {
          // The last control point is the live mouse point that updateFreehand appends, so it is
          // dropped. If more than one point remains and the new last point lies within 10 (50/5)
          // of the dropped one, it is removed too. Example: dropped (200,100) and last (205,103)
          // are about 5.8 apart, so (205,103) goes.
          if (currentDraw == DrawMode.FREEHAND) {
            // Updates the list of control points
            mxGeometry geometry = ((mxCell) getCurrentState().getCell()).getGeometry();
            List<mxPoint> points = ((mxCell) getCurrentState().getCell()).getGeometry().getPoints();
            // Remove the last point because it's duplicated dynamically

            mxPoint lastPoint = null;
            mxPoint oneByLast = null;

            if (points.size() > 0) {
              lastPoint = points.remove(points.size() - 1);
            }
            if (points.size() > 1) {
              oneByLast = points.get(points.size() - 1);
            }
            if (lastPoint != null && oneByLast != null) {
              if (lastPoint.getPoint().distance(oneByLast.getPoint()) < FREEHAND_POINTS_DISTANCE / 5) {
                points.remove(points.size() - 1);
              }
            }

            geometry.setPoints(points);
          }

          // Work out where branches start from with regard to source
          // model node and target handle
          mxGeometry sourceGeometry = graph.getModel().getGeometry(sourceState.getCell());
          double targetHandlePosition = mxUtils.getDouble(sourceState.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, 0.5);
          int sourceX = (int)(sourceGeometry.getX() + (targetHandlePosition * sourceGeometry.getWidth()));
          int sourceY = (int)sourceGeometry.getCenterY();

          // Insert branches
          int newTargetX = (int)(pt.getX() / scale - tr.getX());
          int newTargetY = (int)(pt.getY() / scale - tr.getY());

          // Don't create a branch when the target is very close to the source,
          // and extend short branches to a minimum length.
          boolean commitChange = true;
          int minDistanceFromSource = 15;
          // A drop within 15 units of the source on both axes creates no branch.
          if (Math.abs(sourceX - newTargetX) < minDistanceFromSource &&
              Math.abs(sourceY - newTargetY) < minDistanceFromSource) {
            commitChange = false;
          }
          int deltaX = newTargetX - sourceX;
          int deltaY = newTargetY - sourceY;
          double length = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY));
          // Example: deltas (30,40) give length 50, which is below 60, so the direction (0.6,0.8)
          // scaled to 60 moves the target to the source plus (36,48). A zero length is reached
          // only when commitChange is already false.
          if (length < 60.0) {
            double normalizedDeltaX = ((double)deltaX / length);
            double normalizedDeltaY = ((double)deltaY / length);
            newTargetX = (int)(sourceX + (60.0 * normalizedDeltaX));
            newTargetY = (int)(sourceY + (60.0 * normalizedDeltaY));
          }

          // A branch from a floating idea is dropped when the release point, in screen
          // coordinates, falls inside the idea's own bounding box.
          if (sourceState.getCell() instanceof mmFloatingIdeaCell) {
            mmFloatingIdeaCell parent = (mmFloatingIdeaCell)modelSourceNode;
            mxCellState state = graphComponent.getGraph().getView().getState(parent);
            // Drop the branch if it ends inside the floating idea itself
            if (state != null && state.getBoundingBox() != null && getCurrentState() != null) {
              Rectangle rectangle = state.getBoundingBox().getRectangle();
              if (rectangle.contains(pt.getX(), pt.getY())) {
                commitChange = false;
              }
            }
          }

          if (commitChange) {
            // After insertion, the branch's geometry is replaced by the preview geometry, which
            // carries the trimmed freehand control points.
            cell = graph.insertBranch(null, null, new CellProperties(),
                modelSourceNode, newTargetX, newTargetY, style);

            // We also want to retain our freehand points...
            ((mxCell)cell).setGeometry(((mxCell) getCurrentState().getCell()).getGeometry());
          }
          else {
            repaintNeeded = true;
          }
        }
      }

      if (cell instanceof mxICell) {
        mxICell insertedCell = (mxICell) cell;
        mxICell source = insertedCell.getTerminal(true);
        mxICell target = insertedCell.getTerminal(false);
        // The new cell and its terminals are invalidated and the view validated so that they
        // render at once with the new edge.
        graph.getView().invalidate(cell);

        if (source != null) {
          graph.getView().invalidate(source);
        }
        if (target != null) {
          graph.getView().invalidate(target);
        }

        graph.getView().validate();
      }

      ((mmGraphComponent)graphComponent).updateDisplayList();
      if (repaintNeeded) {
        graphComponent.repaint();
      }
    }
    finally {
      graph.getModel().endUpdate();
    }

    // The arrow preview's bounds are captured here, before the preview fields are cleared below,
    // so its old area can be repainted.
    mxRectangle arrowDirtyRegion = null;

    if (arrowPreview != null) {
      arrowDirtyRegion = arrowPreview.getBoundingBox();
    }

    // Remove cell states whose cells are no longer in the model
    List<Object> statesToRemove = new ArrayList<Object>();
    for (Object modelcell : graph.getView().getStates().keySet()) {
      if (!graph.getModel().contains(modelcell)) {
        statesToRemove.add(modelcell);
      }
    }

    for (Object state : statesToRemove) {
      graph.getView().removeState(state);
    }

    // getCurrentState still works here because currentDraw and the preview states are cleared only
    // afterwards.
    mxRectangle dirty = graph.getPaintBounds(new Object[] {getCurrentState().getCell()});

    if (dirty != null) {
      graphComponent.getGraphControl().repaint(dirty.getRectangle());
    }

    if (arrowDirtyRegion != null) {
      graphComponent.getGraphControl().repaint(arrowDirtyRegion.getRectangle());
    }

    freehandPoints = null;
    targetState = null;
    currentDraw = null;
    sourceState = null;
    startPoint = null;
    branchPreview = null;
    boxPreview = null;
    arrowPreview = null;
    previewState = null;
    return cell;
  }

  /**
   * x and y are the drop point in graph coordinates. The returned value is the branch, not the
   * box.
   */
  private Object insertBoxBranch(boolean commit, int x, int y, String branchStyle) {
    mmGraph graph = (mmGraph) graphComponent.getGraph();

    double sourceX = targetHandlePoint.getX();
    // For an mxCell source, the side test uses the centre of the source geometry instead of the
    // screen handle point.
    if (sourceState.getCell() instanceof mxCell) {
      sourceX = ((mxCell)sourceState.getCell()).getGeometry().getCenterX();
    }

    mxGeometry boxGeometry;
    // A drop left of the source puts the box's left edge at x and a drop right of it puts the
    // right edge at x, so the box always extends from the drop point toward the source; in both
    // cases it is centred vertically on y.
    if (x < sourceX) {
      boxGeometry = new mxGeometry(x, y, mmConstants.DEFAULT_BOX_WIDTH, mmConstants.DEFAULT_BOX_HEIGHT);
      boxGeometry.translate(0, -mmConstants.DEFAULT_BOX_HEIGHT / 2);
    }
    else {
      boxGeometry = new mxGeometry(x, y, mmConstants.DEFAULT_BOX_WIDTH, mmConstants.DEFAULT_BOX_HEIGHT);
      boxGeometry.translate(-mmConstants.DEFAULT_BOX_WIDTH, -mmConstants.DEFAULT_BOX_HEIGHT / 2);
    }

    String boxStyle = branchStyle;
    // The box inherits the branch style, with its fill tinted from the stroke colour in the same
    // way as the preview box.
    String strokeColor =  mmUtils.getStyle(branchStyle, mxConstants.STYLE_STROKECOLOR);
    if (strokeColor != null) {
      boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_STROKECOLOR, strokeColor);

      // We now need to determine the background colour
      Color stroke = mmUtils.parseColour(strokeColor);
      if (stroke != null) {
        Color lighterShade = mmUtils.combine(Color.WHITE, stroke.brighter(), 0.75);
        boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FILLCOLOR, mxUtils.hexString(lighterShade));
      }
      else {
        boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_FILLCOLOR, "#ffffff");
      }
    }

    String zIndex = mmConstants.Z_ORDER_BOX;
    // Rounding, alignment and stroke width are taken from the default box style, overriding any
    // values inherited from the branch style.
    String rounded = mmUtils.getStyle(mmConstants.DEFAULT_BRANCHBOX_STYLE, mxConstants.STYLE_ROUNDED);
    String align = mmUtils.getStyle(mmConstants.DEFAULT_BRANCHBOX_STYLE, mxConstants.STYLE_ALIGN);
    String strokeWidth = mmUtils.getStyle(mmConstants.DEFAULT_BRANCHBOX_STYLE, mxConstants.STYLE_STROKEWIDTH);
    boxStyle = mxUtils.setStyle(boxStyle, mmConstants.STYLE_ZINDEX, zIndex);
    boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_ROUNDED, rounded);
    boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_ALIGN, align);
    boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_STROKEWIDTH, strokeWidth);
    // The handle position matches the side chosen for the geometry above.
    if (x < sourceX) {
      boxStyle = mxUtils.setStyle(boxStyle, mmConstants.STYLE_TARGET_HANDLE_POSITION, "0.0");
    }
    else {
      boxStyle = mxUtils.setStyle(boxStyle, mmConstants.STYLE_TARGET_HANDLE_POSITION, "1.0");
    }
    boxStyle = mxUtils.setStyle(boxStyle, mxConstants.STYLE_SHAPE, getGraphComponent().getLastBoxShape());

    mxCell box = new mmBranchBoxCell(new CellProperties(), boxGeometry, boxStyle);
    mxCell branch = (mxCell) graph.createBranch(null, null, null, modelSourceNode, box, branchStyle);

    // Marks the branch layout dirty so it is recomputed for the new terminals.
    if (branch instanceof mmBranchCell) {
      ((mmBranchCell)branch).getCellLayout().setDirty(true);
    }

    // The box is added before the branch so the branch's target exists; the terminals are then set
    // again through the model so those changes belong to the open model update.
    graph.addCell(box);
    graph.addCell(branch, null, null, modelSourceNode, box);
    graph.getModel().setTerminal(branch, box, false);
    graph.getModel().setTerminal(branch, modelSourceNode, true);

    ThemeSettings themeSettings = getGraphComponent().getThemeSettings();
    // When a theme is set, it restyles both cells; a font colour in the themed branch style is
    // copied onto the themed box style.
    if (themeSettings != null) {
      String branchStyle2 = themeSettings.getStyleForBranch((mmBranchCell)branch);
      String boxStyle2 = themeSettings.getStyleForBoxBranch((mmBranchBoxCell)box);
      graph.getModel().setStyle(branch, branchStyle2);

      // If a branch has a custom font colour, override it for the box
      String fontColour = mmUtils.getStyle(branchStyle2, mxConstants.STYLE_FONTCOLOR);
      if (fontColour == null) {
        graph.getModel().setStyle(box, boxStyle2);
      }
      else {
        boxStyle2 = mxUtils.setStyle(boxStyle2, mxConstants.STYLE_FONTCOLOR, fontColour);
        graph.getModel().setStyle(box, boxStyle2);
      }
    }

    return branch;
  }

  @Override
  protected Rectangle getDirtyRect(mxRectangle dirty) {
    Point pt = graphComponent.getGraphControl().getTranslate();

    if (pt.x == 0 && pt.y == 0) {
      if (dirty != null) {
        return dirty.getRectangle();
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  public final DrawMode getDraw() {
    return draw;
  }

  public final mmGraphComponent getGraphComponent() {
    return (mmGraphComponent)graphComponent;
  }

  /**
   * The grid-enabled test on the component decides whether update snaps the mouse point.
   */
  private boolean isSnapToGridEvent(MouseEvent e) {
    return graphComponent.isGridEnabledEvent(e);
  }

  public final boolean isFreeArrow() {
    return freeArrow;
  }

  public final void setFreeArrow(boolean freeArrowIn) {
    this.freeArrow = freeArrowIn;
  }

}
