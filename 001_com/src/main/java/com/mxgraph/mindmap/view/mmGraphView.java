/*
 * Adapts the JGraphX view to mind-map cells and gives every cell an mmCellState, which the casts
 * throughout this class rely on. validate runs the base pass and then a second pass that sizes
 * boundary (cloud) cells from their branches through updateCloud. The base point and bounds steps
 * skip these cells or send them to updateCloud. Label bounds, edge points and bounding boxes are
 * adjusted per cell kind: curved edges, straight edges, box branches, flow cells and icon-bearing
 * branches. Changing the scale first clears cached label bounds on vertex states so they are
 * rebuilt at the new scale.
 */
package com.mxgraph.mindmap.view;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.shape.mmCloudShape;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.shape.mxCurveLabelShape;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The view passes itself to mmCloudShape.createPoints as the StateResolver, so the cloud shape can
 * reach the states of the branches it encloses.
 */
public class mmGraphView extends mxGraphView implements mmCloudShape.StateResolver {
    /**
     * Read through isShadowsEnabled; setShadowsEnabled revalidates when the flag actually flips.
     */
    private boolean shadowsEnabled = true;

    public mmGraphView(mxGraph graphComponent) {
        super(graphComponent);
    }

    private static final transient Logger LOGGER = Logger.getLogger(mmGraphView.class);

    private void logThread() {
    }

    /**
     * Invalidates the cell and, if includeEdges is set, its connected edges
     * and any cloud cells at their other end.
     */
    public final void invalidate(Object cell, boolean recurse, boolean includeEdges, boolean orderChanged)
    {
        logThread();
        // The cell itself gets only the single-argument base invalidation; recurse is forwarded
        // only to the edge invalidations below.
        super.invalidate(cell);

        mxIGraphModel model = graph.getModel();
        if (includeEdges) {
            int edgeCount = model.getEdgeCount(cell);

            for (int i = 0; i < edgeCount; i++) {
                Object edge = model.getEdgeAt(cell, i);
                // For a self-loop both terminals are the cell, so isSource is true and the other
                // end resolves to the cell itself.
                boolean isSource = model.getTerminal(edge, true) == cell;
                // Terminal at the other end of the edge
                Object terminal = model.getTerminal(edge, !isSource);

                if (((mmGraph) graph).isCloudCell(terminal)) {
                    // includeEdges is false here, so the cloud's own edges are not followed and
                    // the walk stops one hop away from the cell.
                    invalidate(terminal, false, false, false);
                }

                // Edges are invalidated with includeEdges false for the same reason, so this never
                // recurses past the direct neighbours.
                invalidate(model.getEdgeAt(cell, i), recurse, false, false);
            }
        }
    }

    @Override
    public final void validate() {
        logThread();
        super.validate();
        Object cell = (currentRoot != null) ? currentRoot : graph.getModel().getRoot();
        // Cloud outlines are built from their branches' states, so they are computed in a second
        // pass after super.validate has updated those states.
        validateClouds(null, cell);
    }

    /**
     * Depth-first walk from the given cell that calls updateCloud on every cloud cell it reaches;
     * parentState is only passed down and is not read.
     */
    public final void validateClouds(mxCellState parentState, Object cell) {
        logThread();
        mxIGraphModel model = graph.getModel();
        mxCellState state = getState(cell, true);

        if (state != null) {
            if (((mmGraph) graph).isCloudCell(cell)) {
                updateCloud(state);
            }
        }

        // A cell without a state ends the walk for its subtree. Children of a collapsed cell are
        // skipped unless that cell is the current root, which is always expanded into.
        if (state != null && (!graph.isCellCollapsed(cell) || cell == currentRoot)) {
            int childCount = model.getChildCount(cell);
            for (int i = 0; i < childCount; i++) {
                validateClouds(state, model.getChildAt(cell, i));
            }
        }
    }

