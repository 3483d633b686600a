/*
 * Rebuilds the layout geometry of a mind map's branches: for each branch, an outline polyline
 * around the curve, a label polyline, a convex hull around its visible descendants, and bounding
 * rectangles, all stored in the branch's cell layout. execute stores the map and settings in
 * fields that every other method reads, then walks each floating idea's visible outgoing branches
 * depth first. When a branch's layout is dirty, its parent's children are rebuilt and the climb
 * repeats up the tree toward the floating idea. Before a polyline is built the branch may be
 * lengthened so its label fits, and its whole subtree is then shifted by the same horizontal
 * offset.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCellLayout;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.shape.mxCurveLabelShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.graphlayout.utils.BranchHorizontalPositionComparator;
import com.callavo.gaia.graphlayout.utils.BranchPolyUtils;
import com.callavo.gaia.graphlayout.utils.DescendantConvex;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds state between calls, so one instance should not run two layouts at the same time.
 */
final public class BoundsAndConvexCalculator implements ILayoutStage
{
	/**
	 * Map under layout, set by execute and read by every helper for styles, view state, subtrees
	 * and edge resets.
	 */
	private transient mmGraph currentMap;
	/**
	 * Settings for the current run; they control condensing, auto length, organic level and branch
	 * spacing.
	 */
	private transient LayoutSettings layoutSettings;

	/**
	 * Largest difference at which a curve point counts as equal to the label corner when the
	 * return pass of the outline is built.
	 */
	private static final double TOLERANCE = 1E-6;

	/**
	 * Rejects null arguments before touching any state, so the fields are only replaced on a valid
	 * call.
	 */
	@Override
	public mmGraph execute(final mmGraph map, final LayoutSettings layoutSettingsIn)
	{
		if (null == map)
		{
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (null == layoutSettingsIn)
		{
			throw new IllegalArgumentException("Parameter layoutSettings can not be null");
		}

		currentMap = map;
		layoutSettings = layoutSettingsIn;

		/* start the tree layout processing */
		List<mmIStructureCell> branches = new ArrayList<mmIStructureCell>();

		// Each floating idea is treated as an mxCell; its branch list is cleared and refilled here
		// before any branch of that idea is traversed.
		for (Object floatingIdea : map.getFloatingIdeas())
		{
			branches.clear();

			for (int i = 0; i < ((mxCell) floatingIdea).getEdgeCount(); i++)
			{
				mxICell edge = ((mxCell) floatingIdea).getEdgeAt(i);
				if (edge instanceof mmBranchCell)
				{
					// getTerminal(true) is the source, so only visible branches leaving this idea
					// are taken, and of those only ones with a target.
					if ((edge.getTerminal(true)).equals(floatingIdea) && edge.isVisible())
					{
						mmBranchCell branchEdge = (mmBranchCell) edge;
						if (branchEdge.getTarget() != null)
						{
							branches.add((mmBranchCell) edge);
						}
					}
				}
			}
			for (mmIStructureCell branch : branches)
			{
				traverseAndCollect((mmBranchCell) branch);
			}
		}
		return map;
	}

	/**
	 * Pre-order walk: a dirty branch triggers a rebuild of its parent's children before the walk
	 * goes down into its own visible children, which are all treated as branch cells.
	 */
	private void traverseAndCollect(mmBranchCell branch)
	{
		if (branch.getCellLayout().isDirty())
		{
			reverseTrackAndBuild(branch.getParentCell());
		}

		for (mmIStructureCell child : branch.getVisibleChildren())
		{
			traverseAndCollect((mmBranchCell) child);
		}
	}

	/**
	 * Accepts either a floating idea or a branch as the parent, since a first-level branch's
	 * parent cell is the idea.
	 */
	private void reverseTrackAndBuild(Object branch)
	{
		List<mmIStructureCell> children;
		if (branch instanceof mmFloatingIdeaCell)
		{
			children = ((mmFloatingIdeaCell) branch).getVisibleChildren();
		} else
		{
			children = ((mmBranchCell) branch).getVisibleChildren();
		}
		for (mmIStructureCell child : children)
		{
			// Children that already hold a non-empty branch polyline are skipped, so each is built
			// once per pass; an empty list counts as unbuilt.
			if (((mmBranchCell) child).getCellLayout().getBranchPoly() == null ||
			        ((mmBranchCell) child).getCellLayout().getBranchPoly().isEmpty())
			{
				// Branch bounds come first because building the polyline may lengthen the branch
				// and move its end location, which the descendant bounds start from.
				collectBranchBoundsAndHull((mmBranchCell) child);
				collectDescendantBoundsAndHull((mmBranchCell) child);
			}
		}
		// Recursion climbs one level per call and stops once the parent is no longer a branch
		// cell, for example at the floating idea.
		if (branch instanceof mmBranchCell)
		{
			reverseTrackAndBuild(((mmBranchCell) branch).getParentCell());
		}
	}

	/**
	 * Bounds start at the end location so it is always inside the box. Example: end (100,50) with
	 * poly points (80,40) and (120,70) gives the rectangle x 80, y 40, width 40, height 30.
	 */
	private void collectBranchBoundsAndHull(mmBranchCell branch)
	{
		/* first we need to calculate if the branch is long enough to fit */
		buildBranchPolyLines(branch);

		double minx = branch.getCellLayout().getEndLocation().getX();
		double maxx = minx;
		double maxy = branch.getCellLayout().getEndLocation().getY();
		double miny = maxy;

		for (mxPoint point : branch.getCellLayout().getBranchPoly())
		{
			if (point.getY() < miny)
			{
				miny = point.getY();
			} else if (point.getY() > maxy)
			{
				maxy = point.getY();
			}
			if (point.getX() < minx)
			{
				minx = point.getX();
			} else if (point.getX() > maxx)
			{
				maxx = point.getX();
			}
		}
		branch.getCellLayout().setBranchBounds(new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny));
	}

