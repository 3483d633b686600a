/*
 * For each floating idea in a mind map, this stage sorts the idea's visible outgoing branches into
 * a left and a right group by where each target's centre lies. It pushes crossing left and right
 * outlines apart horizontally. Then, for each side with a dirty branch anywhere in it, it walks
 * the branch tree depth-first and resolves collisions between siblings that face the same way.
 * Collisions are found by intersecting polylines kept in each branch's cell layout: the branch
 * outline, its label outline and a convex hull of its descendants. Shifts change a branch's end
 * location and pass the offset to updateBranchPolyLine, which rebuilds that branch's outline,
 * translates its subtree and rebuilds the hulls of its branch ancestors. currentMap and
 * layoutSettings are stored by execute and read by the helpers, and LayoutSettings flags decide
 * whether children are re-centred on their parent and whether siblings are condensed toward each
 * other.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCellLayout;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxPoint;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.graphlayout.utils.BranchHorizontalPositionComparator;
import com.callavo.gaia.graphlayout.utils.BranchOrderComparator;
import com.callavo.gaia.graphlayout.utils.BranchPolyUtils;
import com.callavo.gaia.graphlayout.utils.BranchVerticalDistanceFromSourceComparator;
import com.callavo.gaia.graphlayout.utils.BranchVerticalPositionComparator;
import com.callavo.gaia.graphlayout.utils.DescendantConvex;
import com.callavo.gaia.graphlayout.utils.PolylineIntersectionFinder;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Layout stage that detects overlaps and collisions and attempts to fix them by shifting branches and
 * whole sub-branches either horizontally or vertically.
 *
 */
public final class BoundsCheckAndShift implements ILayoutStage
{
	/**
	 * Map under layout, replaced at the start of each execute call and read by the helpers for
	 * subtrees, cell styles and branch start widths.
	 */
	private transient mmGraph currentMap;
	/**
	 * Settings for the current execute call; their centering, condense, condense-all and
	 * full-layout flags pick which steps run.
	 */
	private transient LayoutSettings layoutSettings;
	/**
	 * Iteration cap for the incremental and bisection shift loops; bubbleCheckAndShift also only
	 * searches when its start-to-end range exceeds this value.
	 */
	private static final int LIMIT = 5000;
	/**
	 * Largest vertical step incrementalCheckAndShift takes per pass, so a deep overlap is cleared
	 * over several re-measured steps.
	 */
	private static final int DEFAULT_SHIFT_V = 200;
	/**
	 * Horizontal margin from a branch start: the cutoff for partial outlines in buildComparePoly,
	 * the base of the minimum reach in horizontalCheckAndShift and the floor of the bisection
	 * range in bubbleCheckAndShift.
	 */
	private static final int DEFAULT_SHIFT_H = 50;
	/**
	 * Padding that gives a single intersection point a non-empty box; also the minimum box height
	 * and the gap left when centring a lone child.
	 */
	private static final int SPACING = 5;
	/**
	 * Vertical gap placed between neighbouring branches when condensing.
	 */
	private static final int CONDENSE_SPACING = 20;
	/**
	 * Distance within which a traced outline point counts as the label start corner in
	 * buildShiftedPoly.
	 */
	private static final double TOLERANCE = 1.e-6;

	/**
	 * Default constructor
	 */
	public BoundsCheckAndShift()
	{
	}

	/**
	 * Validates its arguments, stores them for the helpers and processes each floating idea on its
	 * own, then returns the same map instance it was given.
	 */
	@Override
	public mmGraph execute(mmGraph map, LayoutSettings layoutSettingsIn)
	{
		// Both checks run before any state is stored, so a rejected call leaves the previous
		// fields untouched.
		if (map == null)
		{
			throw new IllegalArgumentException("Parameter map can not be null");
		}

		if (layoutSettingsIn == null)
		{
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}

		// These fields are overwritten on every call, so one instance must not run two layouts at
		// once.
		this.currentMap = map;
		this.layoutSettings = layoutSettingsIn;

		List<mmBranchCell> leftBranches = new ArrayList<mmBranchCell>();
		List<mmBranchCell> rightBranches = new ArrayList<mmBranchCell>();

		// The two side lists are reused and cleared for each floating idea.
		for (Object floatingIdea: map.getFloatingIdeas())
		{
			leftBranches.clear();
			rightBranches.clear();

			// Set when any main branch of this idea is pinned; together with the centering and
			// condense flags it selects the collapse-and-centre path later.
			boolean hasPinnedMains = false;

			for (int i = 0; i < ((mxCell) floatingIdea).getEdgeCount(); ++i)
			{
				mxICell edge = ((mxCell) floatingIdea).getEdgeAt(i);

				// Only visible outgoing edges that have a target count as main branches; an edge
				// whose source terminal is another cell fails the first test.
				if (edge instanceof mmBranchCell && edge.getTerminal(true).equals(floatingIdea)
					&& edge.isVisible() && ((mmBranchCell) edge).getTarget() != null)
				{
					if (((mmBranchCell) edge).isPinnedBranch())
					{
						hasPinnedMains = true;
					}

					// The side is chosen by comparing the target's centre X with the idea's centre
					// X, and a tie goes left: a target centred at 100 under an idea centred at 100
					// joins leftBranches.
					if (edge.getTerminal(false).getGeometry().getCenterX() > ((mxCell) floatingIdea).getGeometry().getCenterX())
					{
						rightBranches.add((mmBranchCell) edge);
					}
					else
					{
						leftBranches.add((mmBranchCell) edge);
					}
				}
			}

			// Horizontal separation of the two sides runs whether or not either side is dirty.
			splitMainBranches(leftBranches, rightBranches);

			// A side counts as dirty when any main branch, or any branch in a main branch's target
			// subtree, is dirty. The inner break only leaves the subtree scan, but the flag is
			// only ever set to true, so later passes cannot clear it.
			boolean leftDirty = false;

			for (mmBranchCell branch: leftBranches)
			{
				if (branch.getCellLayout().isDirty())
				{
					leftDirty = true;
					break;
				}
				else
				{
					for (Object cell: currentMap.getSubtree(branch.getTarget()))
					{
						if (cell instanceof mmBranchCell
							&& ((mmBranchCell) cell).getCellLayout().isDirty())
						{
							leftDirty = true;
							break;
						}
					}
				}
			}

			boolean rightDirty = false;

			for (mmBranchCell branch: rightBranches)
			{
				if (branch.getCellLayout().isDirty())
				{
					rightDirty = true;
					break;
				}
				else
				{
					for (Object cell: currentMap.getSubtree(branch.getTarget()))
					{
						if (cell instanceof mmBranchCell
							&& ((mmBranchCell) cell).getCellLayout().isDirty())
						{
							rightDirty = true;
							break;
						}
					}
				}
			}

			// A clean or empty side is left where it is.
			if (leftDirty && !leftBranches.isEmpty())
			{
				processFromMainBranches(leftBranches, floatingIdea, hasPinnedMains);
			}

			if (rightDirty && !rightBranches.isEmpty())
			{
				processFromMainBranches(rightBranches, floatingIdea, hasPinnedMains);
			}
		}

		return map;
	}

	/**
	 * The branches list passed in is assumed to be the main branches on one side of a floating idea.
	 * Each branch's structure is traversed and shifted, then the main branches are checked against
	 * each other and, if centering is on, centred around the floating idea.
	 *
	 * @param branches         Main branches on one side of the floating idea
	 * @param floatingIdea     The floating idea the branches start from
	 * @param hasPinnedMains   Whether any main branch of the floating idea is pinned
	 */
	private void processFromMainBranches(List<mmBranchCell> branches, Object floatingIdea,
		boolean hasPinnedMains)
	{
		// Condense-and-centre stacks the free main branches around the idea's Y before any
		// collision work, and it reorders branches in place by BranchOrderComparator.
		if (hasPinnedMains && layoutSettings.isCenteringOn() && layoutSettings.isCondenseOn())
		{
			collapseAndCenter((mmIStructureCell) floatingIdea, branches);
		}

		// After this sort, the branch vertically nearest the source is first, and it is the
		// default starting branch for the sibling checks.
		Collections.sort(branches, new BranchVerticalDistanceFromSourceComparator());

		mmBranchCell dirtyBranch = branches.get(0);
		// Each main branch's subtree is settled bottom-up first. Unless centering and condense are
		// both on, the last main branch still dirty afterwards becomes the starting branch.
		for (mmBranchCell branch: branches)
		{
			traverseAndShift(branch, branches, 0);
			if (!(layoutSettings.isCenteringOn() && layoutSettings.isCondenseOn())
				&& branch.getCellLayout().isDirty())
			{
				dirtyBranch = branch;
			}
		}

		// Marking the starting branch dirty lets checkBranchesForCollision take its condensing
		// path from this branch.
		dirtyBranch.getCellLayout().setDirty(true);

		// checkSiblings gathers the starting branch's siblings from the idea itself, so it covers
		// every visible main branch facing the same way, not only this list.
		if (hasPinnedMains && layoutSettings.isCenteringOn() && layoutSettings.isCondenseOn())
		{
			// With pinned main branches, this first pass leaves pinned siblings out so the free
			// ones settle among themselves.
			checkSiblings(dirtyBranch, true);
		}

		// Centring with ignorePinned true runs even when some main branches are pinned; pinned
		// ones stay put and do not count in the range.
		if (layoutSettings.isCenteringOn())
		{
			centreChildBranches((mmIStructureCell) floatingIdea, branches, 0, true);
		}

		// A full pass that includes pinned siblings then resolves whatever centring moved into
		// collision.
		checkSiblings(dirtyBranch, false);

		// The second centring passes ignorePinned false, so it is skipped whenever any branch in
		// the list is pinned; the re-sort and re-check catch collisions it introduces.
		if (layoutSettings.isCenteringOn())
		{
			centreChildBranches((mmIStructureCell) floatingIdea, branches, 0, false);
			Collections.sort(branches, new BranchVerticalDistanceFromSourceComparator());
			checkSiblings(dirtyBranch, false);
		}
	}

