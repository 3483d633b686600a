package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.shape.mxCurveLabelShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class holds branch curve/polyline utilities.
 */
public final class BranchPolyUtils {

    /**
     * A small pixel gap: 4 for box branches, and SMALL_GAP / 2 (integer division, 2) when
     * outlining bounds.
     */
    private static final int SMALL_GAP = 4;

    private static final int DEFAULT_FONT_WIDTH = 32;
    private static final int DEFAULT_FONT_HEIGHT = 20;
    /**
     * Fraction of the branch's horizontal span used for its first control point when the source is
     * an ordinary branch.
     */
    private static final double BRANCH_WIDTH_PERCENTAGE = 0.05;
    /**
     * Larger fraction used when the source is a floating idea or a box branch.
     */
    private static final double ROOT_WIDTH_PERCENTAGE = 0.2;

    /**
     * private Constructor.
     */
    private BranchPolyUtils() {
        super();
    }

    /**
     * This method wraps calls to Bezier methods.
     *
     * @param branch         The branch.
     * @param layoutSettings The layout settings.
     * @return The curve points.
     */
    public static List<mxPoint> getBranchShapePoints(mmBranchCell branch, LayoutSettings layoutSettings) {
        List<mxPoint> newPoints = new ArrayList<mxPoint>();
        List<mxPoint> controls = BranchCurveUtils.getBranchShapePoints(branch, branch.getGeometry().getPoints(), layoutSettings);
        // At organic level 4 the first curve control is dropped. A single control is always kept.
        if (4 == layoutSettings.getOrganicLevel() && controls.size() > 1) {
            controls.remove(0);
        }
        Point2D startLocation = branch.getCellLayout().getStartLocation();
        // The initial control is reshaped only when the geometry has no user-placed points.
        if (branch.getGeometry().getPoints() == null || branch.getGeometry().getPoints().isEmpty()) {
            controls = updateInitialControlPoint(branch, controls, startLocation);
        }
        newPoints.addAll(controls);
        return newPoints;
    }

    /**
     * Update the initial control point.
     *
     * @param branch        The branch.
     * @param controls      The controls.
     * @param startLocation The start location.
     * @return The list of control points.
     */
    private static List<mxPoint> updateInitialControlPoint(mmBranchCell branch, List<mxPoint> controls, Point2D startLocation) {
        double width;
        // Example: start x 100 and end x 300 give width 40 for a floating-idea or box source, and
        // 10 otherwise. Width is negative for branches drawn leftwards.
        if ((branch.getSource() instanceof mmFloatingIdeaCell) || (branch.getSource() instanceof mmBranchBoxCell)) {
            width = ROOT_WIDTH_PERCENTAGE * (branch.getCellLayout().getEndLocation().getX() - startLocation.getX());
        } else {
            width = BRANCH_WIDTH_PERCENTAGE * (branch.getCellLayout().getEndLocation().getX() - startLocation.getX());
        }
        mxPoint previousPoint = new mxPoint((Point2D) startLocation.clone());
        mxPoint newPoint = null;

        for (mxPoint control : controls) {
            // Finds the first control whose x step from the previous point exceeds width in
            // width's direction. If none does, the controls are returned unchanged.
            if ((width > 0 && control.getX() - previousPoint.getX() > width) || (width < 0 && control.getX() - previousPoint.getX() < width)) {
                newPoint = calcNewControlFromWidth(startLocation, previousPoint, control, width);
                previousPoint = control;
                break;
            }
            previousPoint = control;
        }
        List<mxPoint> newControls;
        if (newPoint == null) {
            newControls = controls;
        } else {
            // subList is a view of controls, so the insertion below also lands in controls. The
            // kept range starts one before the matched control.
            newControls = controls.subList(Math.max(0, controls.indexOf(previousPoint) - 1), controls.size());
            newControls.add(0, newPoint);
        }
        return newControls;
    }