    public final void updateCloud(mxCellState state) {
        logThread();
        if (state == null) {
            return;
        }

        mmGraph graph = (mmGraph) state.getView().getGraph();
        if (graph.isCloudCell(state.getCell())) {
            // A cloud cell must be an mmBoundaryCell and its vertex shape must be an mmCloudShape;
            // these casts throw otherwise.
            Object[] branches = ((mmBoundaryCell) state.getCell()).getBranches().toArray();

            mmCloudShape shape = (mmCloudShape) ((mmCellState) state).getVertexShape();
            // The old rectangle is kept as the start of the dirty region, so both the previous and
            // the new cloud area get repainted.
            Rectangle dirty = state.getRectangle();

            // use all branches to build the list of points
            shape.createPoints(branches, this, getScale(), state);
            // get the bounding box
            mxRectangle boundingbox = shape.getBoundingBox();

            // A null bounding box means the shape produced no points; the state keeps the bounds
            // it already had.
            if (boundingbox != null) {
                dirty.add(boundingbox.getRectangle());
                state.setX(boundingbox.getX());
                state.setY(boundingbox.getY());
                state.setWidth(boundingbox.getWidth());
                state.setHeight(boundingbox.getHeight());
                state.setBoundingBox(boundingbox);
            } // else nothing to display so bounds should be correct as already set

            graph.addDirty(dirty);
        }
    }

    @Override
    public final mxRectangle validatePoints(mxCellState parentState, Object cell) {
        // cloud cells are handled by 'updateCloud'
        if (cell instanceof mmBoundaryCell) {
            return null;
        }

        //check if this is a boxbranch edge
        if (getGraph().getModel().isEdge(cell)) {
            mxCellState branchstate = getState(cell, true);
            // Box-branch adjustments on the edge state run before the base class computes its
            // points, so those points see the adjusted state.
            if (branchstate instanceof mmCellState) {
                ((mmCellState) branchstate).updateForBoxBranches();
            }
        }

        return super.validatePoints(parentState, cell);
    }