	/**
	 * @param leftBranches      List of all left branches of a floating idea
	 * @param rightBranches     List of all right branches of a floating idea
	 */
	private void splitMainBranches(List<mmBranchCell> leftBranches, List<mmBranchCell> rightBranches)
	{
		// Pairs every left main branch with every right one and pushes each pair's combined
		// outline and hull apart horizontally. A branch with no outline yet is skipped, and its
		// hull is added only when present.
		List<mxPoint> leftPoly = new ArrayList<mxPoint>();
		List<mxPoint> rightPoly = new ArrayList<mxPoint>();

		for (mmBranchCell lbranch: leftBranches)
		{
			leftPoly.clear();

			if (lbranch.getCellLayout().getBranchPoly() != null)
			{
				leftPoly.addAll(lbranch.getCellLayout().getBranchPoly());

				if (lbranch.getCellLayout().getDescendantPoly() != null)
				{
					leftPoly.addAll(lbranch.getCellLayout().getDescendantPoly());
				}

				for (mmBranchCell rbranch: rightBranches)
				{
					rightPoly.clear();

					if (rbranch.getCellLayout().getBranchPoly() != null)
					{
						rightPoly.addAll(rbranch.getCellLayout().getBranchPoly());

						if (rbranch.getCellLayout().getDescendantPoly() != null)
						{
							rightPoly.addAll(rbranch.getCellLayout().getDescendantPoly());
						}

						shiftHorizontally(leftPoly, rightPoly, lbranch, rbranch);
					}
				}
			}
		}
	}

	/**
	 * The dirty member of a pair keeps its place and the other moves the full width of the
	 * crossing box; if both or neither are dirty, each moves half. A pinned branch never moves, so
	 * its partner then moves only its own share, possibly nothing. Example: crossings spanning X
	 * 40 to 60 give width 20; with only the left dirty the right branch moves +20, and with both
	 * clean the right moves +10 and the left -10.
	 */
	private void shiftHorizontally(List<mxPoint> leftPoly, List<mxPoint> rightPoly,
		mmBranchCell lbranch, mmBranchCell rbranch)
	{
		List<double[]> intersects = PolylineIntersectionFinder.polyIntersect(leftPoly, rightPoly);

		if (!intersects.isEmpty())
		{
			Rectangle2D intersectBounds = calculateIntersectBounds(intersects, true);

			double offsetX;
			boolean leftShift;
			boolean rightShift;

			if (lbranch.getCellLayout().isDirty() ^ rbranch.getCellLayout().isDirty())
			{
				offsetX = intersectBounds.getWidth();
				leftShift = lbranch.getCellLayout().isDirty();
				rightShift = rbranch.getCellLayout().isDirty();
			}
			else
			{
				offsetX = intersectBounds.getWidth() / 2.0;
				leftShift = true;
				rightShift = true;
			}

			if (leftShift && !rbranch.isPinnedBranch())
			{
				rbranch.getCellLayout().setEndLocation(
					rbranch.getCellLayout().getEndLocation().getX() + offsetX,
					rbranch.getCellLayout().getEndLocation().getY());

				updateBranchPolyLine(rbranch, offsetX, 0.0);
			}

			if (rightShift && !lbranch.isPinnedBranch())
			{
				lbranch.getCellLayout().setEndLocation(
					lbranch.getCellLayout().getEndLocation().getX() - offsetX,
					lbranch.getCellLayout().getEndLocation().getY());

				updateBranchPolyLine(lbranch, -offsetX, 0.0);
			}
		}
	}

	/**
	 * @param parentCell        The parent to whom the list of children passed in are immediately attached
	 * @param level             The current dendrogram level
	 * @param ignorePinned      Whether to ignore pinned branches in the list of branches
	 */
	private void centreChildBranches(mmIStructureCell parentCell, List<mmBranchCell> children,
		int level, boolean ignorePinned)
	{
		// Re-centres a parent's free children so the middle of their end-Y range lands on the
		// parent's end Y; for a parent that is neither a branch nor a floating idea, the target
		// stays 0. With ignorePinned false, any pinned child blocks the shift entirely, and with
		// no free children nothing moves.
		double centerY = 0.0;
		Double maxY = null;
		Double minY = null;

		if (parentCell instanceof mmBranchCell)
		{
			centerY = ((mmBranchCell) parentCell).getCellLayout().getEndLocation().getY();
		}
		else if (parentCell instanceof mmFloatingIdeaCell)
		{
			centerY = ((mmFloatingIdeaCell) parentCell).getCellLayout().getEndLocation().getY();
		}

		boolean lockedDescendant = false;
		for (mmBranchCell child: children)
		{
			// Pinned children do not count towards the vertical range
			if (child.isPinnedBranch())
			{
				lockedDescendant = true;
				continue;
			}

			double tempY = child.getCellLayout().getEndLocation().getY();

			// The first free child seeds both ends of the range.
			if (maxY == null || minY == null)
			{
				maxY = tempY;
				minY = tempY;
			}

			if (tempY > maxY)
			{
				maxY = tempY;
			}

			if (tempY < minY)
			{
				minY = tempY;
			}
		}

		if ((ignorePinned || !lockedDescendant) && minY != null && maxY != null)
		{
			double offsetY;

			// A single child is brought to within SPACING of the parent's Y rather than onto it:
			// with the parent at 100, a child at 80 moves by 15 to 95, one at 120 moves by -15 to
			// 105, and one already at 100 moves by +5.
			if (children.size() == 1)
			{
				// Shift down if parent is higher (remember everything is upside-down)
				if (centerY > (minY + (maxY - minY) / 2))
				{
					offsetY = (centerY - (minY + (maxY - minY) / 2)) - SPACING;
				}
				else
				{
					offsetY = centerY - (minY + (maxY - minY) / 2) + SPACING;
				}
			}
			else
			{
				// With several children, the midpoint of the range moves exactly onto the parent's
				// Y: children at 40 and 120 under a parent at 100 all move by +20.
				offsetY = centerY - (minY + (maxY - minY) / 2);
			}

			for (mmBranchCell child: children)
			{
				if (!child.isPinnedBranch())
				{
					child.getCellLayout().setEndLocation(
						child.getCellLayout().getEndLocation().getX(),
						child.getCellLayout().getEndLocation().getY() + offsetY);

					updateBranchPolyLine(child, 0.0, offsetY);
				}
			}
		}

		// The children have moved, so the parent branch's hull and descendant bounds are rebuilt;
		// a floating idea keeps neither.
		if (parentCell instanceof mmBranchCell)
		{
			((mmBranchCell) parentCell).getCellLayout().setDescendantPoly(
				buildConvexHull((mmBranchCell) parentCell));
			collectDescendantBoundsAndHull((mmBranchCell) parentCell);
		}
	}