    /**
     * Build an updated control point from edges.
     *
     * @param startLocation The start location.
     * @param previousPoint The previous point.
     * @param control       The control.
     * @param width         The branch width.
     * @return The updated control.
     */
    private static mxPoint calcNewControlFromWidth(Point2D startLocation, mxPoint previousPoint, mxPoint control, double width) {
        mxLine line;
        // Equal whole-number x would give a vertical line, so the line is taken from the start
        // location instead.
        if ((int) previousPoint.getX() == (int) control.getX()) {
            line = new mxLine(new mxPoint(startLocation), control);
        } else {
            line = new mxLine(previousPoint, control);
        }
        double grad = (line.getEndPoint().getY() - line.getPoint().getY()) / (line.getEndPoint().getX() - line.getPoint().getX());
        // A zero x difference still gives an infinite gradient, so the line origin is moved to the
        // start location and the gradient is recomputed.
        if (Double.isInfinite(grad)) {
            line.setX(startLocation.getX());
            line.setY(startLocation.getY());
            grad = (line.getEndPoint().getY() - line.getPoint().getY()) / (line.getEndPoint().getX() - line.getPoint().getX());
        }
        // Evaluates the line at x = start + width. Example: previous (100,50), control (120,70),
        // start x 100, width 10 give gradient 1, coeff -50, result (110,60).
        double coeff = line.getPoint().getY() - grad * line.getPoint().getX();
        double newX = startLocation.getX() + width;
        double newY = grad * newX + coeff;
        return new mxPoint(newX, newY);
    }


    /**
     * This method finds the dimensions for the label.
     *
     * @param branch         The branch.
     * @param branchStyle    The style for the branch.
     * @param showTasks      true if showing tasks.
     * @param layoutsettings The layout settings.
     * @return The label dimensions.
     */
    public static Point2D getLabelDimensions(mmBranchCell branch, Map<String, Object> branchStyle, boolean showTasks, LayoutSettings layoutsettings) {
        Point2D labelDimension;
        // Box branches skip label measurement and get a fixed 32 x 4 size.
        if (branch.getBoxBranch() == null) {
            if (branch.getLabel() != null && branch.getLabel().length() > 0) {
                mxRectangle labelBounds;
                if (PropertyUtilities.hasHtmlLabel(branch)) {
                    // For HTML labels, width is the sum of each styled run's width, with each
                    // run's font derived from the previous one. Height is the tallest run.
                    Font font = mmUtils.getFont(branch.getStyle(), branch.getLabel(), null, 1.0);
                    FontMetrics fm = mxUtils.getFontMetrics(font);
                    int width = 0;
                    int height = fm.getHeight();
                    List<String[]> labelStyleMap = PropertyUtilities.getHTMLLabelStyleMapping(branch);
                    for (String[] stringStyle : labelStyleMap) {
                        String plain = stringStyle[0];
                        String textstyle = stringStyle[1];

                        font = mmUtils.getFont(textstyle, plain, font, 1.0);
                        fm = mxUtils.getFontMetrics(font);
                        width += fm.stringWidth(plain);
                        height = Math.max(height, fm.getHeight());
                    }
                    // getLabelSize supplies the rectangle only. Its size is replaced by the run
                    // totals.
                    labelBounds = mxUtils.getLabelSize(branch.getLabel(), branchStyle, false, 1.0);
                    labelBounds.setWidth(width);
                    labelBounds.setHeight(height);
                } else {
                    labelBounds = mxUtils.getLabelSize(branch.getLabel(), branchStyle, false, 1.0);
                }
                int styleValue = layoutsettings.getOrganicLevel();
                double additional;
                // Organic levels 4, 5 and 6 add a vertical label buffer.
                if (styleValue == 6 || styleValue == 5 || styleValue == 4) {
                    additional = mxConstants.DEFAULT_LABEL_BUFFER;
                } else {
                    additional = 0;
                }
                labelDimension = new Point2D.Double(labelBounds.getWidth() + mxCurveLabelShape.LABEL_BUFFER, labelBounds.getHeight() + additional);
            } else {
                // An empty label is sized from the font size, which must parse as an integer. The
                // default of 20 gives a height of 25.4.
                double height = (1.27 * (Integer.parseInt(mmUtils.getStyle(branch.getStyle(), mxConstants.STYLE_FONTSIZE, Integer
                        .toString(DEFAULT_FONT_HEIGHT)))));
                labelDimension = new Point2D.Double(DEFAULT_FONT_WIDTH, height);
            }
        } else {
            labelDimension = new Point2D.Double(DEFAULT_FONT_WIDTH, SMALL_GAP);
        }

        CellProperties cellProperties = PropertyUtilities.getCellProperties(branch);

        if (null != cellProperties) {
            Object value = cellProperties.get("com.callavo.gaia.cell.icons");
            if (value instanceof List) {
                // Each icon adds 36 to the width, so 2 icons add 72. Height is raised to at least
                // 32 plus the label buffer.
                labelDimension.setLocation(labelDimension.getX() + (((List<?>) value).size() * 36),
                        Math.max(labelDimension.getY(), DEFAULT_FONT_WIDTH + mxConstants.DEFAULT_LABEL_BUFFER));
            }
        }

        if (showTasks) {
            // Tasks reserve one more 36-wide slot with the same minimum height.
            labelDimension.setLocation(labelDimension.getX() + 36, Math.max(labelDimension.getY(), DEFAULT_FONT_WIDTH + mxConstants.DEFAULT_LABEL_BUFFER));
        }

        return labelDimension;
    }