	/**
	 * Calculates the bounding box of the visible children of the branch, covering both their branch polylines
	 * and their descendant hulls.
	 *
	 * @param branch the branch whose descendants need a bounding box calculated
	 */
	private void collectDescendantBoundsAndHull(mmBranchCell branch)
	{
		// With no visible children the method returns early and the stored descendant bounds are
		// left as they were.
		if (branch.getVisibleChildren() == null || branch.getVisibleChildren().size() <= 0)
		{
			return;
		}

		double minx = branch.getCellLayout().getEndLocation().getX();
		double maxx = minx;
		double maxy = branch.getCellLayout().getEndLocation().getY();
		double miny = maxy;

		for (mmIStructureCell child : branch.getVisibleChildren())
		{
			// Only a null polyline is rebuilt here; an empty one is read as is and adds no points.
			if (((mmBranchCell) child).getCellLayout().getBranchPoly() == null)
			{
				buildBranchPolyLines((mmBranchCell) child);
			}
			for (mxPoint point : ((mmBranchCell) child).getCellLayout().getBranchPoly())
			{
				if (point.getY() < miny)
				{
					miny = point.getY();
				} else if (point.getY() > maxy)
				{
					maxy = point.getY();
				}
				if (point.getX() < minx)
				{
					minx = point.getX();
				} else if (point.getX() > maxx)
				{
					maxx = point.getX();
				}
			}
			// The child's descendant polyline is read without a null check; buildBranchPolyLines
			// sets it on every call, so it is present after a rebuild.
			for (mxPoint point : ((mmBranchCell) child).getCellLayout().getDescendantPoly())
			{
				if (point.getY() < miny)
				{
					miny = point.getY();
				} else if (point.getY() > maxy)
				{
					maxy = point.getY();
				}
				if (point.getX() < minx)
				{
					minx = point.getX();
				} else if (point.getX() > maxx)
				{
					maxx = point.getX();
				}
			}
		}
		// Covers the branch end plus every child's branch outline and descendant hull, extended by
		// the same min/max scan as the branch bounds.
		branch.getCellLayout().setDescendantBounds(new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny));
	}

	/**
	 * Builds the polyline that is used to describe the branch.
	 *
	 * @param branch
	 *            the branch that the polyline will be created for
	 */
	private void buildBranchPolyLines(mmBranchCell branch)
	{
		// In full condense mode with auto length, an unpinned branch with no pinned ancestor has
		// its edge reset before its shape is read.
		if (layoutSettings.isCondenseAllOn() && layoutSettings.isCondenseOn() &&
		        layoutSettings.isAutoLength() && !branch.isPinnedBranch() && !hasPinnedAncestor(branch))
		{
			currentMap.resetEdge(branch);
		}

		// Pinned branches skip the label-fit check, so their end location is not moved here.
		if (!branch.isPinnedBranch())
		{
			/* Is the label going to fit? */
			labelBoundsCheck(branch);
		}

		/* list of points for hull of branch polyline */
		List<mxPoint> polyLineHull = new ArrayList<mxPoint>();

		/* list of points for branch polyline */
		List<mxPoint> polyLine = new ArrayList<mxPoint>();

		/* list of points for branch label polyline */
		List<mxPoint> polyLabel = new ArrayList<mxPoint>();

		// The shape points become the control points; the trailing null reserves the last slot,
		// which constructBranchPolyLines overwrites with the current end location.
		List<mxPoint> newPoints = BranchPolyUtils.getBranchShapePoints(branch, layoutSettings);
		branch.getCellLayout().setControlPoints(newPoints);
		newPoints.add(null);

		// The size is above one only when the shape call returned at least one point; otherwise
		// all three polylines are stored empty.
		if (newPoints.size() > 1)
		{
			Point2D labelDimensions = BranchPolyUtils.getLabelDimensions(branch, currentMap.getCellStyle(branch),
			        currentMap.isShowTaskIcon(), layoutSettings);

			Rectangle2D childBounds = null;

			// With auto length and child images, the first pass leaves out child bounds; the
			// images are then placed against the label outline and the polylines are rebuilt with
			// the new bounds.
			boolean repositionImages = layoutSettings.isAutoLength() && ((branch.getChildImages().size() > 0));

			if (!repositionImages)
			{
				childBounds = BranchPolyUtils.getBranchChildObjectBounds(currentMap, branch, layoutSettings);
			}

			constructBranchPolyLines(branch, labelDimensions, polyLineHull, polyLine, polyLabel, newPoints, childBounds);

			if (repositionImages)
			{
				/* there have been images added so we need to
				 * redo this whole process to allow for them and re-position the images*/
				positionBranchImages(branch, polyLabel);

				childBounds = BranchPolyUtils.getBranchChildObjectBounds(currentMap, branch, layoutSettings);

				// The output lists are cleared so the second pass does not append to the first;
				// the reused newPoints slot is overwritten again.
				polyLineHull.clear();
				polyLine.clear();
				polyLabel.clear();
				constructBranchPolyLines(branch, labelDimensions, polyLineHull, polyLine, polyLabel, newPoints,
				        childBounds);
			}
		}
		branch.getCellLayout().setBranchPoly(polyLine);
		branch.getCellLayout().setDescendantPoly(polyLineHull);
		branch.getCellLayout().setBranchLabelPoly(polyLabel);
	}

	/**
	 * Places the branch's images in a row at the end location, each above it, and lifts any image
	 * that overlaps the label outline.
	 */
	private void positionBranchImages(mmBranchCell branch, List<mxPoint> polyLabel)
	{
		Point2D startLocation = branch.getCellLayout().getStartLocation();
		Point2D endLocation = branch.getCellLayout().getEndLocation();

		double lastXOffset = 0;
		double offsetDivider = 2;
		Rectangle labelBounds = null;
		// The label rectangle is built only for a non-blank label, as the integer box around all
		// label polyline points.
		if (branch.getLabel() != null && branch.getLabel().trim().length() > 0)
		{
			for (mxPoint point : polyLabel)
			{
				if (labelBounds == null)
				{
					labelBounds = new Rectangle((int) point.getX(), (int) point.getY(), 0, 0);
				} else
				{
					labelBounds.add(point.getX(), point.getY());
				}
			}
		}

		for (mxCell child : branch.getChildImages())
		{
			mxGeometry geom = child.getGeometry();
			geom.setX(1);
			geom.setY(0);
			geom.setOffset(new mxPoint());
			// atan2 takes the x difference first, so theta is measured from the vertical and
			// cos(theta) is dy divided by the branch length.
			double theta = Math.atan2(endLocation.getX() - startLocation.getX(),
			        endLocation.getY() - startLocation.getY());
			// dHy is zero when the end is above the start. Example: start (0,0), end (100,100),
			// width 40, divider 2 gives theta π/4 and dHy about 14.1.
			double dHy;
			if (endLocation.getY() < startLocation.getY())
			{
				dHy = 0;
			} else
			{
				dHy = geom.getWidth() * Math.cos(theta) / offsetDivider;
			}

			// Images stack from the end toward the start. Example, rightward branch: a 40-wide
			// first image gets offset x -20 (half width), a 30-wide second gets -50, since later
			// images use divider 1.
			if (endLocation.getX() < startLocation.getX())
			{
				geom.getOffset().setX(lastXOffset + (geom.getWidth() / offsetDivider));
				geom.getOffset().setY(-dHy - geom.getHeight() / 2);
			} else
			{
				geom.getOffset().setX(lastXOffset - (geom.getWidth() / offsetDivider));
				geom.getOffset().setY(-dHy - geom.getHeight() / 2);
			}
			currentMap.getModel().setGeometry(child, geom);

			Rectangle imgBounds = new Rectangle((int) (endLocation.getX() - geom.getWidth() / 2 + geom.getOffset().getX()),
			        (int) (endLocation.getY() - geom.getHeight() / 2 + geom.getOffset().getY()),
			        (int) geom.getWidth(), (int) child.getGeometry().getHeight());

			/* does the image overlap with the label */
			if (labelBounds != null && labelBounds.intersects(imgBounds))
			{
				// The overlap is written into imgBounds, and the image is raised by the overlap
				// height.
				Rectangle2D.intersect(labelBounds, imgBounds, imgBounds);
				geom.getOffset().setX(geom.getOffset().getX());
				geom.getOffset().setY(geom.getOffset().getY() - imgBounds.getHeight());
				currentMap.getModel().setGeometry(child, geom);
			}
			lastXOffset = geom.getOffset().getX();
			offsetDivider = 1;
		}
	}

	/**
	 * Builds three lists: the branch outline (the curve traced forward, offset down by a tapering
	 * half start width, then traced back raised by the label height), the convex hull of the
	 * descendants, and the label outline.
	 */
	private void constructBranchPolyLines(mmBranchCell branch, Point2D labelDimensions, List<mxPoint> polyLineHull,
	        List<mxPoint> polyLine, List<mxPoint> polyLabel, List<mxPoint> newPoints, Rectangle2D childBounds)
	{
		// Replaces the placeholder last entry with a copy of the end location, so the stored
		// layout point is not shared with the list.
		newPoints.set(newPoints.size() - 1, new mxPoint(branch.getCellLayout().getEndLocation().getX(),
		        branch.getCellLayout().getEndLocation().getY()));
		// True when the first shape point lies left of the end, that is, when the branch runs
		// rightward.
		boolean isReversed = newPoints.get(0).getX() < newPoints.get(newPoints.size() - 1).getX();

		List<mxPoint> childPoly = null;
		// The child-object polygon is added to the label outline first and later spliced into the
		// branch outline between its forward and return passes.
		if (childBounds != null)
		{
			childPoly = new ArrayList<mxPoint>();
			childPoly = BranchPolyUtils.getPolyLinesForBounds(childPoly, !isReversed,
			        childBounds, branch.getCellLayout().getStartLocation());

			for (mxPoint p : childPoly)
			{
				polyLabel.add(p);
			}
		}

		// Negative label height sets how far the return pass is raised. Extra spacing is
		// subtracted: half the branch spacing for branches off a floating idea, the full spacing
		// otherwise, and none at organic level 4.
		double labelHeight;
		if (layoutSettings.getOrganicLevel() == 4)
		{
			labelHeight = -labelDimensions.getY();
		} else if (branch.getParentCell() instanceof mmFloatingIdeaCell)
		{
			labelHeight = -labelDimensions.getY() - layoutSettings.getBranchSpacing() / 2;
		} else
		{
			labelHeight = -labelDimensions.getY() - layoutSettings.getBranchSpacing();
		}
		mxPoint labelStartPoint = BranchPolyUtils.getLabelStartPoint(branch, labelDimensions,
		        newPoints);

		// Fallback when no label start is given or it has x 0: the last shape point raised by the
		// spacing, or, for a box branch, the end offset by half the box width in the branch's
		// direction.
		if (labelStartPoint == null || labelStartPoint.getX() == 0)
		{
			if (branch.getBoxBranch() == null)
			{
				labelStartPoint = new mxPoint(newPoints.get(newPoints.size() - 2).getX(),
				        newPoints.get(newPoints.size() - 2).getY() - layoutSettings.getBranchSpacing());
			} else
			{
				if (isReversed)
				{
					labelStartPoint = new mxPoint(
					        newPoints.get(newPoints.size() - 1).getX() - branch.getBoxBranch().getGeometry().getWidth() / 2,
					        newPoints.get(newPoints.size() - 1).getY());
				} else
				{
					labelStartPoint = new mxPoint(
					        newPoints.get(newPoints.size() - 1).getX() + branch.getBoxBranch().getGeometry().getWidth() / 2,
					        newPoints.get(newPoints.size() - 1).getY());
				}
			}
		}

		// This call also moves labelStartPoint's y, so later comparisons use the adjusted value.
		List<mxPoint> fullPoints = addLabelStartPointToCurve(labelDimensions.getY(), polyLabel,
		        newPoints, labelStartPoint);

		// Half the start width, tapered by (n - i) / n. Example: start width 8 and four points
		// give offsets 4, 3, 2 and 1, so the outline is thickest at the start.
		double branchStart = currentMap.getBranchStartWidthForSource(branch.getSource()) / 2;
		for (int upperPointInd = 0; upperPointInd < fullPoints.size(); upperPointInd++)
		{
			polyLine.add(
			        new mxPoint(fullPoints.get(upperPointInd).getX(),
			                fullPoints.get(upperPointInd).getY() +
			                		(branchStart * ((double)(fullPoints.size() - upperPointInd) / (double)fullPoints.size()))));
		}

		if (branch.getVisibleChildren().size() > 0)
		{
			for (mxPoint point : buildConvexHull(branch))
			{
				polyLineHull.add(point);
			}
		}

		// After the child polygon, the end point is added again so the return pass starts from the
		// curve's end.
		if (childPoly != null)
		{
			polyLine.addAll(childPoly);
			polyLine.add(fullPoints.get(fullPoints.size() - 1));
		}

		// Return pass from end to start, shifted right by 1. Points up to and including the label
		// corner are raised by the label height; once the corner is matched, labelHeight becomes 0
		// and the remaining points drop to the branch spacing.
		for (int lowerPointInd = fullPoints.size() - 1; lowerPointInd > -1; lowerPointInd--)
		{
			if (labelHeight == 0)
			{
				polyLine.add(new mxPoint(fullPoints.get(lowerPointInd).getX() + 1,
				        fullPoints.get(lowerPointInd).getY() - layoutSettings.getBranchSpacing() -
				        	(branchStart * ((double)(fullPoints.size() - lowerPointInd) / (double)fullPoints.size()))));
			}
			else
			{
				if (Math.abs(fullPoints.get(lowerPointInd).getX() - labelStartPoint.getX()) < TOLERANCE &&
				        Math.abs(
				                fullPoints.get(lowerPointInd).getY() - (labelStartPoint.getY() + labelDimensions.getY())) < TOLERANCE)
				{
					polyLine.add(new mxPoint(labelStartPoint.getX() + 1, labelStartPoint.getY()));
					polyLabel.add(new mxPoint(labelStartPoint.getX() + 1, labelStartPoint.getY()));
					polyLabel.add(new mxPoint(labelStartPoint.getX() + 1, labelStartPoint.getY() + labelDimensions.getY()));
					labelHeight = 0;
				}
				polyLabel.add(new mxPoint(fullPoints.get(lowerPointInd).getX() + 1,
						(fullPoints.get(lowerPointInd).getY() + labelHeight - 
								(branchStart * ((double)(fullPoints.size() - lowerPointInd) / (double)fullPoints.size())))));
				polyLine.add(new mxPoint(fullPoints.get(lowerPointInd).getX() + 1,
						(fullPoints.get(lowerPointInd).getY() + labelHeight -
								(branchStart * ((double)(fullPoints.size() - lowerPointInd) / (double)fullPoints.size())))));
			}
		}
	}

	/**
	 * Returns the curve from start to end with the label corner inserted at its x, and adds the
	 * label part of the curve to polyLabel. labelStartPoint is changed in place.
	 */
	private List<mxPoint> addLabelStartPointToCurve(double labelHeight, List<mxPoint> polyLabel,
	        List<mxPoint> newPoints, mxPoint labelStartPoint)
	{
		labelStartPoint.setY(labelStartPoint.getY() - labelHeight + mxConstants.DEFAULT_LABEL_BUFFER);

		List<mxPoint> pointsWithLabel = new ArrayList<mxPoint>();
		boolean found = false;
		// Walks from the end toward the start and inserts the label point between the first pair
		// of neighbours that straddle its x; index 0 is added after the loop.
		for (int pointIndex = newPoints.size() - 1; pointIndex > 0; pointIndex--)
		{
			pointsWithLabel.add(newPoints.get(pointIndex));
			if (!found)
			{
				if ((newPoints.get(pointIndex).getX() >= labelStartPoint.getX() &&
				        newPoints.get(pointIndex - 1).getX() < labelStartPoint.getX()) ||
				        (newPoints.get(pointIndex).getX() <= labelStartPoint.getX() &&
				                newPoints.get(pointIndex - 1).getX() > labelStartPoint.getX()))
				{
					pointsWithLabel.add(labelStartPoint);
					found = true;
				}
			}
		}
		pointsWithLabel.add(newPoints.get(0));

		Collections.reverse(pointsWithLabel);

		List<mxPoint> fullPoints = new ArrayList<mxPoint>();
		found = false;
		// Example: x values 0, 50, 100 with label x 70 become 0, 50, 70, 100. The point at integer
		// x 70 is swapped for the label corner; every point after it is cloned into polyLabel.
		for (int pointIndex = 0; pointIndex < pointsWithLabel.size() - 1; pointIndex++)
		{
			if (found)
			{
				polyLabel.add((mxPoint) pointsWithLabel.get(pointIndex).clone());
			}
			if ((int) pointsWithLabel.get(pointIndex).getX() == (int) labelStartPoint.getX())
			{
				fullPoints.add(new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
				polyLabel.add(new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
				found = true;
			}
			else
			{
				fullPoints.add(pointsWithLabel.get(pointIndex));
			}
		}
		// If no point's integer x matched, the label corner is put at the front of both lists and
		// every point except the last is copied into polyLabel after it.
		if (!found)
		{
			polyLabel.add(0, new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
			for (int pointIndex = 0; pointIndex < pointsWithLabel.size() - 1; pointIndex++)
			{
				polyLabel.add(pointIndex + 1, (mxPoint) pointsWithLabel.get(pointIndex).clone());
			}
			fullPoints.add(0, new mxPoint(labelStartPoint.getX(), labelStartPoint.getY() + labelHeight));
		}
		// The end point always closes both lists: a clone in the label outline, the shared point
		// in fullPoints.
		polyLabel.add((mxPoint) pointsWithLabel.get(pointsWithLabel.size() - 1).clone());
		fullPoints.add(pointsWithLabel.get(pointsWithLabel.size() - 1));
		return fullPoints;
	}

	/**
	 * Gathers each visible child's branch outline (or freshly computed shape points) and
	 * descendant hull (or points from its whole subtree), then reduces them to a convex hull.
	 */
	private List<mxPoint> buildConvexHull(mmBranchCell branch)
	{
		List<mxPoint> points = new ArrayList<mxPoint>();

		for (mmIStructureCell child : branch.getVisibleChildren())
		{
			/* first let's get the bounds for the children of this branch and add */
			mmCellLayout cellLayout = ((mmBranchCell) child).getCellLayout();
			if (cellLayout.getBranchPoly() == null)
			{
				getBranchPoints(points, child);
			} else
			{
				points.addAll(cellLayout.getBranchPoly());
			}

			if (cellLayout.getDescendantPoly() == null || cellLayout.getDescendantPoly().size() == 0)
			{
				points.addAll(getChildSubTreePoints((mmBranchCell) child));
			} else
			{
				points.addAll(cellLayout.getDescendantPoly());
			}
		}

		// Hull work is skipped for an empty list or a null first point, and that list is returned
		// unchanged.
		if (!points.isEmpty() && points.get(0) != null)
		{
			// A box branch adds its own end location so the hull also covers the box.
			if (branch.getBoxBranch() != null)
			{
				points.add(new mxPoint(branch.getCellLayout().getEndLocation()));
			}
			// Points are ordered with BranchHorizontalPositionComparator before
			// DescendantConvex.calculateHull, whose result replaces the list.
			Collections.sort(points, new BranchHorizontalPositionComparator());

			points = DescendantConvex.calculateHull(points);
		}
		return points;
	}

	/**
	 * Used when a child has no stored descendant hull: collects raw points from every visible
	 * branch cell in the subtree of the target, plus the branch itself.
	 */
	private List<mxPoint> getChildSubTreePoints(mmBranchCell branch)
	{
		List<mxPoint> points = new ArrayList<mxPoint>();

		/* now let's get all the others */
		Collection<Object> subTree = currentMap.getSubtree(branch.getTarget());
		subTree.add(branch);

		for (Object child : subTree)
		{
			if (child instanceof mmBranchCell)
			{
				if (((mmBranchCell) child).isVisible())
				{
					getBranchPoints(points, child);
				}
			}
		}
		return points;
	}

	/**
	 * Adds a branch's rough outline: start, shape points, end, the end raised by the label height,
	 * and the label's far corner.
	 */
	private void getBranchPoints(List<mxPoint> points, Object child)
	{
		Point2D label = BranchPolyUtils.getLabelDimensions((mmBranchCell) child, currentMap.getCellStyle(child),
		        currentMap.isShowTaskIcon(), layoutSettings);

		mmCellLayout cellLayout = ((mmBranchCell) child).getCellLayout();
		if (cellLayout.getStartLocation() != null)
		{
			points.add(new mxPoint(cellLayout.getStartLocation().getX(), cellLayout.getStartLocation().getY()));
		}

		List<mxPoint> shapePoints = BranchPolyUtils.getBranchShapePoints((mmBranchCell) child, layoutSettings);
		points.addAll(shapePoints);

		// Direction comes from comparing end and start x; a rightward branch puts the label corner
		// at the end minus the label width. Example: end (200,100), label 80 by 20 gives (200,80)
		// and (120,80).
		boolean isRight = cellLayout.getEndLocation().getX() > cellLayout.getStartLocation()
				.getX();

		if (cellLayout.getEndLocation() != null)
		{
			points.add(new mxPoint(
					cellLayout.getEndLocation().getX(),
					cellLayout.getEndLocation().getY()));
			points.add(new mxPoint(
					cellLayout.getEndLocation().getX(),
					cellLayout.getEndLocation().getY() - label.getY()));
			if (isRight)
			{
				points.add(new mxPoint(
						cellLayout.getEndLocation().getX()
								- label.getX(),
								cellLayout.getEndLocation().getY() - label.getY()));
			} else
			{
				points.add(new mxPoint(
						cellLayout.getEndLocation().getX()
								+ label.getX(),
								cellLayout.getEndLocation().getY() - label.getY()));
			}
		}

		Rectangle2D childBounds = BranchPolyUtils.getBranchChildObjectBounds(currentMap, (mmBranchCell) child,
		        layoutSettings);

		// Child-object corners, padded by 2, are added only when the bounds lie past the start in
		// the branch's direction. The fifth point repeats the first.
		if (childBounds != null)
		{
			if (isRight)
			{
				if (cellLayout.getStartLocation().getX() < childBounds.getX())
				{
					points.add(new mxPoint(childBounds.getX() - 2,
							childBounds.getY() + childBounds.getHeight() - 2));
					points.add(new mxPoint(childBounds.getX()
							+ childBounds.getWidth(),
							childBounds.getY() + childBounds.getHeight() + 2));
					points.add(new mxPoint(childBounds.getX()
							+ childBounds.getWidth() + 2, childBounds.getY() + 2));
					points.add(new mxPoint(childBounds.getX() + 2, childBounds
							.getY()));
					points.add(new mxPoint(childBounds.getX() - 2,
							childBounds.getY() + childBounds.getHeight() - 2));
				}
			} else if (cellLayout.getStartLocation().getX() > childBounds.getX()
					+ childBounds.getWidth())
			{
				points.add(new mxPoint(childBounds.getX() - 2,
						childBounds.getY() + childBounds.getHeight() - 2));
				points.add(new mxPoint(childBounds.getX()
						+ childBounds.getWidth(), childBounds.getY()
						+ childBounds.getHeight() + 2));
				points.add(new mxPoint(childBounds.getX()
						+ childBounds.getWidth() + 2, childBounds.getY() + 2));
				points.add(new mxPoint(childBounds.getX() + 2, childBounds
						.getY()));
				points.add(new mxPoint(childBounds.getX() - 2,
						childBounds.getY() + childBounds.getHeight() - 2));
			}
		}
	}

	/**
	 * Lengthens, or under auto length resizes, a branch that has no explicit waypoints so its
	 * label, icons and images fit along its horizontal run.
	 */
	private void labelBoundsCheck(mmBranchCell branch)
	{
		String branchLabel;

		if (branch.getLabel() == null)
		{
			branchLabel = "";
		} else
		{
			branchLabel = branch.getLabel();
		}

		if (branch.getGeometry().getPoints() == null)
		{
			Point2D endLocation = branch.getCellLayout().getEndLocation();
			Point2D startLocation = branch.getCellLayout().getStartLocation();
			double curveLength = Math.abs(endLocation.getX() - startLocation.getX());
			double curveHeight = Math.abs(endLocation.getY() - startLocation.getY());
			double labelSize = 0;

			double padding = 60;

			if (branch.getBoxBranch() == null)
			{
				// For HTML labels the width is the sum of the widths of each styled text run, each
				// measured with a font derived from the previous one.
				if (PropertyUtilities.hasHtmlLabel(branch))
				{
					Font font = mmUtils.getFont(branch.getStyle(), branch.getLabel(), null, 1);
					FontMetrics fm = mxUtils.getFontMetrics(font);
					int width = 0;
					List<String[]> labelStyleMap = PropertyUtilities.getHTMLLabelStyleMapping(branch);
					for (String[] stringStyle : labelStyleMap)
					{
						String plain = stringStyle[0];
						String textstyle = stringStyle[1];
						font = mmUtils.getFont(textstyle, plain, font, 1);
						fm = mxUtils.getFontMetrics(font);

						width += fm.stringWidth(plain);
					}
					labelSize = width;
				} else
				{
					labelSize = mxUtils.getLabelSize(branchLabel,
							currentMap.getCellStyle(branch),
							false, 1).getWidth();
				}
			} else
			{
				// A box branch reserves half the box width, measured after the view adjusts the
				// box rectangle.
				if (branch.getBoxBranch().getGeometry() != null)
				{
					Rectangle rect = branch.getBoxBranch().getGeometry().getRectangle();
					BranchPolyUtils.getBoxBoundsFromView(currentMap, branch,
							currentMap.getView().getScale(), rect);
					labelSize = rect.getWidth() / 2;
				}
			}

			// Image widths count only under auto length, and any image then replaces the default
			// 60 padding with the label buffer.
			if (branch.getChildCount() > 0)
			{
				double imageWidths = 0.0;

				for (mxCell image : branch.getChildImages())
				{
					if (layoutSettings.isAutoLength())
					{
						padding = mxCurveLabelShape.LABEL_BUFFER;
						imageWidths += image.getGeometry().getWidth();
					}
				}
				labelSize += imageWidths;
			}

			// A branch off another branch gets half a label buffer per source edge beyond two.
			// Example: four edges on the source add one full buffer.
			if (!(branch.getParentCell() instanceof mmFloatingIdeaCell))
			{
				padding += (branch.getSource().getEdgeCount() - 2) *
						(mxCurveLabelShape.LABEL_BUFFER / 2);
			}

			CellProperties cellProperties = PropertyUtilities.getCellProperties(branch);
			if (cellProperties != null)
			{
				Object value = cellProperties.get("com.callavo.gaia.cell.icons");
				if (value instanceof List)
				{
					// Each entry in the icons property and the task icon reserve 36 units each.
					labelSize += ((List<?>) value).size() * 36;
				}
			}
			if (currentMap.isShowTaskIcon()) {
				labelSize += 36;
			}

			// Off a floating idea: organic level 4 resets padding to half of (idea width + 60);
			// auto length adds half the idea width; otherwise half the width is added only when
			// the end's y is within one idea height of the idea's rectangle, and the straight-line
			// length is used.
			if (branch.getParentCell() instanceof mmFloatingIdeaCell)
			{
				if (layoutSettings.getOrganicLevel() == 4)
				{
					padding = (((mmFloatingIdeaCell) branch.getParentCell()).getGeometry().getWidth() + 60) / 2;
				} else if (layoutSettings.isAutoLength())
				{
					padding += ((mmFloatingIdeaCell) branch.getParentCell()).getGeometry().getWidth()
					        / 2;
				} else
				{
					Rectangle ciGeom = ((mmFloatingIdeaCell) branch.getParentCell()).getGeometry()
					        .getRectangle();
					if (endLocation.getY() > ciGeom.getMinY() -
					        ciGeom.getHeight() && endLocation.getY() < ciGeom.getMaxY() +
					        ciGeom.getHeight())
					{
						padding += ((mmFloatingIdeaCell) branch.getParentCell()).getGeometry()
						        .getWidth() / 2;
					}
					curveLength = Math.sqrt(Math.pow(curveLength, 2) + Math.pow(curveHeight, 2));
				}
			} else if (branch.getSource() instanceof mmBranchBoxCell)
			{
				mmBranchBoxCell box = (mmBranchBoxCell) branch.getSource();
				padding += box.getGeometry().getWidth() / 2;

				double scale = currentMap.getView().getScale();

				mmCellState boxState = (mmCellState) currentMap.getView()
				        .getState(branch.getSource(), true);

				double[] border = boxState.getVertexShapeBorder();
				double position = mxUtils.getDouble(boxState.getStyle(),
				        mmConstants.STYLE_TARGET_HANDLE_POSITION,
				        mmConstants.DEFAULT_TARGET_HANDLE_POSITION);

				if (position >= mmConstants.DEFAULT_TARGET_HANDLE_POSITION)
				{
					padding = padding + border[3] / scale;
				} else
				{
					padding = padding + border[1] / scale;
				}
			}

			// Under auto length the offset can be negative and shortens the branch. Example: label
			// 100, padding 60, length 200 gives -40; with length 120 any mode gives +40.
			if (labelSize + padding > curveLength || (layoutSettings.isAutoLength() && !hasPinnedAncestor(branch)))
			{
				double offset;

				// The end moves along x only, in the branch's horizontal direction, and the end
				// location is changed in place.
				if (startLocation.getX() < endLocation.getX())
				{
					offset = labelSize + padding - curveLength;
					endLocation.setLocation(endLocation.getX() + offset, endLocation.getY());
				} else
				{
					offset = -(labelSize + padding - curveLength);
					endLocation.setLocation(endLocation.getX() + offset, endLocation.getY());
				}

				updateBoundsForResizedBranch(branch, offset);
			}
		}
	}

	/**
	 * Shifts every visible branch with a target in the subtree by offset on x: start, end, both
	 * bounds, and each point of all three polylines.
	 */
	private void updateBoundsForResizedBranch(mmBranchCell branch, double offset)
	{
		for (Object subTreeCell : currentMap.getSubtree(branch.getTarget()))
		{
			if (subTreeCell instanceof mmBranchCell && subTreeCell != branch)
			{
				if (((mmBranchCell) subTreeCell).getTarget() != null &&
				        ((mmBranchCell) subTreeCell).isVisible())
				{
					mmCellLayout cellLayout = ((mmBranchCell) subTreeCell).getCellLayout();

					// Rectangles are replaced, but polyline points are changed in place, so
					// anything holding those lists sees the shift.
					cellLayout.setEndLocation(cellLayout.getEndLocation().getX() + offset,
					        cellLayout.getEndLocation().getY());
					cellLayout.setStartLocation(cellLayout.getStartLocation().getX() + offset,
					        cellLayout.getStartLocation().getY());

					if (cellLayout.getBranchBounds() != null)
					{
						cellLayout.setBranchBounds(new Rectangle2D.Double(
						        cellLayout.getBranchBounds().getX() + offset,
						        cellLayout.getBranchBounds().getY(),
						        cellLayout.getBranchBounds().getWidth(),
						        cellLayout.getBranchBounds().getHeight()));
					}

					if (cellLayout.getDescendantBounds() != null)
					{
						cellLayout.setDescendantBounds(new Rectangle2D.Double(
						        cellLayout.getDescendantBounds().getX() + offset,
						        cellLayout.getDescendantBounds().getY(),
						        cellLayout.getDescendantBounds().getWidth(),
						        cellLayout.getDescendantBounds().getHeight()));
					}

					if (cellLayout.getBranchPoly() != null)
					{
						for (mxPoint point : cellLayout.getBranchPoly())
						{
							point.setX(point.getX() + offset);
						}
					}

					if (cellLayout.getBranchLabelPoly() != null)
					{
						for (mxPoint point : cellLayout.getBranchLabelPoly())
						{
							point.setX(point.getX() + offset);
						}
					}

					if (cellLayout.getDescendantPoly() != null)
					{
						for (mxPoint point : cellLayout.getDescendantPoly())
						{
							point.setX(point.getX() + offset);
						}
					}
				}
			}
		}
	}

	/**
	 * Reports a pinned branch anywhere up the structure chain, stopping at the first non-branch
	 * parent; it returns false unless both condense settings are on.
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
