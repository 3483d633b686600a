package com.mxgraph.mindmap.util;

import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Curve whose outline narrows from startWidth at the first core point to endWidth at the last.
 * Optional shadow and outer curves are stored under their own keys in the points table.
 */
public class mmTaperedCurve extends mxCurve {

	public double startWidth = 30.0;

	public double endWidth = 1.0;

	public static final String SHADOW_UPPER_CURVE = "Shadow_Upper_curve";

	public static final String SHADOW_LOWER_CURVE = "Shadow_Lower_curve";

	public static String UPPER_CURVE = "Upper_curve";

	public static String LOWER_CURVE = "Lower_curve";

	public static String SPELL_CURVE = "Spell_curve";

	public double spellCurveOffset = mmConstants.DEFAULT_SPELL_OFFSET;

	private double minShadowWidth = 1.0;

	public static final String OUTER_UPPER_CURVE = "Outer_Upper_curve";
	public static final String OUTER_LOWER_CURVE = "Outer_Lower_curve";

	/**
	 * Sets the curve options and updates the curve to the new points.
	 * 
	 * @param newPoints the points that define the base of the tapered curve.
	 * @param isMultiSpline whether the outer upper and lower curves are created.
	 * @param isLabelCentered whether the label follows the core curve.
	 * @param detailed whether extra points are added along the core curve.
	 * @param isLinear whether the curve is linear.
	 */
	public final void updateCurve(List<mxPoint> newPoints, boolean isMultiSpline,
			boolean isLabelCentered, boolean detailed,boolean isLinear) {
		// Flags must be stored before updateCurve(newPoints), since the rebuild reads them. They
		// are stored even when newPoints is null and nothing is rebuilt.
		setMulti(isMultiSpline);
		setCoreBaseLabel(isLabelCentered);
		setDetailedCurve(detailed);
		setLinear(isLinear);
		updateCurve(newPoints);
	}

	/**
	 * Update the curve to new points
	 * 
	 * @param newPoints the new points of the curve, ignored if null
	 */
	@Override
	public void updateCurve(List<mxPoint> newPoints) {
		// abort for null
		if (newPoints == null) {
			return;
		}

		// create list if not here yet
		if (guidePoints == null) {
			// Guarantees guidePoints is non-null before the base update runs.
			guidePoints = new ArrayList<mxPoint>();
		}
		super.updateCurve(newPoints);
	}

	public void setWidths(double startWidth, double endWidth) {
		// valid is left untouched when neither width changes.
		if (startWidth != this.startWidth || endWidth != this.endWidth) {
			this.startWidth = startWidth;
			this.endWidth = endWidth;
			valid = false;
		}
	}

	/**
	 * Does not clear valid, so a new value only shows after the curve is next rebuilt.
	 */
	public void setMinShadowWidth(double s) {
		this.minShadowWidth = s;
	}

	public mmTaperedCurve() {

		super();
	}



	public mmTaperedCurve(List<mxPoint> points, double startWidth, double endWidth) {

		super(points);
		this.startWidth = startWidth;
		this.endWidth = endWidth;

	}