    /**
     * This method finds the start point for the label.
     *
     * @param branch          The branch.
     * @param labelDimensions The label dimensions.
     * @param controls        The branch controls.
     * @return The start point.
     */
    public static mxPoint getLabelStartPoint(mmBranchCell branch, Point2D labelDimensions, List<mxPoint> controls) {
        // Reversed so the walk runs from the branch end toward its start.
        List<mxPoint> endToStart = new ArrayList<mxPoint>();
        for (int ctrlIndex = controls.size() - 1; ctrlIndex > -1; ctrlIndex--) {
            endToStart.add(controls.get(ctrlIndex));
        }
        return getPointAtLengthForBranch(branch, labelDimensions.getX(), endToStart);
    }

    /**
     * Walks the branch from its end towards its start and returns the point at which
     * the walked length reaches the given length.
     *
     * @param branch   The branch.
     * @param length   The length to walk along the branch.
     * @param controls The Branch controls
     * @return The new point.
     */
    private static mxPoint getPointAtLengthForBranch(mmBranchCell branch, double length, List<mxPoint> controls) {
        Point2D startLocation = branch.getCellLayout().getStartLocation();
        mxPoint previousPoint = new mxPoint((Point2D) startLocation.clone());
        mxPoint newPoint = null;

        // The walk begins at the end location. The value set just above is never read.
        previousPoint = new mxPoint(branch.getCellLayout().getEndLocation());
        // Appends the start location to the caller's list so the walk can reach the branch start.
        controls.add(new mxPoint(branch.getCellLayout().getStartLocation()));

        double accumulatedLength = 0;

        for (mxPoint control : controls) {
            double newLength = accumulatedLength
                    + Math.sqrt(Math.pow(control.getX() - previousPoint.getX(), 2) + Math.pow(control.getY() - previousPoint.getY(), 2));
            // Returns null when the whole branch is shorter than |length|.
            if (newLength > Math.abs(length)) {
                newPoint = calcNewControl(previousPoint, control, Math.abs(length) - accumulatedLength);
                if (branch.getBoxBranch() == null) {
                    // Lifts the point above the curve by the label buffer, or by 4 for box
                    // branches.
                    newPoint.setY(newPoint.getY() - mxConstants.DEFAULT_LABEL_BUFFER);
                } else {
                    newPoint.setY(newPoint.getY() - SMALL_GAP);
                }
                break;
            } else {
                accumulatedLength = newLength;
                previousPoint = control;
            }
        }
        return newPoint;

    }

    /**
     * Build an updated control point.
     *
     * @param previousPoint The previous point.
     * @param control       The control.
     * @param length        The length.
     * @return The updated control.
     */
    private static mxPoint calcNewControl(mxPoint previousPoint, mxPoint control, double length) {
        // Moves length along the direction from previous to control. Example: from (0,0) toward
        // (3,4), length 2.5 gives (1.5,2).
        double theta = Math.atan2(control.getY() - previousPoint.getY(), control.getX() - previousPoint.getX());

        double newX = Math.cos(theta) * length;
        double newY = Math.sin(theta) * length;
        return new mxPoint(previousPoint.getX() + newX, previousPoint.getY() + newY);
    }

    /**
     * This method finds the bounds of all child objects for a branch.
     *
     * @param graph          The graph.
     * @param branch         The branch.
     * @param layoutSettings The layout settings.
     * @return The bounds.
     */
    public static Rectangle2D getBranchChildObjectBounds(mmGraph graph, mmBranchCell branch, LayoutSettings layoutSettings) {
        Rectangle2D branchObjectBounds = null;
        double scale = graph.getView().getScale();
        mxPoint trans = graph.getView().getTranslate();

        if (branch.getBoxBranch() != null) {

            branchObjectBounds = getBoxBounds(graph, branch, branchObjectBounds, scale, trans);
        }

        if (branchObjectBounds != null) {
            // Re-centres the box bounds on the branch end location and keeps their size.
            branchObjectBounds.setRect(branch.getCellLayout().getEndLocation().getX() - branchObjectBounds.getWidth() / 2,
                    branch.getCellLayout().getEndLocation().getY() - branchObjectBounds.getHeight() / 2, branchObjectBounds.getWidth(), branchObjectBounds
                            .getHeight());
        }

        mxCellState branchState = graph.getView().getState(branch);

        // Returns null when the branch has neither a box nor child images in an mmCellState.
        if (branchState instanceof mmCellState && branch.getChildImages().size() > 0) {
            branchObjectBounds = getImageBounds(branch, layoutSettings, branchObjectBounds, scale, trans, branchState);
        }

        return branchObjectBounds;
    }