    @Override
    public final void updateLabelBounds(mxCellState state) {
        logThread();
        Object cell = state.getCell();

        String label;
        String text;
        mxRectangle realImgBounds;
        mxRectangle vertexBounds;
        mxRectangle textBounds;
        double[] insets;

        Map<String, Object> style = state.getStyle();

        // The edge cases are tested before the overflow check, so an edge with overflow=fill still
        // gets edge-style label bounds.
        if (((mmGraph) graph).isCurvedEdge(cell)) {
            mxCurveLabelShape labelShape = (mxCurveLabelShape) ((mmCellState) state).getLabelShape();

            // If the label or the curve label shape is missing, or the shape returns null, the
            // previous label bounds stay in place.
            if (state.getLabel() != null && labelShape != null) {
                textBounds = labelShape.updateLabelBounds(state.getLabel(), style);
                if (textBounds != null) {
                    state.setLabelBounds(textBounds);
                }
            }
        } else if (((mmGraph) graph).isStraightEdge(cell)) {

            label = state.getLabel();
            text = label;

            // Prefer the HTML label when present
            if (state instanceof mmCellState && ((mmCellState) state).getHtmlLabel() != null) {
                text = ((mmCellState) state).getHtmlLabel();
            }

            // Straight edges pass null as the vertex bounds, so the paint bounds are not clipped
            // to a box and depend on the text, the absolute offset and the previous label bounds.
            vertexBounds = mmUtils.getLabelPaintBounds(text, label, style, graph.isHtmlLabel(cell), state.getAbsoluteOffset(), null, state.getLabelBounds(), scale);
            state.setLabelBounds(vertexBounds);
        } else if (mxUtils.getString(style, mxConstants.STYLE_OVERFLOW, "").equals("fill")) {
            // Identifies the special case of the label covering the whole state
            state.setLabelBounds(new mxRectangle(state));
        } else if (state.getLabel() != null) {
            label = state.getLabel();
            text = label;

            // Prefer the HTML label when present
            if (state instanceof mmCellState && ((mmCellState) state).getHtmlLabel() != null) {
                text = ((mmCellState) state).getHtmlLabel();
            }

            // The label area is narrowed by the image stack plus padding, shifted right only for
            // right-aligned labels and otherwise trimmed from the right.
            if (state.getCell() instanceof mmBranchBoxCell) {
                //if we don't do this text will overlap image
                realImgBounds = ((mmGraph) graph).getImageStackSize(state.getCell());
                double realWidth = realImgBounds.getWidth();
                // fixed padding beside the image stack
                realWidth = realWidth + 15;
                // Example: a stack 40 wide gives 40 + 15 + 10 = 65, so at scale 2 the label is 130
                // narrower. A stack 0 wide gives only the 15 of padding.
                if (realImgBounds.getWidth() != 0) {
                    //non-zero means we have at least one image with width
                    realWidth = realWidth + 10;
                }

                vertexBounds = state;
                double newx = vertexBounds.getRectangle().getX();
                if (mxUtils.getString(style, mxConstants.STYLE_ALIGN, mxConstants.ALIGN_CENTER).equals(mxConstants.ALIGN_RIGHT)) {
                    newx += realWidth * scale;
                }

                vertexBounds = new mxRectangle(
                        newx,
                        vertexBounds.getRectangle().getY(),
                        vertexBounds.getRectangle().getWidth() - (realWidth * scale),
                        vertexBounds.getRectangle().getHeight());
            } else if (((mmGraph) graph).isFlowCell(cell)) {
                // the label fills the flow cell within its label insets
                vertexBounds = state;
                insets = ((mmCellState) state).getLabelInsets();
                // Insets are fractions of the cell size: 0 and 2 trim left and right, 1 and 3 trim
                // top and bottom. Example: a 100x50 cell at (0,0) with insets {0.1, 0.2, 0.1, 0.2}
                // gives a label box at (10,10) of size 80x30.
                vertexBounds = new mxRectangle(vertexBounds.getX() + (vertexBounds.getWidth() * insets[0]), vertexBounds.getY() + (vertexBounds.getHeight() * insets[1]), vertexBounds.getWidth() * (1 - insets[0] - insets[2]), vertexBounds.getHeight() * (1 - insets[1] - insets[3]));
            } else if (graph.getModel().isEdge(cell)) { //if we don't do this text will be placed way off in space
                // Edges that are neither curved nor straight also get null vertex bounds, so the
                // label is not confined to the edge's own state box.
                vertexBounds = null;
            } else {
                vertexBounds = state;
            }

            state.setLabelBounds(mmUtils.getLabelPaintBounds(text, label, style, graph.isHtmlLabel(cell), state.getAbsoluteOffset(), vertexBounds, state.getLabelBounds(), scale));
        }
    }

    @Override
    public final void validateBounds(mxCellState parentState, Object cell) {
        logThread();
        if (cell instanceof mmBoundaryCell) {
            updateCloud(getState(cell, true));
        } else {
            // Boundary cells skip the base bounds computation entirely and are sized from their
            // branches instead.
            super.validateBounds(parentState, cell);
        }
    }