	/**
	 * Stacks a parent's free children around the parent's end Y at CONDENSE_SPACING intervals, and
	 * sorts children in place by BranchOrderComparator, which the caller sees. The pivot is the
	 * middle free child by vertical position, at index size/2 rounded down, so four free children
	 * pick the third.
	 */
	private void collapseAndCenter(mmIStructureCell branch, List<mmBranchCell> children)
	{
		Collections.sort(children, new BranchOrderComparator());

		mmBranchCell nearest = null;
		double parentY;

		if (branch instanceof mmFloatingIdeaCell)
		{
			parentY = ((mmFloatingIdeaCell) branch).getCellLayout().getEndLocation().getY();
		}
		else
		{
			parentY = ((mmBranchCell) branch).getCellLayout().getEndLocation().getY();
		}

		List<mmBranchCell> freeChildren = new ArrayList<mmBranchCell>();

		for (mmBranchCell child: children)
		{
			if (!child.isPinnedBranch())
			{
				freeChildren.add(child);
			}
		}

		if (!freeChildren.isEmpty())
		{
			Collections.sort(freeChildren, new BranchVerticalPositionComparator());

			int middleIndex = (int) (freeChildren.size() / 2.0);

			if (middleIndex < 0)
			{
				middleIndex = 0;
			}

			nearest = freeChildren.get(middleIndex);

			if (nearest != null)
			{
				List<mmBranchCell> aboveBranches = new ArrayList<mmBranchCell>();
				List<mmBranchCell> belowBranches = new ArrayList<mmBranchCell>();
				// Above and below are decided by position in the order-sorted list, not by current
				// Y, and pinned children are left out of both.
				int branchIndex = children.indexOf(nearest);
				for (int cInd = 0; cInd < children.size(); ++cInd)
				{
					if (cInd > branchIndex && !children.get(cInd).isPinnedBranch())
					{
						belowBranches.add(children.get(cInd));
					}
					else if (cInd < branchIndex && !children.get(cInd).isPinnedBranch())
					{
						aboveBranches.add(children.get(cInd));
					}
				}

				// Example with the parent at Y 300: the pivot moves to 300, the children after it
				// in order go to 280, 260 and so on, and those before it, taken nearest first, go
				// to 320, 340.
				double offsetY = parentY - nearest.getCellLayout().getEndLocation().getY();

				nearest.getCellLayout().setEndLocation(
					nearest.getCellLayout().getEndLocation().getX(),
					nearest.getCellLayout().getEndLocation().getY() + offsetY);

				updateBranchPolyLine(nearest, 0.0, offsetY);

				mmBranchCell previous = nearest;
				for (mmBranchCell child: belowBranches)
				{
					offsetY = (child.getCellLayout().getEndLocation().getY()
						- previous.getCellLayout().getEndLocation().getY()) + CONDENSE_SPACING;

					child.getCellLayout().setEndLocation(
						child.getCellLayout().getEndLocation().getX(),
						child.getCellLayout().getEndLocation().getY() - offsetY);

					updateBranchPolyLine(child, 0.0, -offsetY);
					previous = child;
				}

				previous = nearest;
				// Reversing starts the walk from the child next to the pivot, so each step stacks
				// on the one just placed.
				Collections.reverse(aboveBranches);
				for (mmBranchCell child: aboveBranches)
				{
					offsetY = (child.getCellLayout().getEndLocation().getY()
						- previous.getCellLayout().getEndLocation().getY()) - CONDENSE_SPACING;

					child.getCellLayout().setEndLocation(
						child.getCellLayout().getEndLocation().getX(),
						child.getCellLayout().getEndLocation().getY() - offsetY);

					updateBranchPolyLine(child, 0.0, -offsetY);
					previous = child;
				}
			}
		}
	}

	/**
	 * @param branch            New starting branch being processed beneath main branches
	 * @param siblings          List of originating main branch's siblings
	 * @param level             Current dendrogram level
	 */
	private void traverseAndShift(mmBranchCell branch, List<mmBranchCell> siblings, int level)
	{
		// Depth-first: every branch child is settled before its siblings are checked against one
		// another. A child still dirty afterwards marks this branch dirty, so the change
		// propagates upward. Children that are not branches are ignored.
		boolean hasDirtyBranch = false;
		List<mmBranchCell> branches = new ArrayList<mmBranchCell>();

		for (mmIStructureCell child: branch.getVisibleChildren())
		{
			if (child instanceof mmBranchCell)
			{
				branches.add((mmBranchCell) child);
				hasDirtyBranch = ((mmBranchCell) child).getCellLayout().isDirty() || hasDirtyBranch;
			}
		}

		if (!branches.isEmpty())
		{
			Collections.sort(branches, new BranchVerticalDistanceFromSourceComparator());

			mmBranchCell dirtyBranch = null;
			// In a full layout, or with centering on and some child dirty, the dirty flags are
			// reset so that only the child vertically nearest the source is dirty, and the sibling
			// checks start from it.
			boolean processFromCenter = layoutSettings.isFullLayout()
				|| (layoutSettings.isCenteringOn() && hasDirtyBranch);

			if (processFromCenter)
			{
				for (mmBranchCell child: branches)
				{
					child.getCellLayout().setDirty(false);
				}

				branches.get(0).getCellLayout().setDirty(true);
			}

			for (mmBranchCell child: branches)
			{
				traverseAndShift(child, branches, level + 1);

				if (child.getCellLayout().isDirty())
				{
					dirtyBranch = child;
					branch.getCellLayout().setDirty(true);
				}
			}

			// Sibling checks start from the last dirty child; centring is skipped when that child
			// has a pinned ancestor under condense-all.
			if (dirtyBranch != null)
			{
				checkSiblings(dirtyBranch, false);

				if (layoutSettings.isCenteringOn() && !hasPinnedAncestor(dirtyBranch))
				{
					centreChildBranches(branch, branches, level, false);
				}
			}
		}
	}

	/**
	 * @param branch            The branch being tested
	 * @param ignorePinned      Whether pinned siblings are left out of the check
	 */
	private void checkSiblings(mmBranchCell branch, boolean ignorePinned)
	{
		// Gathers the visible siblings that have a target and face the same way as branch, where
		// an end X beyond the start X counts as facing right. Branch itself is included so
		// checkByAlignment can find its index. Only one of the two lists can be filled, since
		// alignRight admits only one facing.
		List<mmBranchCell> leftSiblings = new ArrayList<mmBranchCell>();
		List<mmBranchCell> rightSiblings = new ArrayList<mmBranchCell>();
		boolean alignRight = (branch.getCellLayout().getEndLocation().getX() > branch.getCellLayout().getStartLocation().getX());

		for (mmIStructureCell child: branch.getParentCell().getChildStructures())
		{
			// A child is kept unless ignorePinned is set and the child is pinned. Kept children
			// are cast to mmBranchCell, so the parent's visible child structures with a target
			// must be branches.
			if (child.isVisible() && child.getTerminal(false) != null
				&& (!ignorePinned || ignorePinned && !((mmBranchCell) child).isPinnedBranch()))
			{
				// Make sure the poly is up to date before testing for alignment
				if (((mmBranchCell) child).getCellLayout().getBranchPoly() == null)
				{
					buildShiftedPoly((mmBranchCell) child);
				}

				// Simplistic test if sibling is facing horizontally the same way as the tested branch
				if (((mmBranchCell) child).getCellLayout().getEndLocation().getX() > ((mmBranchCell) child).getCellLayout().getStartLocation().getX())
				{
					if (alignRight)
					{
						rightSiblings.add((mmBranchCell) child);
					}
				}
				else
				{
					if (!alignRight)
					{
						leftSiblings.add((mmBranchCell) child);
					}
				}
			}
		}

		if (!rightSiblings.isEmpty())
		{
			checkByAlignment(branch, rightSiblings, true, false, branch, true, 0);
		}

		if (!leftSiblings.isEmpty())
		{
			checkByAlignment(branch, leftSiblings, false, false, branch, true, 0);
		}
	}

	/**
	 * @param branch            The branch being tested against raised branches
	 * @param siblings          Split set of all the originating main branch's siblings in left/right groups
	 * @param isRight           Whether the branches being tested are to the right hand side of main floating idea
	 * @param reverted          Whether we are in recursion to handle removing the need to swap branch positions again
	 * @param trackBranch       We track the branches being tested so that recursion can see if they used to be something else
	 */
	private void checkByAlignment(mmBranchCell branch, List<mmBranchCell> siblings, boolean isRight,
			boolean reverted, mmBranchCell trackBranch, boolean reorder, int limit)
			{
		// Sorting by BranchOrderComparator lays the siblings out in order, and branch's index
		// splits them into above (earlier) and below (later). If branch is not in the list, its
		// index is -1 and every sibling lands below.
		List<mmBranchCell> aboveBranches = new ArrayList<mmBranchCell>();
		List<mmBranchCell> belowBranches = new ArrayList<mmBranchCell>();

		if (reorder)
		{
			Collections.sort(siblings, new BranchOrderComparator());
		}

		int branchIndex = siblings.indexOf(branch);
		for (int cInd = 0; cInd < siblings.size(); ++cInd)
		{
			if (cInd > branchIndex)
			{
				belowBranches.add(siblings.get(cInd));
			}
			else if (cInd < branchIndex)
			{
				aboveBranches.add(siblings.get(cInd));
			}
		}

		// First we will try checks across branches below current branch going down the dendrogram
		mmBranchCell nominated = branch;
		boolean above = false;

		// nominated stays branch when no list is searched; otherwise it becomes null or the pinned
		// sibling that stopped the walk.
		if (!belowBranches.isEmpty())
		{
			nominated = checkBranchesForCollision(branch, belowBranches, aboveBranches, false, isRight, reverted);
		}

		// If down doesn't contain branches to check against then try branches above current branch
		if ((nominated == null || nominated.equals(branch)) && !aboveBranches.isEmpty())
		{
			// Reversing starts the walk from the sibling next to branch.
			Collections.reverse(aboveBranches);
			nominated = checkBranchesForCollision(branch, aboveBranches, belowBranches, true, isRight, reverted);
			above = true;
		}

		// Then if condensing we want to try down again in case of pinned branches containing frozen
		// branches in their hulls
		if ((nominated == null || nominated.equals(branch))
			&& !belowBranches.isEmpty() && layoutSettings.isCondenseOn())
		{
			nominated = checkBranchesForCollision(branch, belowBranches, aboveBranches, false, isRight, reverted);
			above = false;
		}

		// The two following tests exclude each other. When a reverted pass finds as blocker the
		// branch that started it, the walk would bounce back, so a pin trap is tried, but only
		// while limit is under 5. Any other blocker becomes the new starting branch in a reverted
		// pass that tracks the current branch.
		if (nominated != null && !nominated.equals(branch) && (reverted && nominated.equals(trackBranch)))
		{
			if (limit < 5)
			{
				overcomeBranchPinTrap(branch, siblings, isRight, aboveBranches, belowBranches, nominated, above, limit);
			}
		}

		if (nominated != null && !nominated.equals(branch) && (!reverted || reverted && !nominated.equals(trackBranch)))
		{
			checkByAlignment(nominated, siblings, isRight, true, branch, true, limit + 1);
		}
			}