	/**
	 * Creates the core curve and the tapered upper, lower, shadow and outer curves around it
	 */
	@Override
	public void createCoreCurve() {

		super.createCoreCurve();

		// Outlines are derived only while the base build leaves the curve valid.
		if (valid) {
			// Retrieve existing CORE_CURVES
			mxPoint[] coreCurve = points.get(CORE_CURVE);
			// Detailing replaces the stored core curve, so every loop below walks the detailed
			// points.
			if (isDetailedCurve()) {
				coreCurve = detailCurve(coreCurve);
			}

			// create the upper and lower curve lists
			List<mxPoint> upperCurve = new ArrayList<mxPoint>();
			List<mxPoint> lowerCurve = new ArrayList<mxPoint>();
			
			List<mxPoint> shadowUpperCurve=new ArrayList<mxPoint>();
			List<mxPoint> shadowLowerCurve=new ArrayList<mxPoint>();
			
			List<mxPoint> outerUpperCurve=new ArrayList<mxPoint>();
			List<mxPoint> outerLowerCurve=new ArrayList<mxPoint>();
		
			// determine best way to calculate a route based on linear property
			if (isLinear()) {
				// Use to calculate width at each segment end point
				double[] centralIntervals = getIntervals(CORE_CURVE);

				// Iterate through the segments creating the upper and lower curves
				for (int i = 1; i < coreCurve.length; i++) {
					// Calculate the normalized perpendicular vector
					mxPoint segStartPoint = coreCurve[i];
					mxPoint segEndPoint = coreCurve[i - 1];

					double segVectorX = segEndPoint.getX() - segStartPoint.getX();
					double segVectorY = segEndPoint.getY() - segStartPoint.getY();
					double segVectorLength = Math.sqrt(segVectorX * segVectorX + segVectorY * segVectorY);
					// Add points for segments of length > 0 (no infinite slope)
					if (segVectorLength != 0) {
						double normSegVectorX = segVectorX / segVectorLength;
						double normSegVectorY = segVectorY / segVectorLength;

						// Find lower point, height perpendicular (half width)
						double centerSegX = segEndPoint.getX();
						double centerSegY = segEndPoint.getY();
						// The linear branch samples width at the segment's first point (index i -
						// 1) rather than at its midpoint. A zero-length segment adds nothing, so a
						// zero-length last segment also adds no end point.
						double centerSegDistance = centralIntervals[i - 1];
						// Width tapers linearly with the interval value: with startWidth 30,
						// endWidth 1 and an interval of 0.5, the thickness is 29 * 0.5 + 1 = 15.5,
						// so each side sits 7.75 from the centre.
						double edgeThickness = (startWidth - endWidth) * (1 - centerSegDistance) + endWidth;
						double halfEdgeThickness = edgeThickness / 2;

						// The perpendicular to the unit vector (nx, ny) is (-ny, nx) for the lower
						// side and (ny, -nx) for the upper. For a vector (1, 0) the lower point is
						// offset (0, +h) and the upper point (0, -h).
						mxPoint lowerCurvePoint = new mxPoint(centerSegX - normSegVectorY * halfEdgeThickness, centerSegY
								+ normSegVectorX * halfEdgeThickness);
						mxPoint upperCurvePoint = new mxPoint(centerSegX + normSegVectorY * halfEdgeThickness, centerSegY
								- normSegVectorX * halfEdgeThickness);

						// Add the new point to the upper and lower curves, and update the bounds
						lowerCurve.add(lowerCurvePoint);
						upperCurve.add(upperCurvePoint);
						updateBounds(lowerCurvePoint.getX(), lowerCurvePoint.getY());
						updateBounds(upperCurvePoint.getX(), upperCurvePoint.getY());

						// Process on last point, using the end width
						if (i == coreCurve.length - 1) {
							mxPoint endLowerCurvePoint = new mxPoint(segStartPoint.getX() - normSegVectorY
									* (endWidth / 2), segStartPoint.getY() + normSegVectorX * (endWidth / 2));
							mxPoint endUpperCurvePoint = new mxPoint(segStartPoint.getX() + normSegVectorY
									* (endWidth / 2), segStartPoint.getY() - normSegVectorX * (endWidth / 2));
							// Add the new points to the upper and lower curves, and update the bounds
							lowerCurve.add(endLowerCurvePoint);
							upperCurve.add(endUpperCurvePoint);
							updateBounds(endLowerCurvePoint.getX(), endLowerCurvePoint.getY());
							updateBounds(endUpperCurvePoint.getX(), endUpperCurvePoint.getY());

						}
					}
				}
			} else {
				// Iterate through the segments creating the upper and lower curves
				for (int i = 1; i < coreCurve.length; i++) {
					// Calculate the normalized perpendicular vector
					mxPoint segStartPoint = coreCurve[i];
					mxPoint segEndPoint = coreCurve[i - 1];

					// For a curve of n core points this branch gives n + 1 points per side: the
					// start, n - 1 midpoints and the end. The linear branch gives n when no
					// segment is zero length.
					double segVectorX = segEndPoint.getX() - segStartPoint.getX();
					double segVectorY = segEndPoint.getY() - segStartPoint.getY();
					double segVectorLength = Math.sqrt(segVectorX * segVectorX + segVectorY * segVectorY);
					// Allow infinite-sloped segments for ease of calculation
					double normSegVectorX = segVectorX / segVectorLength;
					double normSegVectorY = segVectorY / segVectorLength;
					
					
					// Find the numeric center of the spline
					double centerSegX = (segEndPoint.getX() + segStartPoint.getX()) / 2;
					double centerSegY = (segEndPoint.getY() + segStartPoint.getY()) / 2;

					// Determine the width of the segment at that center
					double[] centralIntervals = getIntervals(CORE_CURVE);
					// Width is taken at the midpoint of the segment's two interval values. The
					// start point added below reuses this width, not startWidth, while the end
					// point uses endWidth exactly.
					double centerSegDistance = (centralIntervals[i] + centralIntervals[i - 1]) / 2;
					double edgeThickness = (startWidth - endWidth) * (1 - centerSegDistance) + endWidth;
					double halfEdgeThickness = edgeThickness / 2;

					// add first point
					if (i == 1) {
						// Add the start point to the upper and lower curves, in the same manner
						mxPoint startLowerCurvePoint = new mxPoint(segEndPoint.getX() - normSegVectorY
								* halfEdgeThickness, segEndPoint.getY() + normSegVectorX * halfEdgeThickness);
						mxPoint startUpperCurvePoint = new mxPoint(segEndPoint.getX() + normSegVectorY
								* halfEdgeThickness, segEndPoint.getY() - normSegVectorX * halfEdgeThickness);
						// Add the new point to the upper and lower curves, and update the bounds
						lowerCurve.add(startLowerCurvePoint);
						upperCurve.add(startUpperCurvePoint);
						updateBounds(startLowerCurvePoint.getX(), startLowerCurvePoint.getY());
						updateBounds(startUpperCurvePoint.getX(), startUpperCurvePoint.getY());
					}

					// Add the new point to the upper and lower curves, and update the bounds
					mxPoint lowerCurvePoint = new mxPoint(centerSegX - normSegVectorY * halfEdgeThickness, centerSegY
							+ normSegVectorX * halfEdgeThickness);
					mxPoint upperCurvePoint = new mxPoint(centerSegX + normSegVectorY * halfEdgeThickness, centerSegY
							- normSegVectorX * halfEdgeThickness);
					// Add the new point to the upper and lower curves, and update the bounds
					lowerCurve.add(lowerCurvePoint);
					upperCurve.add(upperCurvePoint);
					updateBounds(lowerCurvePoint.getX(), lowerCurvePoint.getY());
					updateBounds(upperCurvePoint.getX(), upperCurvePoint.getY());

					// add final segment
					if (i == coreCurve.length - 1) {
						// Add the end point to the upper and lower curves, and update the bounds
						mxPoint endLowerCurvePoint = new mxPoint(segStartPoint.getX() - normSegVectorY
								* (endWidth / 2), segStartPoint.getY() + normSegVectorX * (endWidth / 2));
						mxPoint endUpperCurvePoint = new mxPoint(segStartPoint.getX() + normSegVectorY
								* (endWidth / 2), segStartPoint.getY() - normSegVectorX * (endWidth / 2));
						// Add the new points to the upper and lower curves, and update the bounds
						lowerCurve.add(endLowerCurvePoint);
						upperCurve.add(endUpperCurvePoint);
						updateBounds(endLowerCurvePoint.getX(), endLowerCurvePoint.getY());
						updateBounds(endUpperCurvePoint.getX(), endUpperCurvePoint.getY());
					}
				}
			}
			
			//Create a shadow curve if it needed
			//According to the change tapered width
			if(startWidth!=endWidth&&endWidth<minShadowWidth){
				//Use to calculate the shadow curve
				// Iterate through the segments creating the upper and lower curves
				for (int i = 1; i < coreCurve.length; i++) {
					mxPoint segStartPoint = coreCurve[i];
					mxPoint segEndPoint = coreCurve[i - 1];

					double segVectorX = segEndPoint.getX() - segStartPoint.getX();
					double segVectorY = segEndPoint.getY() - segStartPoint.getY();
					double segVectorLength = Math.sqrt(segVectorX * segVectorX + segVectorY * segVectorY);
					// Allow infinite-sloped segments for ease of calculation
					double normSegVectorX = segVectorX / segVectorLength;
					double normSegVectorY = segVectorY / segVectorLength;
					
					
					// Find the numeric center of the spline
					double centerSegX = (segEndPoint.getX() + segStartPoint.getX()) / 2;
					double centerSegY = (segEndPoint.getY() + segStartPoint.getY()) / 2;

					// Determine the width of the segment at that center
					double[] centralIntervals = getIntervals(CORE_CURVE);
					double centerSegDistance = (centralIntervals[i] + centralIntervals[i - 1]) / 2;
					// Shadow points do not update the bounds, unlike the upper and lower curves.
					double edgeThickness = (startWidth - minShadowWidth) * (1 - centerSegDistance) + minShadowWidth;
					double halfEdgeThickness = edgeThickness / 2;

					// add first point
					if (i == 1) {
						// Add the start point to the upper and lower curves, in the same manner
						mxPoint startLowerCurvePoint = new mxPoint(segEndPoint.getX() - normSegVectorY
								* halfEdgeThickness, segEndPoint.getY() + normSegVectorX * halfEdgeThickness);
						mxPoint startUpperCurvePoint = new mxPoint(segEndPoint.getX() + normSegVectorY
								* halfEdgeThickness, segEndPoint.getY() - normSegVectorX * halfEdgeThickness);
						// Add the new point to the upper and lower curves
						shadowLowerCurve.add(startLowerCurvePoint);
						shadowUpperCurve.add(startUpperCurvePoint);
					}

					// Add the new point to the upper and lower curves
					mxPoint lowerCurvePoint = new mxPoint(centerSegX - normSegVectorY * halfEdgeThickness, centerSegY
							+ normSegVectorX * halfEdgeThickness);
					mxPoint upperCurvePoint = new mxPoint(centerSegX + normSegVectorY * halfEdgeThickness, centerSegY
							- normSegVectorX * halfEdgeThickness);
					// Add the new point to the upper and lower curves
					shadowLowerCurve.add(lowerCurvePoint);
					shadowUpperCurve.add(upperCurvePoint);

					// add final segment
					if (i == coreCurve.length - 1) {
						// Add the end point to the upper and lower curves
						mxPoint endLowerCurvePoint = new mxPoint(segStartPoint.getX() - normSegVectorY
								* (minShadowWidth / 2), segStartPoint.getY() + normSegVectorX * (minShadowWidth / 2));
						mxPoint endUpperCurvePoint = new mxPoint(segStartPoint.getX() + normSegVectorY
								* (minShadowWidth / 2), segStartPoint.getY() - normSegVectorX * (minShadowWidth / 2));
						// Add the new points to the upper and lower curves
						shadowLowerCurve.add(endLowerCurvePoint);
						shadowUpperCurve.add(endUpperCurvePoint);
					}
				}
			}else{
				// No shadow curve needed
				shadowLowerCurve=null;
				shadowUpperCurve=null;
			}
			
			// Outer curves are only stored while multi-spline is on.
			if(isMultiSpline()){
				//Use to calculate the outer upper and lower curve
				for (int i = 1; i < coreCurve.length; i++) {
					mxPoint segStartPoint = coreCurve[i];
					mxPoint segEndPoint = coreCurve[i - 1];

					double segVectorX = segEndPoint.getX() - segStartPoint.getX();
					double segVectorY = segEndPoint.getY() - segStartPoint.getY();
					double segVectorLength = Math.sqrt(segVectorX * segVectorX + segVectorY * segVectorY);
					// Add points at center of vector for segments of length > 0 (no infinite slope)
					if (segVectorLength != 0) {
						double normSegVectorX = segVectorX / segVectorLength;
						double normSegVectorY = segVectorY / segVectorLength;
						
						
						// Find the numeric center of the spline
						double centerSegX = (segEndPoint.getX() + segStartPoint.getX()) / 2;
						double centerSegY = (segEndPoint.getY() + segStartPoint.getY()) / 2;

						// Determine the width of the segment at that center
						double[] centralIntervals = getIntervals(CORE_CURVE);
						double centerSegDistance = (centralIntervals[i] + centralIntervals[i - 1]) / 2;
						double edgeThickness = (startWidth- endWidth) * (1 - centerSegDistance) + endWidth;
						// Not halved: the outer curves sit a full width from the centre, twice as
						// far out as the upper and lower curves, but their end point below uses
						// endWidth / 2, so they meet the upper and lower curves at the tip.
						double outerOffset = edgeThickness ;

						// add first point
						if (i == 1) {
							// Add the start point to the upper and lower curves, in the same manner
							mxPoint startLowerCurvePoint = new mxPoint(segEndPoint.getX() - normSegVectorY
									* outerOffset, segEndPoint.getY() + normSegVectorX * outerOffset);
							mxPoint startUpperCurvePoint = new mxPoint(segEndPoint.getX() + normSegVectorY
									* outerOffset, segEndPoint.getY() - normSegVectorX * outerOffset);
							// Add the new point to the upper and lower curves
							outerLowerCurve.add(startLowerCurvePoint);
							outerUpperCurve.add(startUpperCurvePoint);
						}

						// Add the new point to the upper and lower curves
						mxPoint lowerCurvePoint = new mxPoint(centerSegX - normSegVectorY * outerOffset, centerSegY
								+ normSegVectorX * outerOffset);
						mxPoint upperCurvePoint = new mxPoint(centerSegX + normSegVectorY * outerOffset, centerSegY
								- normSegVectorX * outerOffset);
						// Add the new point to the upper and lower curves
						outerLowerCurve.add(lowerCurvePoint);
						outerUpperCurve.add(upperCurvePoint);

						// add final segment
						if (i == coreCurve.length - 1) {
							// Add the end point to the upper and lower curves
							mxPoint endLowerCurvePoint = new mxPoint(segStartPoint.getX() - normSegVectorY
									* (endWidth / 2), segStartPoint.getY() + normSegVectorX * (endWidth / 2));
							mxPoint endUpperCurvePoint = new mxPoint(segStartPoint.getX() + normSegVectorY
									* (endWidth / 2), segStartPoint.getY() - normSegVectorX * (endWidth / 2));
							// Add the new points to the upper and lower curves
							outerLowerCurve.add(endLowerCurvePoint);
							outerUpperCurve.add(endUpperCurvePoint);
						}
					}
				}
			}else{
				// No outer curves needed
				outerLowerCurve=null;
				outerUpperCurve=null;
			}

			// Retrieve the point array from the results
			mxPoint[] upperCurveArray = new mxPoint[upperCurve.size()];
			mxPoint[] lowerCurveArray = new mxPoint[lowerCurve.size()];
			if(shadowUpperCurve!=null&&shadowLowerCurve!=null){
				mxPoint[] shadowUppserCurveArray = new mxPoint[shadowUpperCurve.size()];
				mxPoint[] shadowLowerCurveArray = new mxPoint[shadowLowerCurve.size()];
				points.put(SHADOW_UPPER_CURVE, shadowUpperCurve.toArray(shadowUppserCurveArray));
				points.put(SHADOW_LOWER_CURVE, shadowLowerCurve.toArray(shadowLowerCurveArray));
			}
			if(outerLowerCurve!=null&&outerUpperCurve!=null){
				mxPoint[] outerUpperCurveArray = new mxPoint[outerUpperCurve.size()];
				mxPoint[] outerLowerCurveArray = new mxPoint[outerLowerCurve.size()];
				points.put(OUTER_UPPER_CURVE, outerUpperCurve.toArray(outerUpperCurveArray));
				points.put(OUTER_LOWER_CURVE, outerLowerCurve.toArray(outerLowerCurveArray));
			}
			// Save to the points hashtable, and update all interval arrays of the curve
			points.put(UPPER_CURVE, upperCurve.toArray(upperCurveArray));
			points.put(LOWER_CURVE, lowerCurve.toArray(lowerCurveArray));
			// Intervals for both outlines are rebuilt so interval lookups on them match the new
			// points, e.g. when getBaseLabelCurve returns one of them.
			populateIntervals(UPPER_CURVE);
			populateIntervals(LOWER_CURVE);
		}
	}

