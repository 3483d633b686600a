/*
 * Spreads floating ideas apart horizontally so that their subtrees stop overlapping. First it
 * stores each idea's subtree bounding box and convex outline on its cell layout. Then it sorts the
 * ideas by horizontal position and picks an anchor: the last dirty idea, or the left-most idea
 * when none is dirty. Ideas to the right of the anchor are pushed right and ideas to its left are
 * pushed left, and each side repeats checkForIntersectionAndShift until a pass moves nothing.
 * Shifts change only the stored layout data (branch end points, bounds and outline), never the
 * cells' geometry.
 */
package com.callavo.gaia.graphlayout.stage;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;
import com.callavo.gaia.graphlayout.LayoutSettings;
import com.callavo.gaia.graphlayout.utils.BranchCurveUtils;
import com.callavo.gaia.graphlayout.utils.BranchHorizontalPositionComparator;
import com.callavo.gaia.graphlayout.utils.DescendantConvex;
import com.callavo.gaia.graphlayout.utils.FloatingIdeaHorizontalPositionComparator;
import com.callavo.gaia.graphlayout.utils.PolylineIntersectionFinder;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The Class FloatingIdeasSpacing.
 */
public class FloatingIdeasSpacing implements ILayoutStage {

	/** The current map. */
	private transient mmGraph currentMap;

	/** The current layout settings. */
	private transient LayoutSettings currentLayoutSettings;

	/** The Constant IDEA_SPACING. */
	private static final int IDEA_SPACING = 50;
	
	/** The Constant MIN_SHIFT. */
	private static final int MIN_SHIFT = 5;

	/*
	 * (non-Javadoc)
	 * 
	 * @seecom.callavo.gaia.graphlayout.stage.ILayoutStage#execute(com.mxgraph
	 * .mindmap.view.mmGraph,
	 * com.callavo.gaia.graphlayout.LayoutSettings)
	 */
	@Override
	public final mmGraph execute(mmGraph map, LayoutSettings layoutSettings) {
		if (map == null) {
			throw new IllegalArgumentException("Parameter map can not be null");
		}
		if (layoutSettings == null) {
			throw new IllegalArgumentException(
					"Parameter layoutSettings can not be null");
		}
		
		// calcFloatingCellSubTreeBounds, calcFloatingCellSubTreeHull and performShift read the map
		// from this field, and the hull method also reads the settings, so both fields are set
		// before any helper runs.
		currentMap = map;
		currentLayoutSettings = layoutSettings;

		// Box and outline are cached for every idea before any spacing, because
		// checkForIntersectionAndShift reads both from the cell layout and performShift moves them
		// in place.
		for (Object floatingIdea : map.getFloatingIdeas()) {
			if (floatingIdea instanceof mmFloatingIdeaCell) {
				((mmFloatingIdeaCell) floatingIdea).getCellLayout()
						.setDescendantBounds(
								calcFloatingCellSubTreeBounds((mmFloatingIdeaCell) floatingIdea));
				((mmFloatingIdeaCell) floatingIdea).getCellLayout()
						.setDescendantPoly(
								calcFloatingCellSubTreeHull((mmFloatingIdeaCell) floatingIdea));
			}
		}

		mmFloatingIdeaCell staticIdea = null;
		List<mmFloatingIdeaCell> floatingIdeas = new ArrayList<mmFloatingIdeaCell>();
		// When several ideas are dirty, the last one in map order becomes the anchor, since each
		// match overwrites staticIdea.
		for (Object fl : map.getFloatingIdeas()) {
			if (fl instanceof mmFloatingIdeaCell) {
				floatingIdeas.add((mmFloatingIdeaCell) fl);
				if (((mmFloatingIdeaCell) fl).getCellLayout().isDirty()) {
					staticIdea = (mmFloatingIdeaCell) fl;
				}
			}
		}
		// Sorting by horizontal position lets each side be walked outward from the anchor, nearest
		// idea first.
		Collections.sort(floatingIdeas,
				new FloatingIdeaHorizontalPositionComparator());

		// With no dirty idea the anchor is index 0, the left-most idea, so the left view holds
		// just that idea and only the rightward pass runs.
		int staticIndex = 0;
		if (staticIdea != null) {
			staticIndex = floatingIdeas.indexOf(staticIdea);
		}

		if (floatingIdeas.size() > 1) {
			// Both views include the anchor. With five ideas and the anchor at index 2, the left
			// view covers 0..2 and the right view covers 2..4. The anchor is first in the right
			// view and, after reversal, first in the left view, and checkForIntersectionAndShift
			// never moves index 0.
			List<mmFloatingIdeaCell> floatingLeft = floatingIdeas.subList(0,
					staticIndex + 1);
			List<mmFloatingIdeaCell> floatingRight = floatingIdeas.subList(
					staticIndex, floatingIdeas.size());

			if (floatingRight.size() > 1) {
				boolean shifted = true;
				// A shift can push an idea into one further out, so passes repeat until one
				// reports no move.
				while (shifted) {
					shifted = checkForIntersectionAndShift(floatingRight, true);
				}
			}
			if (floatingLeft.size() > 1) {
				// Reversal puts the anchor first and orders the rest leftward. Both views share
				// floatingIdeas, so this also reorders that range of the backing list, after the
				// right pass has finished with it.
				Collections.reverse(floatingLeft);
				boolean shifted = true;
				while (shifted) {
					shifted = checkForIntersectionAndShift(floatingLeft, false);
				}
			}
		}

		return currentMap;
	}