    /**
     * This method finds the bounds of the images placed along the branch curve.
     *
     * @param branch           The branch containing image cells.
     * @param layoutSettings   The layout settings.
     * @param branchObjectBounds The bounds of the branch objects.
     * @param scale            The scale.
     * @param trans            The translation.
     * @param branchState      The branch state.
     * @return the new Rectangle2D containing the union of all this nodes branch objects graphics.
     */
    private static Rectangle2D getImageBounds(mmBranchCell branch, LayoutSettings layoutSettings, Rectangle2D branchObjectBounds, double scale, mxPoint trans,
                                              mxCellState branchState) {
        Rectangle2D returnBounds = branchObjectBounds;
        List<mxPoint> scaledPoints = new ArrayList<mxPoint>();
        // Curve points are scaled into view units. The start and end locations bracket them, and
        // null points are skipped.
        scaledPoints.add(new mxPoint(branch.getCellLayout().getStartLocation().getX() * scale, branch.getCellLayout().getStartLocation().getY() * scale));
        List<mxPoint> newPoints = BranchCurveUtils.getBranchShapePoints(branch, branch.getGeometry().getPoints(), layoutSettings);

        for (int ptIndex = 0; ptIndex < newPoints.size(); ptIndex++) {
            if (newPoints.get(ptIndex) != null) {
                scaledPoints.add(new mxPoint(newPoints.get(ptIndex).getX() * scale, newPoints.get(ptIndex).getY() * scale));
            }
        }
        scaledPoints.add(new mxPoint(branch.getCellLayout().getEndLocation().getX() * scale, branch.getCellLayout().getEndLocation().getY() * scale));

        ((mmCellState) branchState).getEdgeShape().getCurve().updateCurve(scaledPoints);

        for (mmImageCell image : branch.getChildImages()) {
            Rectangle2D imgBounds = (Rectangle2D) image.getGeometry().getRectangle().clone();
            int orientation = 1;
            // Leftward branches flip the sign so image offsets stay on the same side of the curve.
            if (branch.getCellLayout().getStartLocation().getX() > branch.getCellLayout().getEndLocation().getX()) {
                orientation = -1;
            }
            double offsetX = image.getGeometry().getX();
            double offsetY = image.getGeometry().getY();

            mxLine parallel = ((mmCellState) branchState).getEdgeShape().getCurve().getCurveParallel(mxCurve.CORE_CURVE, offsetX);

            // The parallel's end point is taken as a direction. (y, -x) is its perpendicular,
            // scaled by the image's y offset.
            double newX = parallel.getX() + parallel.getEndPoint().getY() * offsetY * scale * orientation;
            double newY = parallel.getY() - parallel.getEndPoint().getX() * offsetY * scale * orientation;
            if (image.getGeometry() != null && image.getGeometry().getOffset() != null) {
                newX += image.getGeometry().getOffset().getX() * scale;
                newY += image.getGeometry().getOffset().getY() * scale;
            }
            mxPoint location = new mxPoint(newX, newY);

            // Converts back to model units and centres the image on the computed point.
            location.setX(location.getX() / scale - image.getGeometry().getWidth() / 2);
            location.setY(location.getY() / scale - image.getGeometry().getHeight() / 2);
            imgBounds.setRect(location.getX(), location.getY(), imgBounds.getWidth(), imgBounds.getHeight());

            if (returnBounds == null) {
                returnBounds = (Rectangle2D) imgBounds.clone();
            } else {
                returnBounds = returnBounds.createUnion(imgBounds);
            }

        }
        return returnBounds;
    }