    //overridden to get desired curve properties, e.g. curved edges
    @Override
    public final mxPoint getPoint(mxCellState state, mxGeometry geometry) {
        double x = state.getCenterX();
        double y = state.getCenterY();
        int pCount = state.getAbsolutePointCount();
        boolean point_store_ok = pCount > 0 ? true : false;
        mxPoint p0;
        mxPoint pe;
        mmGraph graph = (mmGraph) this.graph;

        if (point_store_ok && (geometry == null || geometry.isRelative())) {

            // Without a geometry the point sits halfway along the edge (0.5) with no sideways
            // offset.
            double x_rel = (geometry != null) ? geometry.getX() : 0.5;
            double y_rel = (geometry != null) ? geometry.getY() : 0;

            if (state instanceof mmCellState) {
                mmCellState mmState = (mmCellState) state;
                mxCurveShape curveShape = mmState.getEdgeShape();

                // curved edge
                if (curveShape != null && state.getAbsolutePoint(0) != null && state.getAbsolutePoint(pCount - 1) != null) {

                    // find orientation - if we are looking from right hand side of screen
                    // or left hand side of screen
                    double orientated = 1;
                    // An edge that runs right to left flips the sign, so a positive y_rel moves
                    // the point to the mirrored side of the curve.
                    if (state.getAbsolutePoint(0).getX() > state.getAbsolutePoint(pCount - 1).getX()) {
                        orientated = -1;
                    }

                    // The parallel line at fraction x_rel supplies a point on the core curve, and
                    // its end point serves as a direction. Adding (dy, -dx) times y_rel*scale
                    // moves the point sideways to the curve.
                    mxLine p = curveShape.getCurve().getCurveParallel(mxCurve.CORE_CURVE, x_rel);
                    x = p.getX() + (p.getEndPoint().getY() * y_rel * scale) * orientated;
                    y = p.getY() - (p.getEndPoint().getX() * y_rel * scale) * orientated;
                } else if (graph.isStraightEdge(state.getCell()))
                {
                    Rectangle bounding_box = null;

                    // With four points the label centres on the box around the two inner points.
                    // Example: inner points (100,50) and (100,150) give (100,100).
                    if (pCount == 4) // bounds of the two inner points
                    {
                        for (int i = 1; i < state.getAbsolutePointCount() - 1; i++) {
                            mxPoint edge_bound = state.getAbsolutePoint(i);
                            if (edge_bound != null) {
                                if (bounding_box == null) {
                                    bounding_box = new Rectangle((int) edge_bound.getX(), (int) edge_bound.getY(), 0, 0);
                                } else {
                                    bounding_box.add(new Point((int) edge_bound.getX(), (int) edge_bound.getY()));
                                }
                            }
                        }
                    } else if (pCount == 3) // elbow with a single bend
                    {
                        // With three points the label centres on whichever segment meets the bend
                        // along the elbow's first direction. Example: a vertical elbow (0,0),
                        // (80,0), (80,60) matches p1 and p2 in y and gives (40,0). If neither
                        // segment matches, the box stays null.
                        String orientation = mxUtils.getString(state.getStyle(), mxConstants.STYLE_ELBOW);

                        mxPoint p1 = state.getAbsolutePoint(0), p2 = state.getAbsolutePoint(1), p3 = state.getAbsolutePoint(2);
                        if (orientation != null && p1 != null && p2 != null && p3 != null)
                        {
                            // Coordinates are compared within a tolerance because computed points
                            // rarely match exactly; the box itself uses int-truncated coordinates.
                            final double nearly_zero = 0.0001;
                            if(orientation.equalsIgnoreCase("vertical"))
                            {
                                if((Math.abs(p2.getY() - p1.getY()) < nearly_zero)) //p2 == p1
                                {
                                    bounding_box = new Rectangle((int)p2.getX(), (int)p2.getY(), 0, 0);
                                    bounding_box.add( new Point((int)p1.getX(), (int)p1.getY()) );
                                }
                                else if ( (Math.abs(p2.getY() - p3.getY())< nearly_zero) )//p2 == p3
                                {
                                    bounding_box = new Rectangle((int)p2.getX(), (int)p2.getY(), 0, 0);
                                    bounding_box.add( new Point((int)p3.getX(), (int)p3.getY()) );
                                }
                            }
                            else
                            {
                                if( (Math.abs(p2.getX() - p1.getX()) < nearly_zero)) //p2 == p1
                                {
                                    bounding_box = new Rectangle((int)p2.getX(), (int)p2.getY(), 0, 0);
                                    bounding_box.add( new Point((int)p1.getX(), (int)p1.getY()) );
                                }
                                else if ( (Math.abs(p2.getX() - p3.getX())< nearly_zero))//p2 == p3
                                {
                                    bounding_box = new Rectangle((int)p2.getX(), (int)p2.getY(), 0, 0);
                                    bounding_box.add( new Point((int)p3.getX(), (int)p3.getY()) );
                                }
                            }
                        }
                    } else
                    {
                        // Any other count, for example 2, 1 or 5 or more, spans the first and last
                        // points. With a single point both reads hit index 0.
                        mxPoint edge_source = state.getAbsolutePoint(0);
                        mxPoint edge_target = state.getAbsolutePoint(pCount - 1);

                        if (edge_source == null) {
                            mxPoint p = new mxPoint(state.getCenterX(), state.getCenterY()); // graph.getPoint cannot be used here as it would recurse
                            state.setAbsolutePoint(0, p); //we have to set points otherwise this code is entered every time
                            bounding_box = new Rectangle(p.getPoint());
                        } else {
                            bounding_box = new Rectangle(edge_source.getPoint());
                        }

                        if (edge_target == null) {
                            mxPoint p = new mxPoint(state.getCenterX(), state.getCenterY());
                            state.setAbsolutePoint(pCount - 1, p);
                            bounding_box.add(p.getPoint());
                        } else {
                            bounding_box.add(edge_target.getPoint());
                        }
                    }

                    // This fallback is reached when a three-point elbow has no style, a missing
                    // point or no matching segment, or when both inner points of a four-point edge
                    // are null.
                    if (bounding_box == null) // no bounds, use the first point
                    {
                        mxPoint join_point = state.getAbsolutePoint(0);
                        if (join_point != null) {
                            x = join_point.getX();
                            y = join_point.getY();
                        }
                    } else {
                        mxPoint p = new mxPoint(bounding_box.getCenterX(), bounding_box.getCenterY());
                        x = p.getX();
                        y = p.getY();
                    }

                } else
                {

                    // Other edge kinds map (x_rel, y_rel) onto the straight line from the first to
                    // the last point, scaled by the terminal distance.
                    p0 = state.getAbsolutePoint(0);
                    pe = state.getAbsolutePoint(state.getAbsolutePointCount() - 1);

                    if (p0 != null && pe != null) {
                        mxPoint pt = graph.relativeToAbsolutePoint(p0.getX(), p0.getY(), pe.getX() - p0.getX(), pe.getY() - p0.getY(), state.getTerminalDistance(), x_rel, y_rel);
                        x = pt.getX();
                        y = pt.getY();
                    }

                }
            } else
            {
                p0 = state.getAbsolutePoint(0);
                pe = state.getAbsolutePoint(state.getAbsolutePointCount() - 1);

                if (p0 != null && pe != null) {
                    mxPoint pt = graph.relativeToAbsolutePoint(p0.getX(), p0.getY(), pe.getX() - p0.getX(), pe.getY() - p0.getY(), state.getTerminalDistance(), x_rel, y_rel);
                    x = pt.getX();
                    y = pt.getY();
                }
            }

            // Half the scaled geometry size is subtracted so a box of that size is centred on the
            // computed point. Example: 20x10 at scale 2 shifts the point by (-20,-10).
            if (geometry != null) {
                x = x - (geometry.getWidth() * scale / 2);
                y = y - (geometry.getHeight() * scale / 2);
            }

        }

        if (geometry != null) {
            // The offset is applied in every branch, including absolute geometry, and is
            // multiplied by the current scale.
            mxPoint offset = geometry.getOffset();

            if (offset != null) {
                x = x + (offset.getX() * scale);
                y = y + (offset.getY() * scale);
            }

        }

        return new mxPoint(x, y);

    }

