package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for calculating positions of the map from top down.
 */
public class MapLocaliser implements ILayoutStage {

    /**
     * Each branch's child subtrees are localised first, parent before child. The main branch is
     * localised afterwards, and its height is then summed from the child end locations set here.
     */
    public final mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings) {
        if (map == null) {
            throw new IllegalArgumentException("Parameter map can not be null");
        }

        if (layoutSettings == null) {
            throw new IllegalArgumentException("Parameter layoutSettings can not be null");
        }

        final List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();
        for (final Object floatingIdea : map.getFloatingIdeas()) {
            branches.clear();

            for (int i = 0; i < ((mxCell) floatingIdea).getEdgeCount(); i++) {
                final mxICell edge = ((mxCell) floatingIdea).getEdgeAt(i);
                if (edge instanceof mmBranchCell) {
                    if (!(edge.getTerminal(true).equals(floatingIdea))) {
                        continue;
                    }

                    if (edge.isVisible() && ((mmBranchCell) edge).getTarget() != null) {
                        branches.add((mmBranchCell) edge);
                    }
                }
            }

            for (final mmIStructureCell mainBranch : branches) {
                for (final mmIStructureCell childBranch : ((mmBranchCell) mainBranch).getVisibleChildren()) {
                    branchTraverseAndLocalise((mmBranchCell) childBranch, mainBranch);
                }

                //for branches connected to the float idea, set them to be positioned localised around the float.
                localiseAndRefreshMainBranches((mmBranchCell) mainBranch, (mxCell) floatingIdea);
            }
        }

        return map;
    }

    private void branchTraverseAndLocalise(final mmBranchCell branch, final Object parent) {
        localiseCleanBranches(branch, parent);

        for (final mmIStructureCell child : branch.getVisibleChildren()) {
            branchTraverseAndLocalise((mmBranchCell) child, branch);
        }
    }

    /**
     * Runs the main branch localisation and refreshes the branches descendant bounds.
     * @param mainBranch A child branch of a floating idea
     * @param centralIdea The floating idea the main branch is connected with
     */
    private void localiseAndRefreshMainBranches(final mmBranchCell mainBranch, final mxCell centralIdea) {
        localiseMainBranch(mainBranch, centralIdea);
        updateDescendantBounds(mainBranch);
    }

    /**
     * Localises the start and end position of the branch.
     * @param mainBranch -- a child branch of a floating idea
     * @param centralIdea -- the floating idea connected to the main branch.
     */
    private void localiseMainBranch(final mmBranchCell mainBranch, final mxCell centralIdea) {
        double newX;
        // A main branch whose current end lies left of the idea's centre points left with a
        // negative width, otherwise right. Y is reset to 0.
        if (centralIdea.getGeometry().getCenterX() > mainBranch.getCellLayout().getEndLocation().getX()) {
            newX = -Math.abs(mainBranch.getCellLayout().getBranchBounds().getWidth());
        } else {
            newX = Math.abs(mainBranch.getCellLayout().getBranchBounds().getWidth());
        }

        mainBranch.getCellLayout().setStartLocation(new Point2D.Double());
        mainBranch.getCellLayout().setEndLocation(new Point2D.Double(newX, 0));
    }

    /**
     * This function sets the relative start and end locations of a branch, with the start at the origin.
     * A single child without a box branch is lined up horizontally; otherwise its vertical offset is kept.
     * @param branch -- The current branch to position.
     * @param parent -- The branches parent.
     */
    private void localiseCleanBranches(final mmBranchCell branch, final Object parent) {
        //position start and end points
        branch.getCellLayout().setStartLocation(new Point2D.Double(0, 0));
        // The start is set to the origin first, so the end X becomes the absolute value of the old
        // end X. An only child without a box gets Y 0. Every other branch keeps its old end Y.
        if (parent instanceof mmBranchCell && ((mmBranchCell) parent).getVisibleChildren().size() == 1
                && branch.getBoxBranch() == null) {
            //its the only branch so line them up.
            branch.getCellLayout().setEndLocation(
                    new Point2D.Double(Math.abs(branch.getCellLayout().getStartLocation().getX()
                            - branch.getCellLayout().getEndLocation().getX()), 0));
        } else {
            //the branch has siblings or a box branch, so keep its vertical offset.
            branch.getCellLayout()
                    .setEndLocation(
                            new Point2D.Double(Math.abs(branch.getCellLayout().getStartLocation().getX()
                                    - branch.getCellLayout().getEndLocation().getX()), branch.getCellLayout()
                                    .getEndLocation().getY()
                                    - branch.getCellLayout().getStartLocation().getY()));
        }
    }

    /**
     * Updates the descendants bounds for a branch.
     * @param mainBranch main branch
     */
    private void updateDescendantBounds(final mmBranchCell mainBranch) {
        // The summed end Y values are zero or negative, as set by the bounds stage, so negating
        // them gives a positive height. For example, -80 and then -30 give a height of 110. The
        // width is kept and the origin is reset.
        final double height = -getHighestBranch(mainBranch, 0);

        mainBranch.getCellLayout().setDescendantBounds(
                new Rectangle2D.Double(0, 0, mainBranch.getCellLayout().getDescendantBounds().getWidth(), height));
    }

    /**
     * Sums the y end locations down the chain of last visible children, used for the map height.
     * @param mainBranch the branch to traverse
     * @param height the height counted so far
     * @return the accumulated height
     */
    private double getHighestBranch(final mmBranchCell mainBranch, final double height) {
        double newHeight;

        int size = mainBranch.getVisibleChildren().size();
        newHeight = height;

        if (size > 0) {
            final mmIStructureCell cell = mainBranch.getVisibleChildren().get(size - 1);

            // The sum stops at the first last child that is not a branch.
            if (cell instanceof mmBranchCell) {
                newHeight += ((mmBranchCell) cell).getCellLayout().getEndLocation().getY();

                newHeight = getHighestBranch((mmBranchCell) cell, newHeight);
            }
        }

        return newHeight;
    }
}