	/**
	 * Add extra points along the core curve, if the distance
	 * between points is greater than 5
	 * 
	 * @param coreCurve the current core curve points
	 * @return the detailed core curve, which is also stored as the core curve
	 */
	private mxPoint[] detailCurve(mxPoint[] coreCurve) {
		List<mxPoint> newPoints = new ArrayList<mxPoint>();
		// Add the initial point
		newPoints.add(coreCurve[0]);
		// Iterate through the segments, adding points along each long segment
		for (int i = 1; i < coreCurve.length; i++) {
			mxPoint segStartPoint = coreCurve[i];
			mxPoint segEndPoint = coreCurve[i - 1];
			double dist = Math.sqrt(Math.pow(segStartPoint.getY() - segEndPoint.getY(), 2.0)
					+ Math.pow(segStartPoint.getX() - segEndPoint.getX(), 2.0));
			int minDist = 5;
			if (dist > minDist) {
				// Add extra points, every five pixels over the line
				double alpha = Math.atan2(segStartPoint.getY() - segEndPoint.getY(), segStartPoint
						.getX()
						- segEndPoint.getX());
				// The cast applies to dist before the integer division. For dist 23 this gives 4,
				// so points are added at 5, 10 and 15, then the segment end at 23. A segment of
				// exactly 5 is not split.
				int addPoints = (int) dist / minDist;
				for (int j = 1; j < addPoints; j++) {
					// Add the points along the curve
					mxPoint pt = new mxPoint(segEndPoint.getX() + Math.cos(alpha)
							* (minDist * j), segEndPoint.getY() + Math.sin(alpha)
							* (minDist * j));
					newPoints.add(pt);
				}
			}
			newPoints.add(segStartPoint);
		}
		//Convert result and save it in the points table
		coreCurve = new mxPoint[newPoints.size()];
		coreCurve = newPoints.toArray(coreCurve);
		// The detailed array replaces CORE_CURVE and its intervals are rebuilt, so
		// getIntervals(CORE_CURVE) in createCoreCurve has the same length as the detailed
		// coreCurve it is indexed with.
		points.put(mxCurve.CORE_CURVE, coreCurve);
		populateIntervals(mxCurve.CORE_CURVE);
		return coreCurve;
	}