    @Override
    public final mxCellState createState(Object cell) {
        logThread();
        // Every state is an mmCellState, which the unchecked casts in this class depend on.
        return new mmCellState(this, cell, graph.getCellStyle(cell));
    }

    @Override
    public final void updateEdgeBounds(mxCellState state) {
        logThread();
        super.updateEdgeBounds(state);
        mmGraph tmpGraph = (mmGraph) graph;
        mxPoint p0;
        mxPoint pe;

        // Only curved edges are changed after the base update. Terminal distance is the
        // straight-line distance between the first and last points, and the length comes from the
        // validated curve.
        if (tmpGraph.isCurvedEdge(state.getCell())) {
            List<mxPoint> cell_point_list = state.getAbsolutePoints();

            if (cell_point_list != null && cell_point_list.size() > 0) {
                p0 = cell_point_list.get(0);
                pe = cell_point_list.get(cell_point_list.size() - 1);

                if (p0 != null && pe != null)
                {
                    if (p0.getX() == pe.getX() && p0.getY() == pe.getY())
                    {
                        // Coinciding end points give a terminal distance of 0 without the square
                        // root.
                        state.setTerminalDistance(0);
                    }
                    else
                    {
                        double dx = pe.getX() - p0.getX();
                        double dy = pe.getY() - p0.getY();
                        state.setTerminalDistance(Math.sqrt(dx * dx + dy * dy));
                    }

                    mxCurveShape shape = ((mmCellState) state).getEdgeShape();

                    if (shape != null)
                    {
                        shape.validateCurve(cell_point_list, getScale(), state.getStyle());
                        mxCurve curve = shape.getCurve();
                        // The array holds one entry per consecutive pair. A null point is skipped:
                        // its slot stays 0 and the next segment is measured from the last non-null
                        // point. Example: (0,0), (3,4), (3,10) gives [5, 6], with terminal
                        // distance about 10.44.
                        double segments[] = new double[cell_point_list.size()-1];

                        mxPoint pt = p0;
                        if (curve != null)
                        {
                            for (int i = 1; i < cell_point_list.size(); i++)
                            {
                                mxPoint tmp = cell_point_list.get(i);

                                if (tmp != null)
                                {
                                    double dx = pt.getX() - tmp.getX();
                                    double dy = pt.getY() - tmp.getY();

                                    double segment = Math.sqrt(dx * dx + dy * dy);
                                    segments[i - 1] = segment;

                                    pt = tmp;
                                }
                            }
                            // the length is that of the core curve
                            state.setLength(curve.getCurveLength(mxCurve.CORE_CURVE));
                            state.setSegments(segments);
                        }
                        else
                        {
                            // Without a curve the length is reset to 0 and the segments are left
                            // untouched; without an edge shape neither is changed.
                            state.setLength(0);
                        }
                    }
                }
                else
                {
                    // Missing end points remove the edge's state.
                    removeState(state.getCell()); // end points are missing, drop the state
                }
            }
        }

    }