    /**
     * This method finds the bounds of any box branch objects.
     *
     * @param graph            The graph.
     * @param branch           The branch to check.
     * @param branchObjectBounds The current branch bounds.
     * @param scale            The scale.
     * @param trans            The translation.
     * @return The branch box bounds.
     */
    private static Rectangle2D getBoxBounds(mmGraph graph, mmBranchCell branch, Rectangle2D branchObjectBounds, double scale, mxPoint trans) {
        Rectangle2D returnBounds = branchObjectBounds;
        // Pads the box by half the branch spacing on every side. Example: spacing 20 adds 10 per
        // side and 20 to each dimension.
        double offset = (double) graph.getLayoutSettings().getBranchSpacing() / 2;
        if (branch.getBoxBranch().getGeometry() != null) {
            returnBounds = (Rectangle2D) branch.getBoxBranch().getGeometry().getRectangle().clone();

            returnBounds.setRect(returnBounds.getX() - offset, returnBounds.getY() - offset, returnBounds.getWidth() + 2 * offset, returnBounds.getHeight() + 2 * offset);
        }

        getBoxBoundsFromView(graph, branch, scale, returnBounds);

        return returnBounds;
    }

    /**
     * This method gets the bounds of the shape behind the box branch object.
     *
     * @param graph         The graph.
     * @param branch        The branch.
     * @param scale         The scale factor.
     * @param returnBounds  The current bounds for the branch.
     */
    public static void getBoxBoundsFromView(mmGraph graph, mmBranchCell branch, double scale, Rectangle2D returnBounds) {
        mxCellState branchBoxView = graph.getView().getState(branch.getBoxBranch());
        if (branchBoxView instanceof mmCellState) {
            // The border order is top, left, bottom, right, in view units. Dividing by scale gives
            // model units.
            double[] border = ((mmCellState) branchBoxView).getVertexShapeBorder();

            double top = border[0] / scale;
            double left = border[1] / scale;
            double bottom = border[2] / scale;
            double right = border[3] / scale;

            // Grows returnBounds in place, so the caller's rectangle changes.
            returnBounds.setRect(returnBounds.getX() - left, returnBounds.getY() - top, returnBounds.getWidth() + left + right, returnBounds.getHeight() + top
                    + bottom);
        }
    }