	/**
	 * Create the Label curve
	 */
	@Override
	public void createLabelCurve() {

		mxPoint[] currentCurve = getBaseLabelCurve();
		boolean labelReversed = isLabelReversed();

		// Creates a list to store the points
		List<mxPoint> labelCurvePoints = new ArrayList<mxPoint>();
		List<mxPoint> spellCurvePoints = new ArrayList<mxPoint>();

		// Loop through the segments of the base curve
		for (int i = 1; i < currentCurve.length; i++) {

			// find the current point and the following point
			int currentIndex = i;
			int lastIndex = i - 1;
			// When reversed, the walk runs from the last point backwards: i = 1 gives currentIndex
			// length - 2 and lastIndex length - 1.
			if (labelReversed) {
				currentIndex = currentCurve.length - i - 1;
				lastIndex = currentCurve.length - i;
			}
			mxPoint segStartPoint = currentCurve[currentIndex];
			mxPoint segEndPoint = currentCurve[lastIndex];

			double segVectorX = segEndPoint.getX() - segStartPoint.getX();
			double segVectorY = segEndPoint.getY() - segStartPoint.getY();
			double segVectorLength = Math.sqrt(segVectorX * segVectorX + segVectorY * segVectorY);
			// Only continue if segment length is not zero (avoid infinite slopes)
			if (segVectorLength != 0) {
				double normSegVectorX = segVectorX / segVectorLength;
				double normSegVectorY = segVectorY / segVectorLength;

				// Find the lower center point in the standard manor
				double centerSegX = (segEndPoint.getX() + segStartPoint.getX()) / 2;
				double centerSegY = (segEndPoint.getY() + segStartPoint.getY()) / 2;

				// The spell curve runs parallel to the label curve but spellCurveOffset closer to
				// the base, e.g. labelBuffer 10 and offset 4 put it 6 from the base. Its points do
				// not update the bounds.
				double spellingBuffer = labelBuffer-spellCurveOffset;
				
				// Add the start point to the label and spell curves
				if (i == 1) {
					mxPoint startPoint = new mxPoint(segEndPoint.getX() - normSegVectorY
							* labelBuffer, segEndPoint.getY() + normSegVectorX * labelBuffer);
					labelCurvePoints.add(startPoint);
					spellCurvePoints.add(
							new mxPoint(segEndPoint.getX() - normSegVectorY * spellingBuffer,segEndPoint.getY() + normSegVectorX * spellingBuffer)) ;
					updateBounds(startPoint.getX(), startPoint.getY());

				}

				
				double pointX=centerSegX - normSegVectorY * labelBuffer;
				double pointY=centerSegY + normSegVectorX * labelBuffer;

				// Add the new point to the label curve, and update the bounds
				mxPoint labelCurvePoint = new mxPoint(pointX, pointY);
				updateBounds(pointX, pointY);
				labelCurvePoints.add(labelCurvePoint);
				spellCurvePoints.add(
						new mxPoint(centerSegX - normSegVectorY * spellingBuffer,centerSegY + normSegVectorX * spellingBuffer));

				
				
				// Add the end point to the label and spell curves, and update the bounds
				if (i == currentCurve.length - 1) {
					mxPoint endPoint = new mxPoint(segStartPoint.getX() - normSegVectorY
							* labelBuffer, segStartPoint.getY() + normSegVectorX * labelBuffer);
					labelCurvePoints.add(endPoint);
					spellCurvePoints.add(
							new mxPoint(segStartPoint.getX() - normSegVectorY * spellingBuffer,segStartPoint.getY() + normSegVectorX * spellingBuffer));
					updateBounds(endPoint.getX(), endPoint.getY());

				}
			}
		}

		// Convert to the point array
		mxPoint[] tmpPoints = new mxPoint[labelCurvePoints.size()];
		points.put(LABEL_CURVE, labelCurvePoints.toArray(tmpPoints));
		mxPoint[] tmp2Points = new mxPoint[spellCurvePoints.size()];
		points.put(SPELL_CURVE, spellCurvePoints.toArray(tmp2Points));
		populateIntervals(LABEL_CURVE);
		populateIntervals(SPELL_CURVE);

	}