	/**
	 * Lets a free sibling hop past a pinned blocker. nearest is the entry just before nominated in
	 * the list it came from, the sibling between branch and the blocker, so nominated must not be
	 * first in that list. A pinned nearest leaves everything as it is.
	 */
	private void overcomeBranchPinTrap(mmBranchCell branch, List<mmBranchCell> siblings, boolean isRight,
			List<mmBranchCell> aboveBranches, List<mmBranchCell> belowBranches, mmBranchCell nominated,
			boolean above, int limit)
			{
		mmBranchCell nearest;

		if (above)
		{
			nearest = aboveBranches.get(aboveBranches.indexOf(nominated) - 1);
		}
		else
		{
			nearest = belowBranches.get(belowBranches.indexOf(nominated) - 1);
		}

		double dispY = 0;
		double newOffset;
		mmBranchCell pushFromBranch;

		if (!nearest.isPinnedBranch())
		{
			// We will be pushing in the opposite direction to the way the branch is facing
			boolean pushUp = nearest.getCellLayout().getEndLocation().getY() > nearest.getCellLayout().getStartLocation().getY();

			// With pushUp, pushFromBranch is whichever of nominated and branch has the larger end
			// Y, and otherwise the smaller; nearest is then placed 40 from it, at smaller Y when
			// pushUp.
			if (pushUp && nominated.getCellLayout().getEndLocation().getY() > branch.getCellLayout().getEndLocation().getY()
				|| !pushUp && nominated.getCellLayout().getEndLocation().getY() < branch.getCellLayout().getEndLocation().getY())
			{
				pushFromBranch = nominated;
			}
			else
			{
				pushFromBranch = branch;
			}

			int oldN = siblings.indexOf(pushFromBranch);
			int newN = siblings.indexOf(nearest);

			if (pushUp)
			{
				dispY -= 40.0;
				newOffset = pushFromBranch.getCellLayout().getEndLocation().getY()
					- nearest.getCellLayout().getEndLocation().getY();
			}
			else
			{
				newOffset = pushFromBranch.getCellLayout().getEndLocation().getY()
					- nearest.getCellLayout().getEndLocation().getY();
				dispY += 40.0;
			}

			nearest.getCellLayout().setEndLocation(
				nearest.getCellLayout().getEndLocation().getX(),
				pushFromBranch.getCellLayout().getEndLocation().getY() + dispY);
			// newOffset becomes the real move: with pushFromBranch at 200, nearest at 150 and
			// pushUp, newOffset is 50 - 40 = 10, the step from 150 to 160.
			newOffset += dispY;

			updateBranchPolyLine(nearest, 0.0, newOffset);

			// Both entries are removed higher index first, so the lower index stays valid, then
			// both are reinserted at the lower index with their order swapped: [A, P, X, N, Y]
			// with P at 1 and N at 3 becomes [A, N, P, X, Y].
			if (oldN < newN)
			{
				siblings.remove(newN);
				siblings.remove(oldN);
				siblings.add(oldN, pushFromBranch);
				siblings.add(oldN, nearest);
			}
			else
			{
				siblings.remove(oldN);
				siblings.remove(newN);
				siblings.add(newN, nearest);
				siblings.add(newN, pushFromBranch);
			}

			// reorder is false so this hand-made order is not undone by re-sorting.
			checkByAlignment(nominated, siblings, isRight, true, nominated, false, limit + 1);
		}
			}

	/**
	 * Walks siblings nearest first, checking each against the branch before it. The compare lists
	 * are never cleared, so each sibling is tested against the union of branch, every earlier
	 * sibling and any preloaded outlines. Returns the pinned sibling that stopped the walk, or
	 * null.
	 */
	private mmBranchCell checkBranchesForCollision(mmBranchCell branch, List<mmBranchCell> siblings,
			List<mmBranchCell> alignedSibling, boolean areAbove, boolean isRight, boolean reverted)
			{
		mmBranchCell compareBranch = branch;
		mmBranchCell reorderFailBranch = null;
		boolean recount = false;

		List<mxPoint> comparePoly = new ArrayList<mxPoint>();
		List<mxPoint> compareDescPoly = new ArrayList<mxPoint>();
		List<mxPoint> compareLabelPoly = new ArrayList<mxPoint>();
		Point2D startOff;

		// When condensing from a dirty or pinned branch with no pinned ancestor, the outlines of
		// the siblings on the other side of branch are preloaded, so pulled-in siblings also avoid
		// them.
		if (layoutSettings.isCondenseOn() && (branch.getCellLayout().isDirty() || branch.isPinnedBranch())
			&& !hasPinnedAncestor(branch))
		{
			prepositionCondenseBranches(alignedSibling, comparePoly, compareDescPoly, compareLabelPoly);
		}

		for (mmBranchCell siblingBranch: siblings)
		{
			// Once a horizontal shift sets recount, the remaining siblings are only stepped over,
			// and the whole walk runs again from the start with the new positions.
			if (!recount)
			{
				// Under condensing, each free sibling is first pulled to CONDENSE_SPACING from the
				// branch before it, and the collision tests then push it back out if needed.
				if (!siblingBranch.isPinnedBranch() && layoutSettings.isCondenseOn()
					&& (branch.getCellLayout().isDirty() || compareBranch.isPinnedBranch())
					&& !hasPinnedAncestor(branch))
				{
					condenseBranch(compareBranch, siblingBranch);
				}

				startOff = getCollisions(areAbove, isRight, compareBranch, comparePoly, compareDescPoly, compareLabelPoly, siblingBranch);
				recount = recount || horizontalCheckAndShift(compareBranch, isRight, siblingBranch, startOff);

				// A pinned sibling in vertical overlap cannot be moved. In a reverted pass, the
				// free compare branch is placed at the pinned sibling's end Y +40 when checking
				// above and -40 otherwise, and the walk stops with that sibling returned.
				if (siblingBranch.isPinnedBranch() && (startOff.getY() != 0.0)
					&& !compareBranch.isPinnedBranch())
				{
					double newOffset;
					double dispY;

					newOffset = siblingBranch.getCellLayout().getEndLocation().getY()
						- compareBranch.getCellLayout().getEndLocation().getY();
					dispY = 40.0;

					if (reverted)
					{
						if (!areAbove)
						{
							dispY = -dispY;
						}

						compareBranch.getCellLayout().setEndLocation(
							compareBranch.getCellLayout().getEndLocation().getX(),
							siblingBranch.getCellLayout().getEndLocation().getY() + dispY);
						newOffset += dispY;

						updateBranchPolyLine(compareBranch, 0.0, newOffset);
					}

					reorderFailBranch = siblingBranch;
					break;
				}
				else if (!siblingBranch.isPinnedBranch() && !recount
					&& (startOff.getY() != 0.0))
				{
					// A free overlapping sibling is first moved by the bisection search, then
					// nudged step by step until the remaining vertical overlap is at most 1.
					bubbleCheckAndShift(compareBranch, areAbove, isRight, comparePoly, compareDescPoly, compareLabelPoly, siblingBranch);
					incrementalCheckAndShift(areAbove, isRight, comparePoly, compareDescPoly, compareLabelPoly, siblingBranch);
				}
			}

			// The sibling just handled becomes the reference for the next one.
			compareBranch = siblingBranch;
		}

		// The repeated walk's result replaces any blocker found before the shift.
		if (recount)
		{
			reorderFailBranch = checkBranchesForCollision(branch, siblings, alignedSibling, areAbove, isRight, reverted);
		}

		return reorderFailBranch;
			}

