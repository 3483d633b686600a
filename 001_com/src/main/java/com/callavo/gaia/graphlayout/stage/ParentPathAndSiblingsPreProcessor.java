package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxRectangle;
import com.callavo.gaia.graphlayout.LayoutSettings;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Dirtiness is used to allow the system to query if these branch and its children has moved and
 * therefore requires re-calculation on its size and position. We pre-process the map so we
 * can cache all of the branches that needs calculation and work out parent paths so we know which
 * part of a branches children remain unchanged. Clean branches get their cached bounds from the
 * current view.
 */
public final class ParentPathAndSiblingsPreProcessor extends AbstractPreProcessor {
    private transient mmGraph currentMap;

    @Override
    public mmGraph execute(final mmGraph map, final LayoutSettings layoutSettings) {
        if (map == null) {
            throw new IllegalArgumentException("Parameter map can not be null");
        }

        if (layoutSettings == null) {
            throw new IllegalArgumentException("Parameter layoutSettings can not be null");
        }

        this.currentMap = map;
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

            for (final mmIStructureCell branch : branches) {
                locateDirty((mmBranchCell) branch);
            }
        }
        return map;
    }

    /**
     * Recursive call to traverse down a tree from a root branch marking the branches that need updating.
     * @param branch -- branch to traverse down from
     */
    private void locateDirty(final mmBranchCell branch) {
        // Children are the visible branch edges at this branch's target, excluding the branch
        // itself.
        final List<mmBranchCell> children = new ArrayList<mmBranchCell>();

        if (branch.getTarget() != null) {
            for (int childIndex = 0; childIndex < branch.getTarget().getEdgeCount(); childIndex++) {
                if (branch.getTarget().getEdgeAt(childIndex) instanceof mmBranchCell
                        && branch.getTarget().getEdgeAt(childIndex) != branch
                        && branch.getTarget().getEdgeAt(childIndex).isVisible()) {
                    children.add((mmBranchCell) branch.getTarget().getEdgeAt(childIndex));
                }
            }

            // The order is stored only when there are children. A branch whose children are all
            // gone keeps whatever order was stored before.
            if (!children.isEmpty()) {
                //we have kids so store them for quick retrieval later.
                branch.setChildBranchOrder(children);
            }
        }

        // Children are resolved first, so their dirty state is final before the parent checks it.
        for (final mmBranchCell child : children) {
            //traverse down a branches depth marking dirty branches
            locateDirty(child);
        }

        for (final mmBranchCell child : children) {
            //if any child is dirty, mark this branch's children as dirty.
            if (child.getCellLayout().isDirty()) {
                // One dirty child is enough to mark all of this branch's children, so the loop
                // stops there.
                markChildrenAsDirty(branch, false);
                break;
            }
        }

        // Dirtiness spreads upward, so every ancestor of a changed branch is recalculated.
        if (branch.getCellLayout().isDirty()) {
            markParentAsDirty(branch);
        }

        if (!branch.getCellLayout().isDirty()) {
            // A clean branch takes its cached bounds from the view. Missing bounds become an empty
            // rectangle at the origin. The clone keeps the stored rectangle separate from the
            // view's rectangle.
            mxRectangle rect = this.currentMap.getBoundsForCells(branch.getVisibleChildren().toArray(), true, true, false);
            if (rect == null) {
                rect = new mxRectangle();
            }
            branch.getCellLayout().setDescendantBounds((Rectangle2D) rect.getRectangle().clone());

            rect = this.currentMap.getBoundingBox(branch, true, false);
            if (rect == null) {
                rect = new mxRectangle();
            }
            branch.getCellLayout().setBranchBounds((Rectangle2D) rect.getRectangle().clone());
        }
    }
}
