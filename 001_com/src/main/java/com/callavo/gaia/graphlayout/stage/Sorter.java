/*
 * Puts the child branches of each floating idea in the map into a chosen order, then walks
 * depth-first down each branch's target and orders the branches found there as well. execute
 * gathers the idea's visible outgoing branches that have a target and sorts them as main branches.
 * sortBranches gathers the next level and recurses. sortList picks a key from the layout settings
 * (label text, the label's leading number, or position). It writes the result to the parent cell
 * of the first list element through setChildBranchOrder or setEdgeOrder, depending on that cell's
 * type.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.graphlayout.utils.BranchLabelAlphaNumericComparator;
import com.callavo.gaia.graphlayout.utils.BranchLabelNumericComparator;
import com.callavo.gaia.graphlayout.utils.BranchVerticalPositionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sorter implements ILayoutStage {

    /**
     * Both arguments are required and null fails fast. The same map instance is returned, with
     * orders changed in place.
     */
    public final mmGraph execute(final mmGraph map,
            final LayoutSettings layoutSettings) {
        if (map == null) {
            throw new IllegalArgumentException(
                    "Parameter map can not be null");
        }

        if (layoutSettings == null) {
            throw new IllegalArgumentException(
                    "Parameter layoutSettings can not be null");
        }

        final List<mmBranchCell> branches = new ArrayList<mmBranchCell>();
        for (final Object floatingIdea : map.getFloatingIdeas()) {
            // One list is reused for every floating idea, so it must be emptied here or the
            // previous idea's branches would be sorted again under this one.
            branches.clear();
            for (int i = 0; i < ((mxCell) floatingIdea).getEdgeCount(); i++) {
                final mxICell edge = ((mxCell) floatingIdea).getEdgeAt(i);
                // Only branches whose source terminal is this idea count, so incoming branches are
                // skipped, as are hidden branches and those with no target.
                if (edge instanceof mmBranchCell
                        && edge.getTerminal(true).equals(floatingIdea)
                        && edge.isVisible()
                        && ((mmBranchCell) edge).getTarget() != null) {
                    branches.add((mmBranchCell) edge);
                }
            }
            // Any IllegalArgumentException from sorting at any depth, such as an unknown sorting
            // method, is rethrown with the original exception folded into the message text only.
            try {
                if (!branches.isEmpty()) {
                    sortList(layoutSettings, branches, true);
                    for (final mmBranchCell child : branches) {
                        sortBranches(child, layoutSettings);
                    }
                }
            } catch (final IllegalArgumentException ex) {
                throw new IllegalArgumentException("failed to sort" + ex);
            }
        }

        return map;
    }

    private void sortBranches(final mmBranchCell branch,
            final LayoutSettings layoutSettings) {
        // The list stays empty when the branch has no target, which ends the recursion at this
        // branch.
        final List<mmBranchCell> children = new ArrayList<mmBranchCell>();

        if (branch.getTarget() != null) {
            for (int i = 0; i < branch.getTarget().getEdgeCount(); i++) {
                // Any visible branch edge on the target except this branch itself is taken if it
                // has a target terminal, in the target's edge order.
                if ((branch.getTarget().getEdgeAt(i) instanceof mmBranchCell)
                && (branch.getTarget().getEdgeAt(i) != branch)
                && (branch.getTarget().getEdgeAt(i).isVisible())
                && (branch.getTarget().getEdgeAt(i).getTerminal(false)
                != null)) {
                    children.add((mmBranchCell) branch.getTarget().getEdgeAt(i));
                }
            }

            if (!children.isEmpty()) {
                // The unsorted order is stored on this branch first; sortList then writes the
                // sorted order to the first child's parent cell.
                branch.setChildBranchOrder(children);
            }
        }

        if (!children.isEmpty()) {
            sortList(layoutSettings, children, false);
        }

        for (final mmBranchCell child : children) {
            sortBranches(child, layoutSettings);
        }
    }

    /**
     * Precondition: children must not be empty, because the parent is read from its first element;
     * both callers check this.
     */
    private void sortList(final LayoutSettings layoutSettings,
            final List<mmBranchCell> children,
            final boolean isMainbranch) {

        final int sortingMethod = layoutSettings.getSortingMethod();

        // The result is written to this one cell, so every element of the list is expected to
        // share it as parent.
        final Object parent =
            children.get(0).getParentCell();

        final List<mmBranchCell> newOrder = new ArrayList<mmBranchCell>();

        switch (sortingMethod) {
        case LayoutSettings.SORT_LABEL_ALPHANUMERIC_ASC:
            for (int i = 0; i < children.size(); i++) {
                newOrder.add(children.get(i));
            }
            Collections.sort(newOrder,
                    new BranchLabelAlphaNumericComparator());
            break;
        case LayoutSettings.SORT_LABEL_ALPHANUMERIC_DESC:
            for (int i = 0; i < children.size(); i++) {
                newOrder.add(children.get(i));
            }
            Collections.sort(newOrder,
                    new BranchLabelAlphaNumericComparator());
            // Collections.sort is stable, so after reversing, branches with equal labels, such as
            // "a" and "A", come out in reverse of their collected order.
            Collections.reverse(newOrder);
            break;
        case LayoutSettings.SORT_LABEL_NUMERIC_ASC:
            for (int i = 0; i < children.size(); i++) {
                newOrder.add(children.get(i));
            }
            // Labels with a leading number sort before those without; for example "10", "9b", "x"
            // become 9b, 10, x.
            Collections.sort(newOrder,
                    new BranchLabelNumericComparator());
            break;
        case LayoutSettings.SORT_LABEL_NUMERIC_DESC:
            for (int i = 0; i < children.size(); i++) {
                newOrder.add(children.get(i));
            }
            Collections.sort(newOrder,
                    new BranchLabelNumericComparator());
            Collections.reverse(newOrder);
            break;
        case LayoutSettings.SORTING_BRANCH_POSITION:
            double endLocX;
            if (isMainbranch) {
                // main branches are split by the side their target lies on
                final List<mmBranchCell> rightBranches =
                    new ArrayList<mmBranchCell>();
                final List<mmBranchCell> leftBranches =
                        new ArrayList<mmBranchCell>();
                for (final mmBranchCell branch : children) {
                    if ((branch.getTarget() == null)) {
                        endLocX =
                                branch.getCellLayout().getEndLocation()
                                .getX();
                    } else {
                        endLocX =
                                branch.getTarget().getGeometry().getX();
                    }
                    // A branch goes to rightBranches when its end x is less than its own geometry
                    // x. For example, a branch at x 100 with its target at 40 lands in
                    // rightBranches.
                    if (endLocX < branch.getGeometry().getX()) {
                        rightBranches.add(branch);
                    } else {
                        leftBranches.add(branch);
                    }
                }
                Collections.sort(rightBranches,
                        new BranchVerticalPositionComparator());
                Collections.sort(leftBranches,
                        new BranchVerticalPositionComparator());
                // The final order is the left group in reverse comparator order, followed by the
                // right group in comparator order.
                Collections.reverse(leftBranches);
                for (final mmBranchCell leftBranch : leftBranches) {
                    newOrder.add(leftBranch);
                }
                for (final mmBranchCell rightBranch : rightBranches) {
                    newOrder.add(rightBranch);
                }
            } else {
                for (int i = 0; i < children.size(); i++) {
                    newOrder.add(children.get(i));
                }
                Collections.sort(newOrder,
                        new BranchVerticalPositionComparator());
                // Branches below the main level are kept in reverse comparator order.
                Collections.reverse(newOrder);
            }
            break;
        default:
            // Any other sorting method value fails, and execute rewraps the error.
            throw new IllegalArgumentException("Unknown sorting method passed");
        }

        if (!newOrder.isEmpty()) {
            // If the parent is none of these four types, the sorted order is not stored anywhere.
            if (parent instanceof mmBranchCell) {
                ((mmBranchCell) parent).setChildBranchOrder(newOrder);
            } else if (parent instanceof mmFloatingIdeaCell) {
                ((mmFloatingIdeaCell) parent).setChildBranchOrder(newOrder);
            } else if (parent instanceof mmBranchNodeCell) {
                ((mmBranchNodeCell) parent).setEdgeOrder(newOrder);
            } else if (parent instanceof mmBranchBoxCell) {
                ((mmBranchBoxCell) parent).setEdgeOrder(newOrder);
            }
        }
    }
}