	/**
	 * Calculate floating cells sub-tree bounds.
	 * 
	 * @param floatingIdea
	 *            the floating
	 * @return the rectangle2 d
	 */
	private Rectangle2D calcFloatingCellSubTreeBounds(
			mmFloatingIdeaCell floatingIdea) {
		// The clone lets Rectangle2D.add grow a copy rather than the idea's own geometry
		// rectangle.
		Rectangle2D fullShape = (Rectangle2D) floatingIdea.getGeometry()
				.getRectangle().clone();

		for (Object cell : currentMap.getSubtree(floatingIdea)) {
			// Only visible branches that have a target contribute, and only through their end
			// point; visible boxes add all four corners, and other cells, nodes included, add
			// nothing.
			if (cell instanceof mmBranchCell
					&& ((mmBranchCell) cell).getTerminal(false) != null
					&& ((mmBranchCell) cell).isVisible()) {
				fullShape.add(((mmBranchCell) cell).getCellLayout()
						.getEndLocation());
			} else if (cell instanceof mmBranchBoxCell
					&& ((mmBranchBoxCell) cell).isVisible()) {
				mxGeometry geometry = ((mmBranchBoxCell) cell).getGeometry();
				fullShape.add(new Point2D.Double(geometry.getX(), geometry
						.getY()));
				fullShape.add(new Point2D.Double(geometry.getRectangle()
						.getMaxX(), geometry.getY()));
				fullShape.add(new Point2D.Double(geometry.getX(), geometry
						.getRectangle().getMaxY()));
				fullShape.add(new Point2D.Double(geometry.getRectangle()
						.getMaxX(), geometry.getRectangle().getMaxY()));
			}
		}
		return fullShape;
	}