    public final void setShadowsEnabled(boolean value) {
        logThread();
        boolean oldValue = shadowsEnabled;

        if (shadowsEnabled != value) {
            shadowsEnabled = value;

            // Revalidation happens only when the value changes and events are enabled, but the
            // event below fires on every call, even when the value is unchanged.
            if (isEventsEnabled()) {
                revalidate();
            }
        }
        fireEvent(new mxEventObject("shadowsEnabled", "value", shadowsEnabled, "previousValue", oldValue));
    }

    public final boolean isShadowsEnabled() {
        return shadowsEnabled;
    }

    @Override
    public final mxRectangle updateBoundingBox(mxCellState state) {
        // The base box is computed first; for curved edges the state's bounding box is also
        // widened to cover the curve, then padding is added to the returned box.
        mxRectangle bbox = super.updateBoundingBox(state);

        if (((mmGraph) graph).isCurvedEdge(state.getCell()) && ((mmCellState) state).getEdgeShape() != null) {
            mxCurve curve = ((mmCellState) state).getEdgeShape().getCurve();
            mxRectangle bounds;

            if (curve != null) {
                bounds = state.getBoundingBox();
                // The curve can bulge beyond the straight points, so its bounds are merged in,
                // plus the shadow offset and one scaled pixel.
                bounds.add(curve.getBounds());

                // add room for a drop shadow
                bounds.setWidth(bounds.getWidth() + mxConstants.SHADOW_OFFSETX);
                bounds.setHeight(bounds.getHeight() + mxConstants.SHADOW_OFFSETY);

                bounds.grow(1 * scale);
            }
        }

        // Icon and selection padding is applied to every cell kind, after the curve handling.
        addIconsPadding(state, bbox);

        // Adds special strokewidth for selection to the stroke
        bbox.grow(mmUtils.getSelectionStrokeWidth(scale));

        return bbox;
    }

