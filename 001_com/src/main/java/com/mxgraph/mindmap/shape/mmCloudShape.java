package com.mxgraph.mindmap.shape;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.util.BoundingPolygon;
import com.mxgraph.mindmap.util.ConvexHull;
import com.mxgraph.mindmap.util.mmTaperedCurve;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.model.mxCell;
import com.mxgraph.shape.mxCurveShape;
import com.mxgraph.shape.mxRectangleShape;
import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A shape that encloses the selected branches and their boxes and images.
 * The {@link mmCloudShape.StateResolver} passed to
 * {@link #createPoints(Object[], mmCloudShape.StateResolver, double, mxCellState)}
 * is used to look up the states of those branches, boxes and images.
 */
public class mmCloudShape extends mxRectangleShape {
	private static final int ROUND_ARC = 40;

	protected static final int DEFAULT_PADDING = 50;

	protected static final int DEFAULT_AMPLITUDE = 50;

	protected static final int DEFAULT_FREQUENCY = 50;

	protected static final String DEFAULT_SHAPE = "cloud";

	mxRectangle cloudBounds = null;

	private Shape shape;
	
	private List<Point2D> debugList;
	
	/**
	 * Resolves the {@link mxCellState} of a cell.
	 */
	public interface StateResolver {
		/**
		 * Get the {@link mxCellState} of the given cell
		 * @param state the cell
		 * @return the {@link mxCellState} attached to this cell
		 */
		mxCellState getState(Object state);
	}
	
	/**
	 * the base distance between the seeds that are generated at regular
	 * intervals on the curve
	 */
	private static final double SAMPLE_DIST = 80.0;

	/**
	 * specifies how far from the edge curve we generate the sample points.
	 * Larger values give a thicker polygon.
	 */
	private static final double TAPERING_DIST = 60.0;
	
	/**
	 * Creates the shape around the given branches, using the shape type and
	 * settings from the style of the cloud state.
	 * @param branches the selected branches
	 * @param stateResolver resolves the states of the branches and their children
	 * @param scale the view scale
	 * @param cloudState the state holding the cloud style
	 */
	public void createPoints(Object[] branches, StateResolver stateResolver, 
			double scale, mxCellState cloudState) {
		List<mxCellState> statesList = new ArrayList<mxCellState>();
		for (Object branch : branches) {
			mxCellState state = stateResolver.getState(branch);
			// Branches whose state cannot be resolved are dropped and add nothing to the shape.
			if (state != null) {
				statesList.add(state);
			}
		}
		mxCellState[] states = new mxCellState[statesList.size()];
		statesList.toArray(states);

		Map<String, Object> style = cloudState.getStyle();
		int frequencyValue = mxUtils.getInt(style, 
				"bFrequency", DEFAULT_FREQUENCY);
		int amplitudeValue = mxUtils.getInt(style, 
				"bAmplitude", DEFAULT_AMPLITUDE);
		int paddingValue = mxUtils.getInt(style, 
				"bPadding", DEFAULT_PADDING);
		String shape = mxUtils.getString(style, 
				"bShape", DEFAULT_SHAPE);

		// Sets the multiplier for the shape's padding based on the actual settings
		// and the shape
		double padding = 0.50 + paddingValue/100.0;
		if (!"cloud".equals(shape)) {
			padding += 0.5;
		}
		double amplitude = 0.25 + amplitudeValue/200.0;
		double frequency = 0.5 + frequencyValue/100.0;
		
		// Both results are cleared first because createRectangleShape accumulates into
		// cloudBounds, and any builder that produces nothing must leave both null so that
		// paintShape skips drawing and getBoundingBox returns null.
		cloudBounds = null;
		this.shape = null;
		if ("hull".equals(shape)) {
			createHullShape(stateResolver, states, scale, padding, amplitude, 
					frequency, false);
		} else if ("rounded_hull".equals(shape)) {
			createHullShape(stateResolver, states, scale, padding, amplitude, 
					frequency, true);
		} else if ("rectangle".equals(shape)) {
			createRectangleShape(stateResolver, states, scale, padding, 
					amplitude, frequency, false);
		} else if ("rounded_rectangle".equals(shape)) {
			createRectangleShape(stateResolver, states, scale, padding, 
					amplitude, frequency, true);
		} else {
			createCloudShape(states, stateResolver, scale, padding, amplitude, 
					frequency);
		}
	}

	private void createHullShape(StateResolver stateResolver, 
			mxCellState[] states, double scale, double padding, double amplitude, 
			double frequency, boolean rounded) {
		List<Point2D> points = new ArrayList<Point2D>();
		for (int i= 0; i < states.length; i++) {
			mxRectangle branchBounds = getPaddedRectangle(states[i].getBoundingBox(), 
					padding);
			mxRectangle boxBounds = getPaddedRectangle(
					getChildBounds(stateResolver, states[i]), padding);			
			
			if (branchBounds != null) {
				addBounds(branchBounds, points);
			}
			if (boxBounds != null) {
				addBounds(boxBounds, points);
			}
		}
		// Each padded rectangle adds four corners, so any single branch with bounds passes this
		// check.
		if (points.size() > 3) {
			ConvexHull hull = new ConvexHull(points);
			List<Point2D> hullPoints = hull.getHullPoints();
			shape = createShape(hullPoints, rounded, scale);
			if (shape != null) {
				cloudBounds = new mxRectangle(shape.getBounds());
			}
		}
	}

	/**
	 * Unlike getChildBounds this returns the box alone; the cloud handles child images separately
	 * with bridges.
	 */
	private mxRectangle getBoxBounds(StateResolver stateResolver, mxCellState state) {
		mxCellState boxState = null;		
		if (state.getCell() instanceof mmBranchCell) {
			mxCell branchBoxChild = ((mmBranchCell) state.getCell()).getBoxBranch();
			if (branchBoxChild != null) {
				boxState = stateResolver.getState(branchBoxChild);
			}
		}
		return (boxState != null) ? boxState.getBoundingBox() : null;
	}

	/**
	 * Get the bounds of the branch's box and child images
	 * @param stateResolver resolves the states of the children
	 * @param state the branch state
	 * @return the combined bounds, or null if there are none
	 */
	private mxRectangle getChildBounds(StateResolver stateResolver, 
			mxCellState state) {
		// The box and image bounds are merged. The result is null when the cell is not a branch or
		// none of its children has bounds.
		mxRectangle result = null;
		if (state.getCell() instanceof mmBranchCell) {
			mmBranchCell branch = (mmBranchCell) state.getCell();
			mxCell branchBoxChild = branch.getBoxBranch();
			if (branchBoxChild != null) {
				mxCellState boxState = stateResolver.getState(branchBoxChild);
				if (boxState != null) {
					mxRectangle boundingBox = boxState.getBoundingBox();
					if (boundingBox != null) {
						if (result == null) {
							result = new mxRectangle(boundingBox);
						} else {
							result.add(boundingBox);
						}
					}
				}
			}
			
			List<mmImageCell> childImages = branch.getChildImages();
			for (mmImageCell image : childImages) {
				mxCellState imageState = stateResolver.getState(image);		
				if (imageState != null) {
					mxRectangle boundingBox = imageState.getBoundingBox();
					if (boundingBox != null) {
						if (result == null) {
							result = new mxRectangle(boundingBox);
						} else {
							result.add(boundingBox);
						}
					}
				}
			}
		}
		return result;
	}


	private void addBounds(mxRectangle branchBounds, List<Point2D> points) {
		points.add(new Point2D.Double(branchBounds.getX(), branchBounds.getY()));
		points.add(new Point2D.Double(branchBounds.getX(), 
				branchBounds.getY() + branchBounds.getHeight()));
		points.add(new Point2D.Double(branchBounds.getX() + branchBounds.getWidth(), 
				branchBounds.getY() + branchBounds.getHeight()));
		points.add(new Point2D.Double(branchBounds.getX() + branchBounds.getWidth(), 
				branchBounds.getY()));
	}

	/**
	 * Create shape based on bounding box points
	 * @param points
	 * @param rounded
	 * @param scale
	 */
	private Shape createShape(List<Point2D> points, boolean rounded, double scale) {
		// At least two points are needed to build a path.
		if (points == null || points.size() <= 1) {
			return null;
		}
		if (rounded) {
			GeneralPath path = new GeneralPath();
			double arcSize = ROUND_ARC * scale;
			Point2D pt = points.get(points.size() - 1);
			for (int i = 0; i < points.size(); i++) {
				Point2D tmp = points.get(i);
				double dx = pt.getX() - tmp.getX();
				double dy = pt.getY() - tmp.getY();
				// A vertex that coincides with the previous point gets a plain line and no rounded
				// corner.
				if (dx == 0 && dy == 0) {
					path.lineTo((float) tmp.getX(), (float) tmp.getY());
				} else {
					double dist = Math.sqrt(dx * dx + dy * dy);
					// The entry point backs off from the vertex toward the previous point by
					// min(arcSize, dist / 2). With arcSize 40 and a 60-unit edge the offset is 30,
					// so neighbouring corners meet at the edge midpoint.
					double nx1 = dx * Math.min(arcSize, dist / 2) / dist;
					double ny1 = dy * Math.min(arcSize, dist / 2) / dist;
					double x1 = tmp.getX() + nx1;
					double y1 = tmp.getY() + ny1;
					if (i == 0) {
						path.moveTo((float)x1, (float)y1);
					} else {
						path.lineTo((float)x1, (float)y1);
					}
					
					Point2D next;
					if (i == points.size() - 1) {
						next = points.get(0);
					} else {
						next = points.get(i + 1);
					}
					dx = next.getX() - tmp.getX();
					dy = next.getY() - tmp.getY();
					// Clamped to at least 1 so that a zero-length next edge does not divide by
					// zero.
					dist = Math.max(1, Math.sqrt(dx * dx + dy * dy));
					double nx2 = dx * Math.min(arcSize, dist / 2) / dist;
					double ny2 = dy * Math.min(arcSize, dist / 2) / dist;
					double x2 = tmp.getX() + nx2;
					double y2 = tmp.getY() + ny2;
					path.quadTo((float)tmp.getX(), (float)tmp.getY(),
							(float)x2, (float)y2);
					// The vertex itself becomes pt, so the next corner measures its back-off
					// from the previous vertex.
				}
				pt = tmp;
			}
			path.closePath();
			return path;
		} else {
			// Without rounding, the path is a plain polygon through the points in the order given.
			Point2D pt = points.get(0);
			Point2D pe = points.get(points.size() - 1);
			GeneralPath path = new GeneralPath();
			path.moveTo((float) pt.getX(), (float) pt.getY());
			for (int i = 1; i < points.size() - 1; i++) {
				Point2D tmp = points.get(i);
				path.lineTo((float) tmp.getX(), (float) tmp.getY());
			}
			path.lineTo((float) pe.getX(), (float) pe.getY());
			path.closePath();
			return path;
		}
	}

	private void createRectangleShape(StateResolver stateResolver, 
			mxCellState[] states, double scale, double padding, 
			double amplitude, double frequency, boolean rounded) {
		for (int i = 0; i < states.length; i++) {
			mxRectangle branchBounds = getPaddedRectangle(states[i].getBoundingBox(), 
					padding);
			mxRectangle boxBounds = getPaddedRectangle(
					getChildBounds(stateResolver, states[i]), padding);
			if (branchBounds != null) {
				if (cloudBounds == null) {
					cloudBounds = new mxRectangle(branchBounds);
				} else {
					cloudBounds.add(branchBounds);
				}
			}
			if (boxBounds != null) {
				if (cloudBounds == null) {
					cloudBounds = new mxRectangle(boxBounds);
				} else {
					cloudBounds.add(boxBounds);
				}
			}
		}
		// No branch or child bounds: the shape stays null and nothing is painted.
		if (cloudBounds == null) {
			return;
		}
		if (rounded) {
			// The corner arc follows the view scale, as ROUND_ARC * scale.
			shape = new RoundRectangle2D.Double(cloudBounds.getX(), 
					cloudBounds.getY(), cloudBounds.getWidth(), 
					cloudBounds.getHeight(), ROUND_ARC * scale, ROUND_ARC * scale);
		} else {
			shape = new Rectangle2D.Double(
					cloudBounds.getX(), cloudBounds.getY(), cloudBounds.getWidth(), 
					cloudBounds.getHeight());
		}
	}

	/**
	 * Get the padded and centered rectangle based on the specified bounds. 
	 * @param bounds bounds to adjust
	 * @param padding padding to create the rectangle
	 * @return the padded and centered bounds
	 */
	private mxRectangle getPaddedRectangle(mxRectangle bounds, double padding) {
		if (bounds == null) {
			return null;
		}
		// Padding is a size multiplier, not a margin, and the result keeps the same center. A
		// 100x40 box at (0,0) with padding 1.5 becomes 150x60 at (-25,-10). A multiplier below 1
		// shrinks the box.
		double tightenedWidth = bounds.getWidth() * padding;
		double tightenedHeight = bounds.getHeight() * padding;
		return new mxRectangle(bounds.getX() + 
				(bounds.getWidth() - tightenedWidth)/2, 
				bounds.getY() + (bounds.getHeight() - tightenedHeight)/2,
				tightenedWidth, tightenedHeight);
	}

	private void createCloudShape(mxCellState[] states, StateResolver stateResolver,
			double scale, double padding, double amplitude, double frequency) {
		// Frequency is used here to shrinks the distance between
		// sample points on the branches and the rectangles
		double sampleDistance = SAMPLE_DIST * frequency * scale;
		// Uses padding as a way to extend the polygon created around
		double tapering = TAPERING_DIST * padding * scale;
		List<Point2D> polygonSeeds = createCloudShapePoints(states,
				stateResolver, padding, tapering, sampleDistance, padding);

		// Use the largest sample size to determine the factor for hull density
		// JavaDoc says The sample size is a measure of the "grainy-ness" of the
		// hull generated; the smaller the sample size, the "grainier" it will be.
		// Uses frequency to adjust the hull density
		double hullSampling = Math.max(sampleDistance, tapering*2) * 2.4;
		double bendProportion = amplitude;

		// List of points where the polygon will be
		List<Point2D> returnedHullPoints = BoundingPolygon.getPolygon(
				polygonSeeds, hullSampling);

		// Now that we have a polygon surrounding the selected branch and its
		// children, we need to sample it (again) and draw a curve using the
		// average of the slopes at these sample points.
		List<Point2D> sampledPoints = new ArrayList<Point2D>();

		// Check for the off-chance we got no hull points
		if (returnedHullPoints.size() == 0) {
			cloudBounds = null;
			shape=  null;
			return;
		}
		
		// Create path to be populated and returned
		GeneralPath polyPath = new GeneralPath();
		// The shape is assigned before it is filled. The empty-hull case above has already
		// returned with both fields null.
		shape = polyPath;
		
		double x1, y1, x2, y2;
		// Each hull vertex is added, followed by intermediate points on its edge. The closing edge
		// from the last vertex back to the first is handled after the loop.
		for (int i=0; i < returnedHullPoints.size() - 1; i++) {
			x1 = returnedHullPoints.get(i).getX();
			y1 = returnedHullPoints.get(i).getY();
			x2 = returnedHullPoints.get(i+1).getX();
			y2 = returnedHullPoints.get(i+1).getY();
			
			sampledPoints.add(returnedHullPoints.get(i));
			createSamplePoints(sampledPoints, sampleDistance, x1, y1, x2, y2);
		}
		// Do the last one
		x1 = returnedHullPoints.get(returnedHullPoints.size() - 1).getX();
		y1 = returnedHullPoints.get(returnedHullPoints.size() - 1).getY();
		x2 = returnedHullPoints.get(0).getX();
		y2 = returnedHullPoints.get(0).getY();

		sampledPoints.add(returnedHullPoints.get(returnedHullPoints.size() - 1));
		createSamplePoints(sampledPoints, sampleDistance, x1, y1, x2, y2);

		Point2D bendPoint = new Point2D.Double();

		// Move to the first point on the path
		polyPath.moveTo(Double.valueOf(sampledPoints.get(0).getX()).floatValue(), 
				Double.valueOf(sampledPoints.get(0).getY()).floatValue());

		// This is going to create the curve. I'm going to walk
		// n points, two at a time for x (number of points) times.
		for (int i=0; i < sampledPoints.size() - 1; i++) {
			bendPoint = findBendCenter(
					sampledPoints.get(i).getX(), sampledPoints.get(i).getY(),
					sampledPoints.get(i+1).getX(), sampledPoints.get(i+1).getY(), 
					bendProportion);

			polyPath.quadTo(Double.valueOf(bendPoint.getX()).floatValue(),
					Double.valueOf(bendPoint.getY()).floatValue(),
					Double.valueOf(sampledPoints.get(i + 1).getX()).floatValue(),
					Double.valueOf(sampledPoints.get(i + 1).getY()).floatValue());
		}
		// Do the last one
		bendPoint = findBendCenter(
				sampledPoints.get(sampledPoints.size() - 1).getX(), 
				sampledPoints.get(sampledPoints.size() - 1).getY(),
				sampledPoints.get(0).getX(), sampledPoints.get(0).getY(), 
				bendProportion);

		// The last curve returns to the first sampled point, which closes the outline without
		// closePath.
		polyPath.quadTo(Double.valueOf(bendPoint.getX()).floatValue(),
				Double.valueOf(bendPoint.getY()).floatValue(),
		       	Double.valueOf(sampledPoints.get(0).getX()).floatValue(),
		       	Double.valueOf(sampledPoints.get(0).getY()).floatValue());
		
		// Update bounds such that it can be used to paint the shape
		Rectangle bounds = polyPath.getBounds();
		// The cached bounds are the integer bounds of the path. paintShape uses them for the clip
		// test.
		cloudBounds = new mxRectangle(bounds.getX(), bounds.getY(), 
				bounds.getWidth(), bounds.getHeight());
	}

	private List<Point2D> createCloudShapePoints(mxCellState[] states, StateResolver resolver, 
			double recPadding, double tapering, double sampleDistance, double padding) {
		List<Point2D> points = new ArrayList<Point2D>();
		for (int i = 0; i < states.length; i++) {
			// Only branch cells add seeds. Their states are expected to be mmCellState, since
			// getEdgeShape is used.
			if (states[i].getCell() instanceof mmBranchCell) {
				mxCurveShape branchShape = ((mmCellState) states[i]).getEdgeShape();
				// Branch points are kept in their own list so that addBranchImage can find this
				// branch's ends. Boxes and images use padding + 0.5 (1.5 at the defaults).
				List<Point2D> branchPoints = new ArrayList<Point2D>();
				populatePoints(branchPoints, branchShape.getCurve(), tapering, 
						sampleDistance);
				points.addAll(branchPoints);

				mxRectangle boxBounds = getPaddedRectangle(
						getBoxBounds(resolver, states[i]), padding + 0.5);
				if (boxBounds != null) {
					addRect(points, boxBounds.getRectangle(), sampleDistance);
				}
				
				mmBranchCell branch = (mmBranchCell) states[i].getCell();
				List<mmImageCell> childImages = branch.getChildImages();
				for (mmImageCell image : childImages) {
					addBranchImage(resolver, branchPoints, points, image, 
							sampleDistance, padding + 0.5);
				}
			}
		}
		return points;
	}

	private void addBranchImage(StateResolver resolver, 
			List<Point2D> branchPoints, List<Point2D> points, 
			mmImageCell image, double sampleDistance, double padding) {
		// If we don't have a curve, or it doesn't have any points, do nothing
		if (branchPoints.size() < 2) {
			return;
		}
		mxCellState imageState = resolver.getState(image);
		if (imageState == null) {
			return;
		}
		mxRectangle branchImageBound = imageState.getBoundingBox();
		if (branchImageBound == null) {
			return;
		}
		branchImageBound = getPaddedRectangle(branchImageBound, padding);

		double w = branchImageBound.getWidth();
		double h = branchImageBound.getHeight();
		Point2D centerOfImage = new Point2D.Double(branchImageBound.getCenterX(), 
				branchImageBound.getCenterY());

		// These are the first and last tapered offset points produced by populatePoints, not the
		// exact curve ends.
		Point2D start = branchPoints.get(0);
		Point2D end = branchPoints.get(branchPoints.size()-1);
		
		// Find out whether the points from the curve are too far from the center of 
		// the image
		double maxDistanceOnCurve = Math.max(centerOfImage.distance(start), 
				centerOfImage.distance(end));
		// This is the half-diagonal of the padded image. For a padded 80x60 image it is 50, so
		// with sampleDistance 80 bridging starts once the farther branch end is more than 90 from
		// the image center.
		double sausageSizeUnderTheImage = distance(0, 0, w/2, h/2);
		
		// If the curve ends are too far from the image, we add sample points
		// connecting the curve ends to the image
		if (maxDistanceOnCurve - sausageSizeUnderTheImage > 
				sampleDistance / 2) {
			double minOffsetX = w/8;
			double minOffsetY = h/8; 
			if (start != null && end != null) {
				// The bridges go from the first tapered point to just above and left of the image
				// center, and from the last one to just below and right of it. They use half the
				// spacing so the hull keeps the image joined to the branch.
				createSamplePoints(points, sampleDistance / 2, start.getX(), 
						start.getY(), branchImageBound.getCenterX() - minOffsetX, 
						branchImageBound.getCenterY() - minOffsetY);
				createSamplePoints(points, sampleDistance / 2, end.getX(), 
						end.getY(), branchImageBound.getCenterX() + minOffsetX, 
						branchImageBound.getCenterY() + minOffsetY);
			}
		}
		addRect(points, branchImageBound.getRectangle(), sampleDistance);
	}

	private void addRect(List<Point2D> points, 
			Rectangle2D bounds, double sampleDistance) {
		points.add(new Point2D.Double(bounds.getMinX(), bounds.getMinY()));
		points.add(new Point2D.Double(bounds.getMinX(), bounds.getMaxY()));
		points.add(new Point2D.Double(bounds.getMaxX(), bounds.getMinY()));
		points.add(new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));

		// Sides are subdivided only when longer than sampleDistance; shorter sides get just the
		// four corners.
		if (bounds.getHeight() > sampleDistance) {
			createSamplePoints(points, sampleDistance, bounds.getMinX(),
					bounds.getMinY(), bounds.getMinX(), bounds.getMaxY());
			createSamplePoints(points, sampleDistance, bounds.getMaxX(),
					bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
		}
		if (bounds.getWidth() > sampleDistance) {
			createSamplePoints(points, sampleDistance, bounds.getMinX(),
					bounds.getMinY(), bounds.getMaxX(), bounds.getMinY());
			createSamplePoints(points, sampleDistance, bounds.getMinX(),
					bounds.getMaxY(), bounds.getMaxX(), bounds.getMaxY());
		}
	}

	/**
	 * If the segment between (x1, y1) and (x2, y2) is longer than maxDistance,
	 * then create additional sample points on this segment 
	 * @param points the points to add
	 * @param maxDistance the maximum distance between points
	 * @param x1 x1 of a segment
	 * @param y1 y1 of a segment
	 * @param x2 x2 of a segment
	 * @param y2 y2 of a segment
	 */
	private static void createSamplePoints(List<Point2D> points, double maxDistance, 
			double x1, double y1, double x2, double y2) {
		double distance = distance(x1, y1, x2, y2);
		int numberOfPoints = (int)(distance / maxDistance);
		if (numberOfPoints > 0) {
			double cos = (x2 - x1) / distance;
			double sin = (y2 - y1) / distance;
			for (int j = 1; j < numberOfPoints; j++) {
				// Points are placed every maxDistance from (x1, y1), and neither endpoint is
				// added. For example, a segment of length 250 with maxDistance 80 gives
				// numberOfPoints 3, so the loop adds two points, for j = 1 and j = 2. A segment
				// shorter than maxDistance adds nothing.
				double newX = x1 + cos * maxDistance * j - 1;
				double newY = y1 + sin * maxDistance * j - 1;
				points.add(new Point2D.Double(newX, newY));
			}
		}
	}

	/**
	 * Get distance between two coords
	 * @param x1 x coord of the 1st point
	 * @param y1 y coord of the 1st point
	 * @param x2 x coord of the 2nd point
	 * @param y2 y coord of the 2nd point
	 * @return the distance
	 */
	private static double distance(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

   private static Point2D findBendCenter(double startX, double startY, 
		   	double endX, double endY, double bendProportion) {
	   
      double centerX = (startX + endX) / 2;
      double centerY = (startY + endY) / 2;
      // calculate vector from start to end
      double diffX = endX - startX;
      double diffY = endY - startY;
      // rotate clockwise 90 degrees shrinking/expanding by factor BEND
      double edgeLength = Math.sqrt(diffX * diffX + diffY * diffY);
      double bendOffset = edgeLength * bendProportion;
      diffX = diffX / edgeLength * bendOffset;
      diffY = diffY / edgeLength * bendOffset;

      // The chord vector (dx, dy) is turned into (-dy, dx) and scaled to edgeLength *
      // bendProportion. For example, (0,0) to (100,0) with proportion 0.5 gives the control point
      // (50, 50). Which side of the hull the bulge falls on depends on the order of the hull
      // points.
      return new Point2D.Double(centerX - diffY, centerY + diffX);
   }

   /**
	 * Populates the points list
	 * @param curve the curve to create points for
	 * @param tapering the tapering factor
	 * @param sampleDistance the distance between sample points
	 */
	private static void populatePoints(List<Point2D> points, 
			mxCurve curve, double tapering, double sampleDistance) {
		mxPoint[] coreCurve = curve.getCurvePoints(mxCurve.CORE_CURVE);
		if (coreCurve == null) {
			return;
		}
		// Linear tapered curves are rebuilt and invalidated before sampling, and the core points
		// are read again.
		if (curve instanceof mmTaperedCurve && ((mmTaperedCurve) curve).isLinear()) {
			((mmTaperedCurve) curve).updateCurve(curve.getGuidePoints(), 
					false, false, true, ((mmTaperedCurve) curve).isLinear());
			((mmTaperedCurve) curve).invalidate();
			coreCurve = curve.getCurvePoints(mxCurve.CORE_CURVE);
		}
		
		double length = curve.getCurveLength(mxCurve.CORE_CURVE);
		double[] intervals = curve.getIntervals(mxCurve.CORE_CURVE);
		// The counter starts at 0.9 of sampleDistance, so the first pair of points is emitted
		// after about a tenth of sampleDistance of curve length. After that, a pair is emitted
		// roughly every sampleDistance. The interval differences times the curve length give the
		// distance walked along the curve.
		double distance = sampleDistance * 0.9;
		// Adds the first points and create the sample points that
		// are generated after each sampleDistance units of distance
		for (int i = 1; i < coreCurve.length; i++) {
			distance += (intervals[i] - intervals[i - 1]) * length;
			
			// The last segment always emits a pair, so the curve end is always covered whatever
			// distance has accumulated.
			if (i == coreCurve.length - 1 || !(distance < sampleDistance)) { 		 
				distance -= sampleDistance;
				mxPoint segStartPoint = coreCurve[i];
				mxPoint segEndPoint = coreCurve[i - 1];
				// Need to create points perpendicular to each other using 
				// the curve's tapering and the curve segment slope (tangent line)
				double segVectorX = segEndPoint.getX() - segStartPoint.getX();
				double segVectorY = segEndPoint.getY() - segStartPoint.getY();
				// Vectors belonging to the perpendicular line used to 
				// make the tapering
				double segVectorLength = Math.sqrt(segVectorX * segVectorX + 
						segVectorY * segVectorY);
				
				double normSegVectorX = segVectorX / segVectorLength;
				double normSegVectorY = segVectorY / segVectorLength;
				
				// Sample point is the center of the current segment
				double centerSegX = (segEndPoint.getX() + segStartPoint.getX()) / 2;
				double centerSegY = (segEndPoint.getY() + segStartPoint.getY()) / 2;
				
				double edgeThickness = tapering * 2;
				double halfEdgeThickness = edgeThickness / 2;
				
				// On the first segment segEndPoint is coreCurve[0], so the pair sits at the curve
				// start. On the last segment segStartPoint is the final curve point. Every other
				// pair sits at the segment midpoint. Each pair is offset along the normal (-y, x),
				// one point on each side, at a distance of tapering.
				if (i == 1) {					
					Point2D startLowerCurvePoint =  new Point2D.Double(
							segEndPoint.getX() - normSegVectorY * halfEdgeThickness, 
							segEndPoint.getY() + normSegVectorX * halfEdgeThickness);
					Point2D startUpperCurvePoint = new Point2D.Double(
							segEndPoint.getX() + normSegVectorY * halfEdgeThickness, 
							segEndPoint.getY() - normSegVectorX * halfEdgeThickness);
					points.add(startLowerCurvePoint);
					points.add(startUpperCurvePoint);
				} else if (i == coreCurve.length - 1) {
					Point2D endLowerCurvePoint =  new Point2D.Double(
							segStartPoint.getX() - normSegVectorY * halfEdgeThickness, 
							segStartPoint.getY() + normSegVectorX * halfEdgeThickness);					
					Point2D endUpperCurvePoint = new Point2D.Double(
							segStartPoint.getX() + normSegVectorY * halfEdgeThickness, 
							segStartPoint.getY() - normSegVectorX * halfEdgeThickness);
					points.add(endLowerCurvePoint);
					points.add(endUpperCurvePoint);
				} else {
					Point2D lowerCurvePoint =  new Point2D.Double(
							centerSegX - normSegVectorY * halfEdgeThickness, 
							centerSegY + normSegVectorX * halfEdgeThickness);					
					Point2D upperCurvePoint = new Point2D.Double(
							centerSegX + normSegVectorY * halfEdgeThickness, 
							centerSegY - normSegVectorX * halfEdgeThickness);
					points.add(lowerCurvePoint);
					points.add(upperCurvePoint);
				}				
			}
		}
	}

	@Override
	public void paintShape(mxGraphics2DCanvas canvas, mxCellState state) {
		Graphics2D g = canvas.getGraphics();
		// The fields are read into locals once, so the null checks and the drawing use the same
		// values.
		Shape drawnShape = this.shape;
		mxRectangle bounds = cloudBounds;
		// Painting is skipped when the clip does not meet the cached bounds.
		if (drawnShape != null && bounds != null 
				&& (g.getClipBounds() == null 
				|| g.getClipBounds().intersects(bounds.getRectangle())))
		{
			Graphics2D gTemp = canvas.createTemporaryGraphics(state.getStyle(),
					100f, state);

			try {
				canvas.setGraphics(gTemp);
				if (configureGraphics(canvas, state, false)) {
					gTemp.draw(drawnShape);
				}
				// The fill is painted after the outline, so it covers the inner half of the
				// stroke.
				if (configureGraphics(canvas, state, true)) {
					gTemp.fill(drawnShape);
				}
			} finally {
				gTemp.dispose();
				canvas.setGraphics(g);
			}
		}
	}

	public mxRectangle getBoundingBox() {
		return cloudBounds;
	}

	public Shape getShape() {
		return shape;
	}
}