	/**
	 * Calculate floating cells sub-tree hull.
	 * 
	 * @param floatingIdea
	 *            the floating
	 * @return the list
	 */
	private List<mxPoint> calcFloatingCellSubTreeHull(
			mmFloatingIdeaCell floatingIdea) {
		List<mxPoint> hullPoints = new ArrayList<mxPoint>();
		// The idea's corners seed the hull, some pushed out by MIN_SHIFT: top-left moves 5 right,
		// top-right moves 5 right and 5 down, bottom-right moves 5 down, and bottom-left stays.
		hullPoints.add(new mxPoint(floatingIdea.getGeometry().getX() + MIN_SHIFT,
				floatingIdea.getGeometry().getY()));
		hullPoints.add(new mxPoint(floatingIdea.getGeometry()
				.getRectangle().getMaxX() + MIN_SHIFT, floatingIdea
				.getGeometry().getY() + MIN_SHIFT));
		hullPoints.add(new mxPoint(floatingIdea.getGeometry().getX(),
				floatingIdea.getGeometry().getRectangle().getMaxY()));
		hullPoints.add(new mxPoint(floatingIdea.getGeometry()
				.getRectangle().getMaxX(), floatingIdea.getGeometry()
				.getRectangle().getMaxY() + MIN_SHIFT));
		
		// Each visible child is cast to mmBranchCell. Without a cached branch poly, its target's
		// subtree is sampled directly (node centres, box corners, BranchCurveUtils shape points
		// for branches); otherwise the cached branch poly and any cached descendant poly are
		// reused.
		for (mmIStructureCell cell : floatingIdea.getVisibleChildren()) {
			if (((mmBranchCell) cell).getCellLayout().getBranchPoly() == null) {
				Collection<Object> cells = currentMap
						.getSubtree(((mmBranchCell) cell).getTarget());
				for (Object subTreeCell : cells) {
					if (subTreeCell instanceof mmBranchNodeCell
							&& ((mmBranchNodeCell) subTreeCell).isVisible()) {
						hullPoints
								.add(new mxPoint(((mmBranchNodeCell) subTreeCell)
										.getGeometry().getCenterX(),
										((mmBranchNodeCell) subTreeCell)
												.getGeometry().getCenterY()));
					} else if (subTreeCell instanceof mmBranchBoxCell
							&& ((mmBranchBoxCell) subTreeCell).isVisible()) {
						hullPoints.add(new mxPoint(((mmBranchBoxCell) subTreeCell)
								.getGeometry().getX(), ((mmBranchBoxCell) subTreeCell)
								.getGeometry().getY()));
						hullPoints.add(new mxPoint(((mmBranchBoxCell) subTreeCell)
								.getGeometry().getRectangle().getMaxX(),
								((mmBranchBoxCell) subTreeCell).getGeometry()
										.getY()));
						hullPoints.add(new mxPoint(((mmBranchBoxCell) subTreeCell)
								.getGeometry().getX(), ((mmBranchBoxCell) subTreeCell)
								.getGeometry().getRectangle().getMaxY()));
						hullPoints.add(new mxPoint(((mmBranchBoxCell) subTreeCell)
								.getGeometry().getRectangle().getMaxX(),
								((mmBranchBoxCell) subTreeCell).getGeometry()
										.getRectangle().getMaxY()));
					} else if (subTreeCell instanceof mmBranchCell
							&& ((mmBranchCell) subTreeCell).isVisible()) {
						hullPoints.addAll(BranchCurveUtils
								.getBranchShapePoints(
										(mmBranchCell) subTreeCell, null,
										currentLayoutSettings));
					}
				}
			} else {
				hullPoints.addAll(((mmBranchCell) cell).getCellLayout()
						.getBranchPoly());
				if (((mmBranchCell) cell).getCellLayout().getDescendantPoly() != null) {
					hullPoints.addAll(((mmBranchCell) cell).getCellLayout()
							.getDescendantPoly());
				}	
			}	
		}
		// Points are ordered with BranchHorizontalPositionComparator before
		// DescendantConvex.calculateHull, whose result replaces the list and becomes the idea's
		// descendant poly.
		Collections.sort(hullPoints, new BranchHorizontalPositionComparator());
		hullPoints = DescendantConvex.calculateHull(hullPoints);
		return hullPoints;
	}

	
	/**
	 * Check for intersection and shift.
	 * 
	 * @param floatingIdeas
	 *            the floating ideas
	 * @param shiftRight
	 *            the shift right
	 * @return true, if successful
	 */
	private boolean checkForIntersectionAndShift(
			List<mmFloatingIdeaCell> floatingIdeas, boolean shiftRight) {

		// rollingBounds and rollingHull cover the ideas from index 0 up to the one before
		// floatIndex. createUnion returns a new rectangle, so the first idea's stored bounds are
		// never grown here.
		Rectangle2D rollingBounds = floatingIdeas.get(0).getCellLayout()
				.getDescendantBounds();
		// A fresh list is used so that appending later outlines leaves the first idea's descendant
		// poly untouched.
		List<mxPoint> rollingHull = new ArrayList<mxPoint>();
		rollingHull.addAll(floatingIdeas.get(0).getCellLayout()
				.getDescendantPoly());

		boolean performedShift = false;

		for (int floatIndex = 1; floatIndex < floatingIdeas.size(); floatIndex++) {
			// The box test gates the crossing search: an idea whose box misses the rolling box is
			// not moved but still joins the rolling region.
			if (rollingBounds.intersects(floatingIdeas.get(floatIndex)
					.getCellLayout().getDescendantBounds())) {

				// rollingHull is the concatenation of earlier outlines, not one hull, and
				// polyIntersect receives it as it is.
				List<double[]> intersectionPoints = PolylineIntersectionFinder
						.polyIntersect(rollingHull, floatingIdeas
								.get(floatIndex).getCellLayout()
								.getDescendantPoly());

				// A null result means no outline edges cross, which sends control to the
				// containment check below.
				Rectangle2D intersection = calculateIntersectBounds(intersectionPoints);
				if (intersection != null) {
					double xoffset = 0;
					double yoffset = 0;

					if (!shiftRight) {
						// The move is the crossing region's width plus IDEA_SPACING plus
						// BranchStamp's default spacing, negated for a left shift; a region 20
						// wide gives 70 plus that default in the shift direction.
						xoffset = -IDEA_SPACING
								- (intersection.getWidth() + BranchStamp
										.getDefaultFloatingIdeaSpacing());
					} else {
						xoffset = IDEA_SPACING
								+ (intersection.getWidth() + BranchStamp
										.getDefaultFloatingIdeaSpacing());
					}
					if (xoffset != 0) {
						performShift(floatingIdeas.get(floatIndex), xoffset,
								yoffset);
						performedShift = true;
					}

				} else {
					// Hull edges can miss each other when one box holds the other, so nesting is
					// handled separately. Shifting right with rolling maxX 400 and idea minX 300
					// gives an offset of 150.
					if (rollingBounds.contains(floatingIdeas.get(floatIndex)
							.getCellLayout().getDescendantBounds())
							|| floatingIdeas.get(floatIndex).getCellLayout()
									.getDescendantBounds()
									.contains(rollingBounds)) {
						double xoffset;
						if (shiftRight) {
							xoffset = rollingBounds.getMaxX() + IDEA_SPACING
									- floatingIdeas.get(floatIndex)
											.getCellLayout()
											.getDescendantBounds().getMinX();
						}
						else {
							xoffset = rollingBounds.getMinX() - IDEA_SPACING
									- floatingIdeas.get(floatIndex)
									.getCellLayout().getDescendantBounds()
									.getMaxX();
						}
						
						if (xoffset != 0) {
							performShift(floatingIdeas.get(floatIndex),
									xoffset, 0);
							performedShift = true;
						}
					}
				}
			}
			// Bounds and outline are read after any shift, since performShift updates them in
			// place, so later ideas are tested against the moved position.
			rollingBounds = rollingBounds.createUnion(floatingIdeas
					.get(floatIndex).getCellLayout().getDescendantBounds());
			rollingHull.addAll(floatingIdeas.get(floatIndex).getCellLayout()
					.getDescendantPoly());
		}
		// True when any idea moved in this pass, which makes execute run another pass over the
		// same list.
		return performedShift;
	}