	/**
	 * Appends compareBranch's outlines to the running lists, then measures the sibling against
	 * everything gathered so far.
	 */
	private Point2D getCollisions(boolean areAbove, boolean isRight, mmBranchCell compareBranch,
		List<mxPoint> comparePoly, List<mxPoint> compareDescPoly,
		List<mxPoint> compareLabelPoly, mmBranchCell siblingBranch)
	{
		buildComparePoly(isRight, compareBranch, comparePoly, compareDescPoly, compareLabelPoly);
		return comparePolyLines(siblingBranch, areAbove, isRight, comparePoly, compareLabelPoly, compareDescPoly);
	}

	/**
	 * newOffset starts at 2 only so the loop is entered. Each pass re-measures and moves the
	 * sibling by the vertical overlap, clamped to plus or minus DEFAULT_SHIFT_V, so a measured
	 * overlap of 450 gives a step of 200 before the next measurement. The loop stops when the
	 * overlap is at most 1 or after LIMIT passes.
	 */
	private void incrementalCheckAndShift(boolean areAbove, boolean isRight,
		List<mxPoint> comparePoly, List<mxPoint> compareDescPoly,
		List<mxPoint> compareLabelPoly, mmBranchCell siblingBranch)
	{
		double newOffset = 2.0;
		for (int count = 0; Math.abs(newOffset) > 1.0 && count < LIMIT; ++count)
		{
			Point2D offset = comparePolyLines(siblingBranch, areAbove, isRight, comparePoly, compareLabelPoly, compareDescPoly);
			newOffset = offset.getY();

			if (Math.abs(newOffset) > DEFAULT_SHIFT_V)
			{
				if (newOffset > 0.0)
				{
					newOffset = DEFAULT_SHIFT_V;
				}
				else
				{
					newOffset = -DEFAULT_SHIFT_V;
				}
			}

			siblingBranch.getCellLayout().setEndLocation(
				siblingBranch.getCellLayout().getEndLocation().getX(),
				siblingBranch.getCellLayout().getEndLocation().getY() + newOffset);

			updateBranchPolyLine(siblingBranch, 0.0, newOffset);
		}
	}

	/**
	 * Bisection search for a vertical offset that clears the sibling. The range runs from 2 to the
	 * summed branch and descendant heights of both branches, at least DEFAULT_SHIFT_H, and both
	 * ends are negated when not checking above. The search only runs when that range exceeds
	 * LIMIT.
	 */
	private void bubbleCheckAndShift(mmBranchCell compareBranch, boolean areAbove, boolean isRight,
		List<mxPoint> comparePoly, List<mxPoint> compareDescPoly,
		List<mxPoint> compareLabelPoly, mmBranchCell siblingBranch)
	{
		double newOffset = 2.0;
		double max = 0.0;
		double min = 2.0;

		if (null != siblingBranch.getCellLayout().getBranchBounds())
		{
			max = max + siblingBranch.getCellLayout().getBranchBounds().getHeight();
		}

		if (null != siblingBranch.getCellLayout().getDescendantBounds())
		{
			max = max + siblingBranch.getCellLayout().getDescendantBounds().getHeight();
		}

		if (null != compareBranch.getCellLayout().getBranchBounds())
		{
			max = max + compareBranch.getCellLayout().getBranchBounds().getHeight();
		}

		if (null != compareBranch.getCellLayout().getDescendantBounds())
		{
			max = max + compareBranch.getCellLayout().getDescendantBounds().getHeight();
		}

		max = Math.max(DEFAULT_SHIFT_H, max);
		if (!areAbove)
		{
			max = -max;
			min = -min;
		}

		double lastMin = max;
		double lastMax = min;
		double mid = (max - min) / 2;
		double descOffset;
		int count = 0;
		int limitCounter = 0;

		// Trial positions are measured from this saved copy of the starting end location, so
		// trials do not compound.
		Point2D endPoint = (Point2D) siblingBranch.getCellLayout().getEndLocation().clone();
		if (Math.abs(max - min) > LIMIT)
		{
			siblingBranch.getCellLayout().setEndLocation(endPoint.getX(),
				endPoint.getY() + max);
			updateBranchPolyLine(siblingBranch, 0.0, max);

			// Stops once either bracket moves by no more than 1 in a step, or after LIMIT trials.
			while (Math.abs(lastMin - min) > 1.0 && Math.abs(lastMax - max) > 1.0
				&& count < LIMIT)
			{
				Point2D offset = comparePolyLines(siblingBranch, areAbove, isRight, comparePoly, compareLabelPoly, compareDescPoly);
				newOffset = offset.getY();

				if (newOffset == 0.0)
				{
					// No overlap: go between last max and min
					lastMax = max;
					max = mid;
					limitCounter++;
				}
				else if (limitCounter == 0)
				{
					// Still overlapping: double the gap
					max = (2 * max);
					mid = max;
				}
				else
				{
					// Find midpoint between new max and min
					lastMin = min;
					min = mid;
					limitCounter++;
				}

				mid = (max - min) / 2;
				newOffset = mid;
				// descOffset is the actual change from the previous trial, which is what the
				// subtree and outlines must be moved by.
				descOffset = siblingBranch.getCellLayout().getEndLocation().getY();

				siblingBranch.getCellLayout().setEndLocation(
					endPoint.getX(),
					endPoint.getY() + newOffset);

				descOffset = siblingBranch.getCellLayout().getEndLocation().getY() - descOffset;

				updateBranchPolyLine(siblingBranch, 0.0, descOffset);
				count++;
			}
		}
	}

	/**
	 * Makes sure an unpinned compare branch that overlaps in either direction reaches at least
	 * DEFAULT_SHIFT_H plus half its source's width beyond its start X. The reach is measured by
	 * its descendant bounds or, without them, its end X. Example on the right: a start X of 100
	 * and a source 80 wide give a minimum of 190, so descendants starting at X 170 shift the
	 * branch by +20. Returns true when it moved, which makes the caller re-walk the siblings.
	 */
	private boolean horizontalCheckAndShift(mmBranchCell cmpBr, boolean isRight, mmBranchCell sibBr, Point2D startOff)
	{
		boolean recount = false;

		if (!cmpBr.isPinnedBranch() && (startOff.getY() != 0.0 || startOff.getX() != 0.0))
		{
			double brMaxX;
			double brMinX;

			if (cmpBr.getCellLayout().getDescendantBounds() == null)
			{
				brMaxX = cmpBr.getCellLayout().getEndLocation().getX();
				brMinX = brMaxX;
			}
			else
			{
				brMaxX = cmpBr.getCellLayout().getDescendantBounds().getMaxX();
				brMinX = cmpBr.getCellLayout().getDescendantBounds().getMinX();
			}

			double brStartX = cmpBr.getCellLayout().getStartLocation().getX();
			double brEndX = cmpBr.getCellLayout().getEndLocation().getX();
			double brDisp = DEFAULT_SHIFT_H + (cmpBr.getSource().getGeometry().getWidth() / 2);

			if (isRight && brMinX < brStartX + brDisp)
			{
				// either haven't checked against branch yet or it is outside the correct range
				double offsetX = (brStartX + brDisp) - brMinX;

				cmpBr.getCellLayout().setEndLocation(
					brEndX + offsetX, cmpBr.getCellLayout().getEndLocation().getY());
				updateBranchPolyLine(cmpBr, offsetX, 0.0);
				recount = true;
			}
			else if (!isRight && brMaxX > brStartX - brDisp)
			{
				double offsetX = (brStartX - brDisp) - brMaxX;

				cmpBr.getCellLayout().setEndLocation(
					brEndX + offsetX, cmpBr.getCellLayout().getEndLocation().getY());
				updateBranchPolyLine(cmpBr, offsetX, 0.0);
				recount = true;
			}
		}

		return recount;
	}

	/**
	 * Loads the outlines, label outlines and hulls of the siblings on the other side of the tested
	 * branch into the running compare lists; a label outline is taken only from a sibling that has
	 * a branch outline.
	 */
	private void prepositionCondenseBranches(List<mmBranchCell> alignedSibling, List<mxPoint> comparePoly,
		List<mxPoint> compareDescPoly,
		List<mxPoint> compareLabelPoly)
	{
		for (Object cell: alignedSibling)
		{
			if (((mmBranchCell) cell).getCellLayout().getBranchPoly() != null)
			{
				comparePoly.addAll(((mmBranchCell) cell).getCellLayout().getBranchPoly());
				compareLabelPoly.addAll(((mmBranchCell) cell).getCellLayout().getBranchLabelPoly());
			}

			if (((mmBranchCell) cell).getCellLayout().getDescendantPoly() != null)
			{
				compareDescPoly.addAll(((mmBranchCell) cell).getCellLayout().getDescendantPoly());
			}
		}
	}

