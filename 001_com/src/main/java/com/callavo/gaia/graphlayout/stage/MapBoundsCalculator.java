package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.shape.mxCurveLabelShape;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BoundsCalculator is used to gather branch size information in relation to a specific ideas branch position.
 */
public class MapBoundsCalculator implements ILayoutStage {
    private static final int MAIN_BRANCH_LEVEL = 1;

    /**
     * Minimum label height used for a box branch that has no view state.
     */
    private static final int MIN_LABEL_SPACE = 4;

    private transient LayoutSettings currentlayoutSettings;
    private transient mmGraph currentMap;

    /**
     * Stores the map and settings in fields that the helper methods read, so one instance must not
     * run two layouts at the same time. Each floating idea is processed separately, and branches
     * is reused after being cleared for each one.
     */
    public final mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings) {
        if (map == null) {
            throw new IllegalArgumentException("Parameter map can not be null");
        }

        if (layoutSettings == null) {
            throw new IllegalArgumentException("Parameter layoutSettings can not be null");
        }

        this.currentlayoutSettings = layoutSettings;
        this.currentMap = map;

        final List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

        for (final Object floatingIdea : map.getFloatingIdeas()) {
            branches.clear();

            for (int i = 0; i < ((mxCell) floatingIdea).getEdgeCount(); i++) {
                final mxICell edge = ((mxCell) floatingIdea).getEdgeAt(i);

                if (edge instanceof mmBranchCell) {
                    // Only edges whose source is this floating idea count as main branches. Edges
                    // arriving at the idea are skipped.
                    if (!(edge.getTerminal(true).equals(floatingIdea))) {
                        continue;
                    }

                    // Hidden branches and branches without a target are never measured, so their
                    // cached layout stays unchanged.
                    if (edge.isVisible() && ((mmBranchCell) edge).getTarget() != null) {
                        branches.add((mmBranchCell) edge);
                    }
                }
            }

            for (final mmIStructureCell mainBranch : branches) {
                ((mmBranchCell) mainBranch).getCellLayout().setLevel(MAIN_BRANCH_LEVEL);

                branchDepthTraverseAndQuantify((mmBranchCell) mainBranch);
            }
        }

        return map;
    }

    /**
     * Recursive call used to calculate and cache the size and positional information of the branches in the map.
     * @param branch the branch that drives the traversal
     */
    private void branchDepthTraverseAndQuantify(final mmBranchCell branch) {
        // Children are measured before their parent (post-order), because
        // calculateSingleChildBounds and calculateLocalPosition read the child's branch and
        // descendant bounds, which must already be set.
        for (final mmIStructureCell child : branch.getVisibleChildren()) {
            ((mmBranchCell) child).getCellLayout().setLevel(branch.getCellLayout().getLevel() + 1);

            // Recursive call.
            branchDepthTraverseAndQuantify((mmBranchCell) child);
        }

        // Check if branch is dirty and needs re-layout.
        if (branch.getCellLayout().isDirty()) {
            // A dirty branch is measured from scratch. A clean branch takes its descendant bounds
            // from the current view instead.
            collectLocalBranchPositionAndDimensions(branch);
        } else {
            final mxRectangle brBounds = this.currentMap.getBoundingBox(branch, true, false);
            // Descendant bounds are taken from the view only when there are two or more visible
            // children. With zero or one child the previously cached descendant bounds stay.
            if (branch.getVisibleChildren() != null && branch.getVisibleChildren().size() > 1) {
                final Object[] subTree = this.currentMap.getSubtrees(branch.getVisibleChildren().toArray()).toArray();
                final mxRectangle subTreeBounds = this.currentMap.getBoundsForCells(subTree, true, true, false);

                if (subTreeBounds != null) {
                    // The subtree rectangle is extended upward by the label height. For example, y
                    // 50 and height 100 with a 20 high label become y 30 and height 120.
                    final double labelHeight = getLabelDimensions(branch).getY();
                    branch.getCellLayout().setDescendantBounds(new Rectangle2D.Double(
                            subTreeBounds.getRectangle().getX(), subTreeBounds.getRectangle().getY() - labelHeight,
                            subTreeBounds.getRectangle().getWidth(), subTreeBounds.getRectangle().getHeight()
                                    + labelHeight));
                }
            }
            // brBounds is only checked for presence. The stored branch bounds are always
            // recomputed and are never taken from the view.
            if (brBounds != null) {
                branch.getCellLayout().setBranchBounds(calculateBranchBounds(branch));
            }
        }
    }

    /**
     * Analyzes the branch to find the dimensions of itself and its descendants.
     * @param branch -- branch to analyze
     */
    private void collectLocalBranchPositionAndDimensions(final mmBranchCell branch) {
        branch.getCellLayout().setBranchBounds(calculateBranchBounds(branch));
        branch.getCellLayout().setDescendantBounds(calculateDescendantBounds(branch));
        if (branch.getVisibleChildren().size() > 0) {
            calculateSpacingAndHeight(branch);
        }
    }

    /**
     * Calculates the bounds of the branch itself.
     * @param branch Branch Cell
     * @return bounds of the branch
     */
    private Rectangle2D calculateBranchBounds(final mmBranchCell branch) {
        // The base width comes from the organic level and the base height from the branch spacing.
        // Both are truncated to int.
        int defaultBranchWidth = (int) BranchStamp.getDefaultBranchDimensions(
                this.currentlayoutSettings.getOrganicLevel()).getX();
        final int defaultBranchHeight = this.currentlayoutSettings.getBranchSpacing();
        Rectangle2D branchBounds = new Rectangle2D.Double(0, 0, defaultBranchWidth, defaultBranchHeight);

        // Add the central idea size.
        if (branch.getParentCell() instanceof mmFloatingIdeaCell) {
            // A main branch also spans half the central idea's width. For example, an idea 120
            // wide adds 60.
            defaultBranchWidth +=
                    (int) (((mmFloatingIdeaCell) branch.getParentCell()).getGeometry().getRectangle().getWidth() / 2.0);
            branchBounds.setRect(0, 0, defaultBranchWidth, defaultBranchHeight);
        }

        // Add the branch box size.
        if (branch.getSource() instanceof mmBranchBoxCell) {
            defaultBranchWidth +=
                    (int) (((mmBranchBoxCell) branch.getSource()).getGeometry().getRectangle().getWidth() / 2.0);
            branchBounds.setRect(0, 0, defaultBranchWidth, defaultBranchHeight);
        }

        final Point2D labelSize = getLabelDimensions(branch);
        double addHeight = 0;
        double addWidth = 0;

        // For box branches getLabelDimensions returns LABEL_BUFFER in both directions, so the box
        // size decides the height.
        if (branch.getBoxBranch() != null) {
            // This is a text box.
            addHeight = 0;
            final double scale = currentMap.getView().getScale();

            if (currentMap.getView().getState(branch.getBoxBranch()) != null) {
                // Could be null if the branch isnt visible.
                Rectangle2D boxBounds = (Rectangle2D) this.currentMap.getView().getState(branch.getBoxBranch())
                        .getRectangle().clone();
                // The view state is refreshed before the box rectangle is read. Dividing by the
                // view scale turns view pixels into model units. For example, a box 80 high at
                // scale 2 gives 40.
                this.currentMap.updateTextBoxBranchBox(branch.getBoxBranch());
                boxBounds = (Rectangle2D) this.currentMap.getView().getState(branch.getBoxBranch()).getRectangle()
                        .clone();

                addHeight = Math.max(labelSize.getY(), boxBounds.getHeight() / scale);
                addWidth = boxBounds.getWidth() / 2.0 / scale;
            } else {
                // Use local branch box sizing.
                addHeight = Math.max(labelSize.getY(), MIN_LABEL_SPACE);
            }

            // Spacing is added above and below the box. With spacing 10 and a 40 high box, the
            // height is 10 + 40 + 20 = 70.
            addHeight += 2 * this.currentlayoutSettings.getBranchSpacing();
        } else if (branch.getChildImages().size() > 0) {
            // This label has objects attached so include the size.
            final Point2D objectSize = getChildObjectBounds(branch);
            addHeight = Math.max(labelSize.getY(), objectSize.getY());
            // Images sit beside the label, so the widths add up and the taller of the two sets the
            // height.
            addWidth = labelSize.getX() + objectSize.getX();
        } else {
            // Simple label branch.
            addHeight = labelSize.getY();
            addWidth = labelSize.getX();
        }

        // Grow the bounds by the label, image or box size.
        branchBounds.setRect(0, 0, branchBounds.getWidth() + addWidth, branchBounds.getHeight() + addHeight);

        return branchBounds;
    }

    /**
     * Calculates the size of the branches descendants.
     * @param branch -- the branch to calculate
     * @return Rectangle2D describing the descendants bounds.
     */
    private Rectangle2D calculateDescendantBounds(final mmBranchCell branch) {
        Rectangle2D descBounds = new Rectangle2D.Double();
        final List<mmIStructureCell> childBranches = branch.getVisibleChildren();

        if (childBranches.size() == 1) {
            descBounds = calculateSingleChildBounds((mmBranchCell) childBranches.get(0));
        } else if (childBranches.size() > 1) {
            descBounds = calculateChildrensBounds(childBranches);
        }

        return descBounds;
    }

    /**
     * Calculates single branch child bounds.
     * @param childBranch child branch
     * @return bounds of children
     */
    private Rectangle2D calculateSingleChildBounds(final mmBranchCell childBranch) {
        // Reads the child's cached bounds, so the child must already have been measured.
        final Rectangle2D childBounds = childBranch.getCellLayout().getBranchBounds();
        final Rectangle2D childDescBounds = (Rectangle2D) childBranch.getCellLayout().getDescendantBounds().clone();
        Rectangle2D descBounds = new Rectangle2D.Double();

        // With exactly one child structure the two rectangles are unioned. Otherwise the widths
        // are summed and the larger height is kept. The heights are compared as truncated ints, so
        // a difference below 1 counts as equal and the branch height wins.
        if (childBranch.getChildStructures().size() == 1) {
            Rectangle2D.union(childBounds, childDescBounds, descBounds);
        } else if ((int) childDescBounds.getHeight() > (int) childBounds.getHeight()) {
            descBounds = new Rectangle2D.Double(childDescBounds.getX(), childDescBounds.getY(),
                    childDescBounds.getWidth() + childBounds.getWidth(), childDescBounds.getHeight());
        } else {
            descBounds = new Rectangle2D.Double(childDescBounds.getX(), childDescBounds.getY(),
                    childDescBounds.getWidth() + childBounds.getWidth(), childBounds.getHeight());
        }

        return descBounds;
    }

    /**
     * Calculates the combined bounds of all the children within a branch.
     * @param childBranches children branches
     * @return children bounds
     */
    private Rectangle2D calculateChildrensBounds(final List<mmIStructureCell> childBranches) {
        // Starts from an empty rectangle, so no children give 0 by 0.
        Rectangle2D descBounds = new Rectangle2D.Double();

        for (final mmIStructureCell child : childBranches) {
            final Rectangle2D childDescBounds = calculateSingleChildBounds((mmBranchCell) child);

            descBounds = compareAndCombineBoundsVertically(descBounds, childDescBounds);
        }

        return descBounds;
    }

    /**
     * compares and combines 2 bounds rectangles.
     * @param bounds1 first rectangle
     * @param bounds2 second rectangle
     * @return combined bounds
     */
    private Rectangle2D compareAndCombineBoundsVertically(final Rectangle2D bounds1, final Rectangle2D bounds2) {
        Rectangle2D combinedBounds;
        // Stacks the two rectangles vertically: heights add and the wider width wins. For example,
        // 100x30 and 80x50 give 100x80. The positions of the inputs are dropped and the result is
        // at the origin.
        if (bounds2.getWidth() > bounds1.getWidth()) {
            combinedBounds = new Rectangle2D.Double(0, 0, bounds2.getWidth(), bounds1.getHeight() + bounds2.getHeight());
        } else {
            combinedBounds = new Rectangle2D.Double(0, 0, bounds1.getWidth(), bounds1.getHeight() + bounds2.getHeight());
        }

        return combinedBounds;
    }

    /**
     * Calculates the size of the branches label.
     * @param branch the branch to calculate.
     * @return the size of the label.
     */
    private Point2D getLabelDimensions(final mmBranchCell branch) {
        Point2D labelDimension;

        // Box branches, null labels and blank labels all get a LABEL_BUFFER square. Measured
        // labels get LABEL_BUFFER added to the width only. Text is measured at scale 1.0, so the
        // result is in model units.
        if (branch.getBoxBranch() != null || branch.getLabel() == null || branch.getLabel().trim().length() == 0) {
            labelDimension = new Point2D.Double(mxCurveLabelShape.LABEL_BUFFER, mxCurveLabelShape.LABEL_BUFFER);
        } else {
            final Map<String, Object> style = this.currentMap.getCellStyle(branch);
            final mxRectangle labelSize = mxUtils.getLabelSize(branch.getLabel(), style, false, 1.0);
            labelDimension = new Point2D.Double(mxCurveLabelShape.LABEL_BUFFER + labelSize.getWidth(),
                    labelSize.getHeight());
        }

        return labelDimension;
    }

    /**
     * Calculates the bounds of all the images that are children and immediate connected to the branch.
     * @param branch branch for which the image bounds are needed
     * @return size of the image bounds
     */
    private Point2D getChildObjectBounds(final mmBranchCell branch) {
        // Images are laid side by side: widths are summed and the tallest one sets the height.
        // With no images the result is 0 by 0.
        Rectangle2D objectBounds = new Rectangle2D.Double();

        for (final mmImageCell childObject : branch.getChildImages()) {
            final double currentWidth = objectBounds.getWidth();
            final Rectangle2D childObjectBounds = (Rectangle2D) childObject.getGeometry().getRectangle().clone();

            if (objectBounds.getHeight() > childObjectBounds.getHeight()) {
                objectBounds.setRect(objectBounds.getX(), objectBounds.getY(), currentWidth
                        + childObjectBounds.getWidth(), objectBounds.getHeight());
            } else {
                objectBounds.setRect(objectBounds.getX(), objectBounds.getY(), currentWidth
                        + childObjectBounds.getWidth(), childObjectBounds.getHeight());
            }
        }

        return new Point2D.Double(objectBounds.getWidth(), objectBounds.getHeight());
    }

    /**
     * Calculates the spacing and space required of the children.
     * @param branch the branch to calculate.
     */
    private void calculateSpacingAndHeight(final mmBranchCell branch) {
        // Each sibling is placed below the previous one. For heights 30 and 50 the offsets are 0,
        // then -30, and the running offset ends at -80.
        double siblingOffset = 0 ;

        for (final mmIStructureCell sibling : branch.getVisibleChildren()) {
            calculateLocalPosition(siblingOffset, (mmBranchCell) sibling);
            siblingOffset -= calculateSingleChildBounds((mmBranchCell) sibling).getHeight();
        }
    }

    /**
     * The end X equals the branch width and the start is the origin. A box branch taller than its
     * descendants moves the end down by half the box height: a 40 high box shifts it by 20.
     */
    private void calculateLocalPosition(final double siblingOffset, final mmBranchCell sibling) {
        Point2D newEndLocation = new Point2D.Double(sibling.getCellLayout().getBranchBounds().getWidth(), siblingOffset);

        if (sibling.getBoxBranch() != null
                && (sibling.getBoxBranch().getGeometry().getHeight()
                        > sibling.getCellLayout().getDescendantBounds().getHeight())) {
            newEndLocation.setLocation(newEndLocation.getX(), newEndLocation.getY()
                    - (sibling.getBoxBranch().getGeometry().getHeight() / 2.0));
        }

        sibling.getCellLayout().setStartLocation(new Point2D.Double(0, 0));
        sibling.getCellLayout().setEndLocation(newEndLocation);
    }

}