    /**
     * Branch cells grow on all sides when task icons are shown or they carry a non-empty icon
     * list. Boxes, flow cells and floating text gain 16*scale of height only. A branch node grows
     * only while its first edge is selected.
     */
    private void addIconsPadding(mxCellState state, mxRectangle bbox) {
        if (state.getCell() instanceof mmBranchCell) {
            CellProperties properties = PropertyUtilities.getCellProperties((mmBranchCell) state.getCell());
            // Branch cells without properties get no icon padding.
            if (properties != null) {
                boolean iconsVisible = false;

                if (((mmGraph) graph).isShowTaskIcon()) {
                    iconsVisible = true;
                } else {
                    if (((mmGraph) graph).isShowIcons()) {
                        Object value = properties.get("com.callavo.gaia.cell.icons");
                        if (value instanceof List) {
                            List<?> icons = (List) value;
                            if (icons.size() > 0) {
                                iconsVisible = true;
                            }
                        }
                    }
                }

                if (iconsVisible) {
                    double buffer = mxConstants.DEFAULT_LABEL_BUFFER;
                    // maximum icon size
                    buffer += Math.max(32, 32);
                    // The padding is the label buffer plus 32 for the largest icon, scaled; at
                    // scale 0.5 the box grows by half that on each side.
                    buffer *= scale;
                    bbox.grow(buffer);
                }
            }
        } else if (state.getCell() instanceof mmBranchBoxCell ||
                state.getCell() instanceof mmFlowCell ||
                state.getCell() instanceof mmFloatingTextCell)
        {
            bbox.setHeight(bbox.getHeight() + (16.0 * scale));
        } else if (state.getCell() instanceof mmBranchNodeCell) {
            // if the node's edge is selected we inflate the node
            // so the selection does not cut it off
            if (((mmBranchNodeCell) state.getCell()).getEdgeCount() > 0
                    && getGraph().isCellSelected(((mmBranchNodeCell) state.getCell()).getEdgeAt(0))) {
                bbox.setHeight(bbox.getHeight() + (16.0 * scale));
            }
        }
    }

    @Override
    public final mxPoint transformControlPoint(mxCellState state, mxPoint pt) {
        // Control points of flow connectors and relationships are stored relative to the line
        // between the two terminal centres; both terminals must have states or the centre lookups
        // fail.
        if (state.getCell() instanceof mmFlowConnectorCell || state.getCell() instanceof mmRelationshipCell) {
            mxCellState source = getState(((mxICell) state.getCell()).getTerminal(true));
            mxCellState target = getState(((mxICell) state.getCell()).getTerminal(false));

            double x1 = source.getCenterX();
            double y1 = source.getCenterY();
            double x2 = target.getCenterX();
            double y2 = target.getCenterY();
            double dx = x2 - x1;
            double dy = y2 - y1;
            // Coinciding terminal centres give a length of 0, which is passed on as is.
            double len = Math.sqrt(dx * dx + dy * dy);

            mxPoint result = ((mmGraph) graph).relativeToAbsolutePoint(x1, y1, dx, dy, len, pt.getX(), pt.getY());

            return result;
        } else {
            return super.transformControlPoint(state, pt);
        }
    }

    public final void clearStates() {
        // Empties the state map directly, without invalidating cells or firing any event.
        states.clear();
    }

    public final void setTempScaleSuppressEvents(double newScale) {
        // Sets the scale field alone, skipping the label cache clearing, revalidation and scale
        // events that setScale performs.
        scale = newScale;
    }

    @Override
    public final void setScale(double value) {
        // Cached label bounds are cleared before rescaling so updateLabelBounds recomputes them at
        // the new scale instead of reusing old-scale values.
        claerLabelCache();
        super.setScale(value);
    }

    @Override
    public final void scaleAndTranslate(double scale, double dx, double dy) {
        claerLabelCache();
        super.scaleAndTranslate(scale, dx, dy);
    }

    /**
     * Only states with a vertex shape lose their label bounds; edge states keep theirs.
     */
    private void claerLabelCache() {
        Iterator<mxCellState> it = this.states.values().iterator();
        while (it.hasNext()) {
            mxCellState state = it.next();
            if (state instanceof mmCellState && ((mmCellState) state).getVertexShape() != null) {
                state.setLabelBounds(null);
            }
        }
    }

    @Override
    public final void clear(Object cell, boolean force, boolean recurse) {
        super.clear(cell, force, recurse);
        // Listeners receive the cleared cell after the base class has removed its states.
        fireEvent(new mxEventObject("stateCleared", "cell", cell));
    }
}