	@Override
	public boolean intersectsRect(Rectangle rect) {

		// first exit if the bounds don't intersect
		if (!getBounds().getRectangle().intersects(rect)) {
			return false;
		}
		
		//Use original method if start width equal end width
		if(startWidth==endWidth){
			return super.intersectsRect(rect);
		}

		// check the tapered outline formed by the upper and lower curves
		mxPoint[] upperPoints = getCurvePoints(UPPER_CURVE);
		mxPoint[] lowerPoints = getCurvePoints(LOWER_CURVE);

		// With fewer than two points on either outline there is no segment to test, and the method
		// reports no intersection.
		if (upperPoints != null && upperPoints.length > 1 && lowerPoints != null && lowerPoints.length > 1) {

			// iterate through all segments, creating a smaller rectangle around each piece of the curve
			mxRectangle sharedRect = new mxRectangle();
			for (int i = 1; i < upperPoints.length; i++) {
				// calculate min and max x and y values
				double maxX, minX, maxY, minY;
				maxX = minX = upperPoints[i].getX();
				maxY = minY = upperPoints[i].getY();
				// The box around the four corners of the quad between neighbouring upper and lower
				// points is coarser than the quad itself. lowerPoints is indexed with the upper
				// length, which holds because the two curves are always filled in pairs.
				mxPoint[] trapezoidPoints = new mxPoint[] { upperPoints[i - 1], lowerPoints[i], lowerPoints[i - 1] };
				// determine min max values for the trapezoid
				for (int j = 0; j < trapezoidPoints.length; j++) {
					minX = Math.min(trapezoidPoints[j].getX(), minX);
					maxX = Math.max(trapezoidPoints[j].getX(), maxX);
					minY = Math.min(trapezoidPoints[j].getY(), minY);
					maxY = Math.max(trapezoidPoints[j].getY(), maxY);
				}
				// save the bounds to the shared rectangle
				sharedRect.setX(minX);
				sharedRect.setY(minY);
				sharedRect.setWidth(maxX - minX);
				sharedRect.setHeight(maxY - minY);
				// convert to rectangle and exit if it intersects
				if (sharedRect.getRectangle().intersects(rect)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Will return the curve used to create the label curve: the core curve,
	 * or the upper or lower curve
	 */
	@Override
	protected final mxPoint[] getBaseLabelCurve() {
		mxPoint[] coreCurve = points.get(CORE_CURVE);
		// With equal widths, or when the label follows the core, the label is based on the core
		// curve.
		if (isCoreBaseLabel() || startWidth == endWidth) {
			return coreCurve;
		}
		// The side for the label depends only on horizontal direction: a curve ending left of its
		// start uses the upper curve, otherwise the lower. Requires a non-empty core curve.
		double changeX = coreCurve[coreCurve.length - 1].getX() - coreCurve[0].getX();
		if (changeX < 0) {
			return getCurvePoints(UPPER_CURVE);
		} else {
			return getCurvePoints(LOWER_CURVE);
		}
	}

	/**
	 * The flags are transient, so they read false after deserialization until updateCurve with
	 * flags runs again.
	 */
	private transient boolean multiSpline = false;

	private void setMulti(boolean multiSplineIn) {
		this.multiSpline = multiSplineIn;
	}

	private boolean isMultiSpline() {
		return this.multiSpline;
	}

	private transient boolean coreBaseLabel = false;

	private void setCoreBaseLabel(boolean coreBaseIn) {
		this.coreBaseLabel = coreBaseIn;
	}

	private boolean isCoreBaseLabel() {
		return this.coreBaseLabel;
	}

	private transient boolean linear = false;

	public final void setLinear(boolean linearIn) {
		this.linear = linearIn;
	}

	public final boolean isLinear() {
		return this.linear;
	}

	private transient boolean detail = false;

	private void setDetailedCurve(boolean detailIn) {
		this.detail = detailIn;
	}

	private boolean isDetailedCurve() {
		return this.detail;
	}

	public final void invalidate() {
		valid = false;
	}

	public final boolean isValid() {
		return valid;
	}

}