    /**
     * This method puts a correct point at the label start point.
     *
     * @param labelHeight The label height.
     * @param polyLabel   The label points.
     * @param newPoints   The modified points.
     * @param labelStartPoint The start point for the label.
     * @return The PolyLine points
     */
    public static List<mxPoint> addLabelStartPointToCurve(double labelHeight, List<mxPoint> polyLabel, List<mxPoint> newPoints, mxPoint labelStartPoint) {
        // Mutates the caller's point. labelHeight is added back wherever the point is stored,
        // leaving a net shift of the label buffer.
        labelStartPoint.setY(labelStartPoint.getY() - labelHeight + mxConstants.DEFAULT_LABEL_BUFFER);

        List<mxPoint> pointsWithLabel = new ArrayList<mxPoint>();
        boolean found = false;
        // Walks from the end and inserts the label start after the point whose segment crosses its
        // x, in either direction. Stopping at index 1 keeps pointIndex - 1 valid. Index 0 is added
        // after the loop.
        for (int pointIndex = newPoints.size() - 1; pointIndex > 0; pointIndex--) {
            pointsWithLabel.add(newPoints.get(pointIndex));
            if (!found
                    && ((newPoints.get(pointIndex).getX() >= labelStartPoint.getX() && newPoints.get(pointIndex - 1).getX() < labelStartPoint.getX())
                    || (newPoints.get(pointIndex).getX() <= labelStartPoint.getX() && newPoints.get(pointIndex - 1).getX() > labelStartPoint.getX()))) {
                pointsWithLabel.add(labelStartPoint);
                found = true;
            }
        }
        // newPoints must not be empty.
        pointsWithLabel.add(newPoints.get(0));
        // Restores start-to-end order.
        Collections.reverse(pointsWithLabel);
        List<mxPoint> fullPoints = new ArrayList<mxPoint>();
        found = false;
        // The last point is excluded here and appended after the loop to both lists.
        for (int pointIndex = 0; pointIndex < pointsWithLabel.size() - 1; pointIndex++) {
            if (found) {
                polyLabel.add((mxPoint) pointsWithLabel.get(pointIndex).clone());
            }
            // Whole-number x equality marks the label start, so any point sharing that x is
            // replaced as well.
            if ((int) pointsWithLabel.get(pointIndex).getX() == (int) labelStartPoint.getX()) {
                fullPoints.add(new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
                polyLabel.add(new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
                found = true;
            } else {
                fullPoints.add(pointsWithLabel.get(pointIndex));
            }
        }
        // With no crossing, the label start is put first and polyLabel receives every point.
        if (!found) {
            polyLabel.add(0, new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
            for (int pointIndex = 0; pointIndex < pointsWithLabel.size() - 1; pointIndex++) {
                polyLabel.add(pointIndex + 1, (mxPoint) pointsWithLabel.get(pointIndex).clone());
            }
            fullPoints.add(0, new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
        }
        polyLabel.add((mxPoint) pointsWithLabel.get(pointsWithLabel.size() - 1).clone());
        fullPoints.add(pointsWithLabel.get(pointsWithLabel.size() - 1));
        return fullPoints;
    }

    /**
     * This method adds points to the polyline list for the bounds.
     *
     * @param polyline           The polyline to add points to.
     * @param isRight            true if this is a right branch.
     * @param branchObjectBounds The objects bounds.
     * @param startLocation      The branch location.
     * @return The updated list of polyline points.
     */
    public static List<mxPoint> getPolyLinesForBounds(List<mxPoint> polyline, boolean isRight, Rectangle2D branchObjectBounds, Point2D startLocation) {
        // Outline points are added only when the bounds lie wholly behind the start location.
        // Otherwise the polyline is returned unchanged.
        if (isRight && (branchObjectBounds.getX() + branchObjectBounds.getWidth() < startLocation.getX())) {
            polyline.add(new mxPoint(branchObjectBounds.getX() - SMALL_GAP / 2, branchObjectBounds.getY() + branchObjectBounds.getHeight() - SMALL_GAP
                    / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth(), branchObjectBounds.getY() + branchObjectBounds.getHeight()
                    + SMALL_GAP / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth() + SMALL_GAP / 2, branchObjectBounds.getY() + SMALL_GAP / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + SMALL_GAP / 2, branchObjectBounds.getY()));
            polyline.add(new mxPoint(branchObjectBounds.getX() - SMALL_GAP / 2, branchObjectBounds.getY() + branchObjectBounds.getHeight() - SMALL_GAP
                    / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth() + SMALL_GAP / 2, branchObjectBounds.getY() + SMALL_GAP / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() - SMALL_GAP / 2, branchObjectBounds.getY() + branchObjectBounds.getHeight() - SMALL_GAP
                    / 2));
        } else if (!isRight && branchObjectBounds.getX() > startLocation.getX()) {
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth() - SMALL_GAP / 2, branchObjectBounds.getY()
                    + branchObjectBounds.getHeight()));
            polyline.add(new mxPoint(branchObjectBounds.getX(), branchObjectBounds.getY() + branchObjectBounds.getHeight() + SMALL_GAP / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + SMALL_GAP / 2, branchObjectBounds.getY() + SMALL_GAP / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth() + SMALL_GAP / 2, branchObjectBounds.getY()));
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth() - SMALL_GAP / 2, branchObjectBounds.getY()
                    + branchObjectBounds.getHeight()));
            polyline.add(new mxPoint(branchObjectBounds.getX() + SMALL_GAP / 2, branchObjectBounds.getY() + SMALL_GAP / 2));
            polyline.add(new mxPoint(branchObjectBounds.getX() + branchObjectBounds.getWidth() - SMALL_GAP / 2, branchObjectBounds.getY()
                    + branchObjectBounds.getHeight()));
        }
        return polyline;
    }

    /**
     * This method finds a point at X on a branch.
     *
     * @param branch The branch to check.
     * @param pointX The point X position.
     * @return The new point on the branch.
     */
    public static mxPoint getPointOnBranchAtX(mmBranchCell branch, double pointX) {
        Point2D startPoint = branch.getCellLayout().getStartLocation();
        // Width is measured from the branch start. A negative value targets points to its left.
        double width = (pointX - startPoint.getX());
        mxPoint previousPoint = new mxPoint(startPoint);
        // Falls back to the end location when no poly point lies beyond pointX.
        mxPoint newPoint = new mxPoint((Point2D) branch.getCellLayout().getEndLocation().clone());

        for (mxPoint control : branch.getCellLayout().getBranchPoly()) {
            if ((width > 0) && (control.getX() - startPoint.getX() > width) || ((width < 0) && (control.getX() - startPoint.getX() < width))) {
                newPoint = calcNewControlFromWidth(startPoint, previousPoint, control, width);
                break;
            }
            previousPoint = control;
        }
        return newPoint;
    }

}