	/**
	 * Outlines and hulls are built on demand for branches that have none. Appends the branch
	 * outline to comparePoly, and at each outline point whose X truncates to the same integer as
	 * the end X, appends the hull to comparePoly and to compareDescPoly, skipping the latter when
	 * it is null.
	 */
	private void buildComparePoly(boolean isRight, mmBranchCell compareBranch,
		List<mxPoint> comparePoly, List<mxPoint> compareDescPoly, List<mxPoint> compareLabelPoly)
	{
		if (compareBranch.getCellLayout().getBranchPoly() == null)
		{
			buildShiftedPoly(compareBranch);
		}

		if (compareBranch.getCellLayout().getDescendantPoly() == null)
		{
			// Create descendant poly
			compareBranch.getCellLayout().setDescendantPoly(buildConvexHull(compareBranch));
			collectDescendantBoundsAndHull(compareBranch);
		}

		// A branch with explicit geometry points keeps only the outline points more than
		// DEFAULT_SHIFT_H beyond its start X on its side, which leaves the stretch near its start
		// out of the tests.
		boolean fullPoly = compareBranch.getGeometry().getPoints() == null;

		// add the branch and child objects first
		for (mxPoint cpoint: compareBranch.getCellLayout().getBranchPoly())
		{
			if (fullPoly)
			{
				comparePoly.add(cpoint);
			}
			else
			{
				if (isRight && cpoint.getX() > (compareBranch.getCellLayout().getStartLocation().getX() + DEFAULT_SHIFT_H)
					|| !isRight && cpoint.getX() < (compareBranch.getCellLayout().getStartLocation().getX() - DEFAULT_SHIFT_H))
				{
					comparePoly.add(cpoint);
				}
			}

			// The hull is attached wherever the outline touches the end X, so it can be added more
			// than once.
			if ((int) cpoint.getX() == (int) compareBranch.getCellLayout().getEndLocation().getX())
			{
				if (null != compareDescPoly)
				{
					compareDescPoly.addAll(compareBranch.getCellLayout().getDescendantPoly());
				}

				comparePoly.addAll(compareBranch.getCellLayout().getDescendantPoly());
			}
		}

		// Compare the labelPolys 
		fullPoly = compareBranch.getGeometry().getPoints() == null
					&& compareBranch.getImages().size() == 0;

		// The label outline is taken whole when the branch has neither geometry points nor images.
		// Otherwise it is clipped at cutoff, with a point at cutoff and the previous point's Y
		// inserted where the outline crosses it. On the right, with start X 100, the cutoff is
		// 150, and a previous point (140, 20) followed by (160, 22) yields (150, 20) then (160,
		// 22).
		mxPoint previousPoint = null;
		double cutoff;

		if (isRight)
		{
			cutoff = compareBranch.getCellLayout().getStartLocation().getX() + DEFAULT_SHIFT_H;
		}
		else
		{
			cutoff = compareBranch.getCellLayout().getStartLocation().getX() - DEFAULT_SHIFT_H;
		}

		for (mxPoint cpoint: compareBranch.getCellLayout().getBranchLabelPoly())
		{
			if (fullPoly)
			{
				compareLabelPoly.add(cpoint);
			}
			else if (isRight && cpoint.getX() > cutoff
				|| !isRight && cpoint.getX() < cutoff)

			{
				if (previousPoint != null)
				{
					if (isRight && previousPoint.getX() < cutoff)
					{
						// Clip the label poly at the cutoff
						compareLabelPoly.add(new mxPoint(cutoff, previousPoint.getY()));
					}
					else if (!isRight && previousPoint.getX() > cutoff)
					{
						// Clip the label poly at the cutoff
						compareLabelPoly.add(new mxPoint(cutoff, previousPoint.getY()));
					}
				}

				compareLabelPoly.add(cpoint);
			}
			else if (previousPoint != null
				&& (isRight && cpoint.getX() < cutoff && previousPoint.getX() > cutoff
				|| !isRight && cpoint.getX() > cutoff && previousPoint.getX() < cutoff))
			{
				// Clip the label poly at the cutoff
				compareLabelPoly.add(new mxPoint(cutoff, previousPoint.getY()));
			}

			previousPoint = cpoint;
		}
	}

	/**
	 * Pulls the sibling to CONDENSE_SPACING from branch, measured on the longer one's line at the
	 * shorter one's end X. Both lengths are taken from branch's start X. When both branches have
	 * box branches, half of each box height is added in, signed by which side the sibling is on.
	 */
	private double condenseBranch(mmBranchCell branch, mmBranchCell siblingBranch)
	{
		Point2D branchEndLocation = branch.getCellLayout().getEndLocation();
		Point2D sibEndLocation = siblingBranch.getCellLayout().getEndLocation();
		Point2D startLocation = branch.getCellLayout().getStartLocation();

		double siblingLength = Math.abs(sibEndLocation.getX() - startLocation.getX());
		double branchLength = Math.abs(branchEndLocation.getX() - startLocation.getX());
		double branchBoxOffset = 0.0;
		double siblingBoxOffset = 0.0;

		if (null != branch.getBoxBranch() && null != siblingBranch.getBoxBranch())
		{
			branchBoxOffset = (branch.getBoxBranch().getGeometry().getHeight() / 2);
			siblingBoxOffset = (siblingBranch.getBoxBranch().getGeometry().getHeight() / 2);
		}

		Point2D newEndLocation = new Point2D.Double();

		// Example with the sibling at smaller Y, shorter and without boxes: branch's line at the
		// sibling's end X has Y 100, so the target is 80, and a sibling end at 50 moves by +30.
		if (sibEndLocation.getY() < branchEndLocation.getY())
		{
			siblingBoxOffset = -siblingBoxOffset;

			if (siblingLength < branchLength)
			{
				mxPoint parallelPosition = BranchPolyUtils.getPointOnBranchAtX(branch, sibEndLocation.getX());
				newEndLocation.setLocation(parallelPosition.getX(),
					parallelPosition.getY() - CONDENSE_SPACING);
			}
			else
			{
				mxPoint parallelPosition = BranchPolyUtils.getPointOnBranchAtX(siblingBranch, branchEndLocation.getX());
				double parallelShift = branchEndLocation.getY() - parallelPosition.getY();
				newEndLocation.setLocation(sibEndLocation.getX(),
					sibEndLocation.getY() + parallelShift - CONDENSE_SPACING);
			}
		}
		else
		{
			branchBoxOffset = -branchBoxOffset;

			if (siblingLength < branchLength)
			{
				mxPoint parallelPosition = BranchPolyUtils.getPointOnBranchAtX(branch, sibEndLocation.getX());
				newEndLocation.setLocation(parallelPosition.getX(),
					parallelPosition.getY() + CONDENSE_SPACING);
			}
			else
			{
				mxPoint parallelPosition = BranchPolyUtils.getPointOnBranchAtX(siblingBranch, branchEndLocation.getX());
				double parallelShift = branchEndLocation.getY() - parallelPosition.getY();
				newEndLocation.setLocation(sibEndLocation.getX(),
					sibEndLocation.getY() + parallelShift + CONDENSE_SPACING);
			}
		}

		// The returned value is the offset applied to the sibling and passed to
		// updateBranchPolyLine.
		double offset = newEndLocation.getY()
			+ branchBoxOffset - sibEndLocation.getY() + siblingBoxOffset;
		sibEndLocation.setLocation(sibEndLocation.getX(), sibEndLocation.getY() + offset);
		updateBranchPolyLine(siblingBranch, 0.0, offset);

		return offset;
	}

	/**
	 * Measures how far siblingBranch must move to clear the compare lists. It tests the compare
	 * outline against the sibling label, then the compare label against the sibling outline, and
	 * then, each only while nothing has hit, the outline against the sibling hull and the hull
	 * against the sibling outline. The result's Y is the hit box height, positive when isAbove and
	 * negative otherwise. Its X is the box's left edge on the right side and its right edge on the
	 * left, and no hits give (0, 0).
	 */
	private Point2D comparePolyLines(mmBranchCell siblingBranch, boolean isAbove, boolean isRight,
		List<mxPoint> comparePoly, List<mxPoint> compareLabelPoly, List<mxPoint> compareDescPoly)
	{
		List<mxPoint> siblingPoly = new ArrayList<mxPoint>();
		List<mxPoint> siblingLabelPoly = new ArrayList<mxPoint>();
		buildComparePoly(isRight, siblingBranch, siblingPoly, null, siblingLabelPoly);

		// Catch intersections both for branch and for text poly
		List<double[]> intersectPoints = PolylineIntersectionFinder.polyIntersect(comparePoly, siblingLabelPoly);
		// Only a label hit keeps the horizontal part of the offset at zero.
		boolean labelMissed = intersectPoints.isEmpty();
		intersectPoints.addAll(PolylineIntersectionFinder.polyIntersect(compareLabelPoly, siblingPoly));

		// Find an intersection with sibling branch's children
		if (intersectPoints.isEmpty())
		{
			intersectPoints.addAll(PolylineIntersectionFinder.polyIntersect(comparePoly, siblingBranch.getCellLayout().getDescendantPoly()));
		}

		if (intersectPoints.isEmpty())
		{
			intersectPoints.addAll(PolylineIntersectionFinder.polyIntersect(compareDescPoly, siblingPoly));
		}

		// Now Build Bounds
		Rectangle2D intersectBounds = null;

		if (!intersectPoints.isEmpty())
		{
			intersectBounds = calculateIntersectBounds(intersectPoints, isAbove);
		}

		Point2D offset = new Point2D.Double();
		if (intersectBounds != null)
		{
			if (isAbove)
			{
				offset.setLocation(intersectBounds.getX(), intersectBounds.getHeight());
			}
			else
			{
				offset.setLocation(intersectBounds.getX(), -(intersectBounds.getHeight()));
			}

			if (isRight)
			{
				offset.setLocation(intersectBounds.getX(), offset.getY());
			}
			else
			{
				offset.setLocation(intersectBounds.getX() + intersectBounds.getWidth(), offset.getY());
			}
		}

		// When the sibling's label was hit only the vertical offset is kept
		if (!labelMissed)
		{
			offset.setLocation(0.0, offset.getY());
		}

		return offset;
	}