	/**
	 * Calculate intersect bounds.
	 * 
	 * @param intersectionPoints
	 *            the intersection points
	 * @return the rectangle2 d
	 */
	private Rectangle2D calculateIntersectBounds(List<double[]> intersectionPoints) {
		Rectangle2D intersectionBounds = null;
		// Null or empty input returns null, which the caller reads as no crossing.
		if (intersectionPoints != null && !intersectionPoints.isEmpty()) {

			double maxX = intersectionPoints.get(0)[0];
			double minX = maxX;

			double maxY = intersectionPoints.get(0)[1];
			double minY = maxY;
			
			for (double[] pt : intersectionPoints) {

				
				if (pt[0] < minX) {
					minX = pt[0];
				}
				if (pt[0] > maxX) {
					maxX = pt[0];
				}
				if (pt[1] < minY) {
					minY =  pt[1];
				}
				if (pt[1] > maxY) {
					maxY = pt[1];
				}

			}
			
			// When every point coincides, the box would have zero size, so it is widened to 5 by
			// 10: the point (10, 20) gives x 10, y 20, width 5, height 10.
			if (maxX == minX && maxY == minY) {
				maxX = maxX + MIN_SHIFT;
				maxY = maxY + (MIN_SHIFT * 2);
			}

			// Height is at least MIN_SHIFT, but width can still be zero when the points share an
			// x; points (10, 20) and (30, 22) give width 20 and height 5.
			intersectionBounds = new Rectangle2D.Double(minX, minY, (maxX - minX),
					Math.max((maxY - minY), MIN_SHIFT));

		}
		return intersectionBounds;
	}

	/**
	 * Perform shift.
	 * 
	 * @param floatingIdea
	 *            the floating
	 * @param xoffset
	 *            the xoffset
	 * @param yoffset
	 *            the yoffset
	 */
	private void performShift(mmFloatingIdeaCell floatingIdea, double xoffset,
			double yoffset) {
		// Cached end locations of every branch in the subtree move by the offset; branches with
		// none are skipped.
		for (Object cell : currentMap.getSubtree(floatingIdea)) {
			if (cell instanceof mmBranchCell) {
				Point2D end = ((mmBranchCell) cell).getCellLayout()
						.getEndLocation();
				if (end != null) {
					end.setLocation(end.getX() + xoffset, end.getY() + yoffset);
				}
			}
		}
		// The idea's own end location, bounds and outline move by the same offset, keeping them
		// consistent with the shifted branch ends for the next intersection pass.
		Point2D centre = floatingIdea.getCellLayout().getEndLocation();
		centre.setLocation(centre.getX() + xoffset, centre.getY() + yoffset);
		
		Rectangle2D desc = floatingIdea.getCellLayout().getDescendantBounds();
		desc.setRect(desc.getX() + xoffset, desc.getY() + yoffset,
				desc.getWidth(), desc.getHeight());
		
		for (mxPoint point : floatingIdea.getCellLayout().getDescendantPoly()) {
			point.setY(point.getY() + yoffset);
			point.setX(point.getX() + xoffset);	
		}
	}
}