	/**
	 * @param intersectPoints   List of doubles with index0 being x val, index1 being y val
	 * @param isAbove           Whether the branch is below sibling or sibling is below branch
	 */
	private Rectangle2D calculateIntersectBounds(List<double[]> intersectPoints, boolean isAbove)
	{
		// Bounding box of the hit points, or null when there are none. A lone point grows by
		// SPACING in X, and in Y toward smaller Y when isAbove: a hit at (10, 20) gives (10, 15,
		// 5, 5) above and (10, 20, 5, 5) otherwise. The height never drops below SPACING, though
		// the width is 0 when all hits share an X without being one point.
		Rectangle2D intersectBounds = null;
		if (intersectPoints != null && !intersectPoints.isEmpty())
		{
			double maxX = intersectPoints.get(0)[0];
			double minX = maxX;
			double maxY = intersectPoints.get(0)[1];
			double minY = maxY;

			for (double[] pt: intersectPoints)
			{
				if (pt[0] < minX)
				{
					minX = pt[0];
				}

				if (pt[0] > maxX)
				{
					maxX = pt[0];
				}

				if (pt[1] < minY)
				{
					minY = pt[1];
				}

				if (pt[1] > maxY)
				{
					maxY = pt[1];
				}
			}

			if ((maxX == minX && maxY == minY))
			{
				if (isAbove)
				{
					maxX = maxX + SPACING;
					minY = minY - SPACING;
				}
				else
				{
					maxX = maxX + SPACING;
					maxY = maxY + SPACING;
				}
			}

			intersectBounds = new Rectangle2D.Double(minX, minY, maxX - minX,
				Math.max(maxY - minY, SPACING));
		}

		return intersectBounds;
	}

	/**
	 * Returns a new list of new points, leaving the input points unchanged; null input gives an
	 * empty list.
	 */
	private List<mxPoint> buildAdjustedPoly(List<mxPoint> points, double offsetX, double offsetY)
	{
		List<mxPoint> tempPoly = new ArrayList<mxPoint>();

		if (points != null)
		{
			for (mxPoint point: points)
			{
				tempPoly.add(new mxPoint(point.getX() + offsetX, point.getY() + offsetY));
			}
		}

		return tempPoly;
	}

	/**
	 * Builds the branch's closed collision outline and its label outline from its shape points,
	 * label size and child-object bounds, and stores both along with the control points. The top
	 * edge follows the shape, widened by the branch start width. The bottom edge runs back in
	 * reverse order, 1 to the right and offset by lowerSpacing, until the label start corner is
	 * passed.
	 */
	private void buildShiftedPoly(mmBranchCell branch)
	{
		List<mxPoint> newPoints;
		List<mxPoint> polyLine = new ArrayList<mxPoint>();
		List<mxPoint> polyLabel = new ArrayList<mxPoint>();

		Point2D labelDimensions = BranchPolyUtils.getLabelDimensions(branch,
			currentMap.getCellStyle(branch), currentMap.isShowTaskIcon(), layoutSettings);

		newPoints = BranchPolyUtils.getBranchShapePoints(branch, layoutSettings);
		branch.getCellLayout().setControlPoints(newPoints);

		Rectangle2D childBounds = BranchPolyUtils.getBranchChildObjectBounds(currentMap, branch, layoutSettings);

		newPoints.add(new mxPoint(branch.getCellLayout().getEndLocation().getX(),
			branch.getCellLayout().getEndLocation().getY()));

		// isReversed is true when the shape runs toward larger X from its first point to its end.
		boolean isReversed = newPoints.get(0).getX() < newPoints.get(newPoints.size() - 1).getX();

		List<mxPoint> childPoly = null;

		if (childBounds != null)
		{
			childPoly = new ArrayList<mxPoint>();
			childPoly = BranchPolyUtils.getPolyLinesForBounds(childPoly, !isReversed, childBounds,
				branch.getCellLayout().getStartLocation());

			for (mxPoint boundPoint: childPoly)
			{
				polyLabel.add(boundPoint);
			}
		}

		// lowerSpacing is the negated label height, with half the branch spacing added for a child
		// of a floating idea and the full spacing for deeper branches; organic level 4 uses the
		// label height alone.
		double lowerSpacing;
		if (layoutSettings.getOrganicLevel() == 4)
		{
			lowerSpacing = -labelDimensions.getY();
		}
		else if (branch.getParentCell() instanceof mmFloatingIdeaCell)
		{
			lowerSpacing = -labelDimensions.getY() - (layoutSettings.getBranchSpacing() / 2.0);
		}
		else
		{
			lowerSpacing = -labelDimensions.getY() - layoutSettings.getBranchSpacing();
		}

		mxPoint labelStartPoint = BranchPolyUtils.getLabelStartPoint(branch, labelDimensions, newPoints);

		// If text does not fit on a single line along branch e.g. curved branch 
		// or the start location was not set => new branch or just done auto layout
		if (labelStartPoint == null || labelStartPoint.getX() == 0.0)
		{
			// Without a box branch, the label starts at the second-to-last shape point, moved by
			// minus the branch spacing in Y. With one, it starts half the box width back from the
			// end toward the start.
			if (branch.getBoxBranch() == null)
			{
				labelStartPoint = new mxPoint(
					newPoints.get(newPoints.size() - 2).getX(),
					newPoints.get(newPoints.size() - 2).getY()
					- layoutSettings.getBranchSpacing());
			}
			else
			{
				if (isReversed)
				{
					labelStartPoint = new mxPoint(
						newPoints.get(newPoints.size() - 1).getX()
						- branch.getBoxBranch().getGeometry().getWidth() / 2,
						newPoints.get(newPoints.size() - 1).getY());
				}
				else
				{
					labelStartPoint = new mxPoint(
						newPoints.get(newPoints.size() - 1).getX()
						+ branch.getBoxBranch().getGeometry().getWidth() / 2,
						newPoints.get(newPoints.size() - 1).getY());
				}
			}
		}

		List<mxPoint> fullPoints = BranchPolyUtils.addLabelStartPointToCurve(labelDimensions.getY(),
			polyLabel, newPoints, labelStartPoint);

		// Shift to accommodate branch-start-width, and trace top line of shifted points
		double branchStart = (double) currentMap.getBranchStartWidthForSource(branch.getSource()) / 2;
		// Each top point is offset by branchStart scaled by (n - i)/n, tapering from the full
		// half-width at the first point: with four points and branchStart 6, the offsets are 6,
		// 4.5, 3 and 1.5.
		for (int upperPointInd = 0; upperPointInd < fullPoints.size(); ++upperPointInd)
		{
			polyLine.add(new mxPoint(fullPoints.get(upperPointInd).getX(),
				fullPoints.get(upperPointInd).getY() +
				branchStart * ((double) (fullPoints.size() - upperPointInd) / fullPoints.size())));
		}

		// Child-object bounds are spliced in between the top edge and the return along the bottom,
		// rejoining at the last traced point.
		if (childPoly != null)
		{
			polyLine.addAll(childPoly);
			polyLine.add(fullPoints.get(fullPoints.size() - 1));
		}

		// When checking the actual text label bounds we will use the poly points without the 
		// branch-start-width displacement for convenience rather than rebuilding them.
		// Going in reverse order capture the bottom positions
		for (int lowerPointInd = fullPoints.size() - 1; lowerPointInd > -1; --lowerPointInd)
		{
			if (lowerSpacing == 0.0)
			{
				// Note that the pointIndLoop is reversed to allow points in correct order wrt
				// the shifted bounds poly points.
				polyLine.add(new mxPoint(fullPoints.get(lowerPointInd).getX() + 1.0,
					fullPoints.get(lowerPointInd).getY() - layoutSettings.getBranchSpacing()
					- branchStart * ((double) (fullPoints.size() - lowerPointInd)
					/ fullPoints.size())));
			}
			else
			{
				// When the walk reaches the point under the label start (label start Y plus label
				// height), the label's corner points are added and lowerSpacing drops to 0, so the
				// rest of the bottom edge keeps only the branch spacing.
				if (Math.abs(fullPoints.get(lowerPointInd).getX() - labelStartPoint.getX()) < TOLERANCE
					&& Math.abs(fullPoints.get(lowerPointInd).getY() - (labelStartPoint.getY() + labelDimensions.getY())) < TOLERANCE)
				{
					polyLine.add(new mxPoint(labelStartPoint.getX() + 1.0, labelStartPoint.getY()));
					polyLabel.add(new mxPoint(labelStartPoint.getX() + 1.0, labelStartPoint.getY()));
					polyLabel.add(new mxPoint(labelStartPoint.getX() + 1.0, labelStartPoint.getY() + labelDimensions.getY()));
					lowerSpacing = 0.0;
				}

				polyLabel.add(new mxPoint(fullPoints.get(lowerPointInd).getX() + 1.0,
					fullPoints.get(lowerPointInd).getY() + lowerSpacing
					- branchStart * ((double) (fullPoints.size() - lowerPointInd)
					/ fullPoints.size())));
				polyLine.add(new mxPoint(fullPoints.get(lowerPointInd).getX() + 1.0,
					fullPoints.get(lowerPointInd).getY() + lowerSpacing
					- branchStart * ((double) (fullPoints.size() - lowerPointInd)
					/ fullPoints.size())));
			}
		}

		branch.getCellLayout().setBranchPoly(polyLine);
		branch.getCellLayout().setBranchLabelPoly(polyLabel);
	}

	/**
	 * Callers set the branch's end location first, since its outline is rebuilt from the current
	 * end while everything else is translated by the offset. A zero offset does nothing.
	 */
	private void updateBranchPolyLine(mmBranchCell branch, double offsetX, double offsetY)
	{
		// Move the branch, its subtree and the hulls of its ancestors by the given offset
		if (offsetX != 0.0 || offsetY != 0.0)
		{
			// Update the bounds too
			if (branch.getCellLayout().getBranchBounds() != null)
			{
				// Branch bounds keep their origin and change size by the offset, while descendant
				// bounds are translated instead.
				branch.getCellLayout().setBranchBounds(
					new Rectangle2D.Double(branch.getCellLayout().getBranchBounds().getX(),
						branch.getCellLayout().getBranchBounds().getY(),
						branch.getCellLayout().getBranchBounds().getWidth() + offsetX,
						branch.getCellLayout().getBranchBounds().getHeight() + offsetY));
			}

			if (branch.getCellLayout().getDescendantBounds() != null)
			{
				branch.getCellLayout().setDescendantBounds(
					new Rectangle2D.Double(branch.getCellLayout().getDescendantBounds().getX() + offsetX,
						branch.getCellLayout().getDescendantBounds().getY() + offsetY,
						branch.getCellLayout().getDescendantBounds().getWidth(),
						branch.getCellLayout().getDescendantBounds().getHeight()));
			}

			buildShiftedPoly(branch);

			if (branch.getCellLayout().getDescendantPoly() != null)
			{
				branch.getCellLayout().setDescendantPoly(buildAdjustedPoly(branch.getCellLayout().getDescendantPoly(), offsetX, offsetY));
			}

			// Every other branch with a target in the subtree has its start, end, outlines, hull
			// and control points translated. The control points are moved in place, while the
			// outline and hull lists are replaced with new ones.
			for (Object subTreeCell: currentMap.getSubtree(branch.getTarget()))
			{
				if (subTreeCell instanceof mmBranchCell && subTreeCell != branch
					&& ((mmBranchCell) subTreeCell).getTarget() != null)
				{
					mmCellLayout layout = ((mmBranchCell) subTreeCell).getCellLayout();

					// Update Geometry
					layout.setEndLocation(
						(layout.getEndLocation().getX()) + offsetX,
						(layout.getEndLocation().getY()) + offsetY);
					layout.setStartLocation(
						(layout.getStartLocation().getX()) + offsetX,
						(layout.getStartLocation().getY()) + offsetY);

					if (layout.getBranchPoly() != null && layout.getBranchPoly().size() > 0)
					{
						layout.setBranchPoly(
							buildAdjustedPoly(layout.getBranchPoly(), offsetX, offsetY));
						layout.setDescendantPoly(
							buildAdjustedPoly(layout.getDescendantPoly(), offsetX, offsetY));
						layout.setBranchLabelPoly(
							buildAdjustedPoly(layout.getBranchLabelPoly(), offsetX, offsetY));

						for (mxPoint control: layout.getControlPoints())
						{
							control.setX(control.getX() + offsetX);
							control.setY(control.getY() + offsetY);
						}
					}
				}
			}

			// Each branch ancestor up to the floating idea has its hull and descendant bounds
			// rebuilt from its children, since a moved child changes them.
			mmBranchCell traverseBranch = branch;
			while (traverseBranch.getParentCell() instanceof mmBranchCell)
			{
				traverseBranch = (mmBranchCell) traverseBranch.getParentCell();
				traverseBranch.getCellLayout().setDescendantPoly(buildConvexHull(traverseBranch));
				collectDescendantBoundsAndHull(traverseBranch);
			}
		}
	}

	/**
	 * Hull of all outline and hull points of the visible children, sorted by horizontal position
	 * before DescendantConvex.calculateHull. Children are cast to mmBranchCell, so all of them
	 * must be branches. With no child points the result is an empty list.
	 */
	private List<mxPoint> buildConvexHull(mmBranchCell branch)
	{
		List<mxPoint> points = new ArrayList<mxPoint>();

		for (mmIStructureCell child: branch.getVisibleChildren())
		{
			if (((mmBranchCell) child).getCellLayout().getBranchPoly() != null)
			{
				points.addAll(((mmBranchCell) child).getCellLayout().getBranchPoly());
			}

			if (((mmBranchCell) child).getCellLayout().getDescendantPoly() != null)
			{
				points.addAll(((mmBranchCell) child).getCellLayout().getDescendantPoly());
			}
		}

		if (!points.isEmpty() && points.get(0) != null)
		{
			Collections.sort(points, new BranchHorizontalPositionComparator());
			points = DescendantConvex.calculateHull(points);
		}

		return points;
	}

	/**
	 * Descendant bounds cover the branch end and every point of the visible children's outlines
	 * and hulls. The range is seeded from the end, so no single point can lie beyond both ends,
	 * and the else-if misses nothing. With no visible children, the bounds are left as they were.
	 */
	private void collectDescendantBoundsAndHull(mmBranchCell branch)
	{
		if (branch.getVisibleChildren() != null && branch.getVisibleChildren().size() > 0)
		{
			double minX = branch.getCellLayout().getEndLocation().getX();
			double maxX = minX;
			double maxY = branch.getCellLayout().getEndLocation().getY();
			double minY = maxY;

			for (mmIStructureCell child: branch.getVisibleChildren())
			{
				if (((mmBranchCell) child).getCellLayout().getBranchPoly() != null)
				{
					for (mxPoint point: ((mmBranchCell) child).getCellLayout().getBranchPoly())
					{
						if (point.getY() < minY)
						{
							minY = point.getY();
						}
						else if (point.getY() > maxY)
						{
							maxY = point.getY();
						}

						if (point.getX() < minX)
						{
							minX = point.getX();
						}
						else if (point.getX() > maxX)
						{
							maxX = point.getX();
						}
					}
				}

				if (((mmBranchCell) child).getCellLayout().getDescendantPoly() != null)
				{
					for (mxPoint point: ((mmBranchCell) child).getCellLayout().getDescendantPoly())
					{
						if (point.getY() < minY)
						{
							minY = point.getY();
						}
						else if (point.getY() > maxY)
						{
							maxY = point.getY();
						}

						if (point.getX() < minX)
						{
							minX = point.getX();
						}
						else if (point.getX() > maxX)
						{
							maxX = point.getX();
						}
					}
				}
			}

			branch.getCellLayout().setDescendantBounds(new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY));
		}
	}

	/**
	 * Reports a pinned branch ancestor only when condense-all and condense are both on, and is
	 * false otherwise whatever the ancestors are. The walk stops at the first parent structure
	 * that is not a branch.
	 */
	private boolean hasPinnedAncestor(mmBranchCell cell)
	{
		if (layoutSettings.isCondenseAllOn() && layoutSettings.isCondenseOn())
		{
			mmIStructureCell parentCell = cell.getParentStructure();

			while (parentCell instanceof mmBranchCell)
			{
				if (((mmBranchCell) parentCell).isPinnedBranch())
				{
					return true;
				}
				parentCell = parentCell.getParentStructure();
			}
		}

		return false;
	}
}
