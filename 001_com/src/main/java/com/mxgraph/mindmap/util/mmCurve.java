package com.mxgraph.mindmap.util;

import com.mxgraph.util.mxCurve;
import com.mxgraph.util.mxPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Special Curve class for MindMap application
 */
public class mmCurve extends mxCurve
{
	/**
	 * Key for the spell curve in the points and intervals maps; createLabelCurve fills it together
	 * with the label curve.
	 */
	public static String SPELL_CURVE = "Spell_curve";

	/**
	 * spell curve offset
	 */
	public double spellCurveOffset = mmConstants.DEFAULT_SPELL_OFFSET;
	
	/**
	 * Create a new empty curve
	 */
	public mmCurve()
	{
		super();
	}
	
	/**
	 * Create a new curve with provided list of mxPoints
	 */
	public mmCurve(List<mxPoint> curvePoints)
	{
		super(curvePoints);
	}
	
	/**
	 * Get List of mxPoints that make up spline curve
	 */
	@Override
	public mxPoint[] getCurvePoints(String type)
	{
		if (validateCurve())
		{
			if (points.get(LABEL_CURVE) == null
					&& LABEL_CURVE.equals(type))
			{
				createLabelCurve();
			} else if (points.get(SPELL_CURVE) == null
					&& SPELL_CURVE.equals(type))
			{
				// The spell curve is only built as a by-product of the label curve, so the same
				// call fills both entries.
				createLabelCurve();
			}

			// Any other type is returned as already stored, which may be null.
			return points.get(type);
		}

		return null;
	}
	
	/**
	 * Get List of intervals for input type 
	 */
	@Override
	public double[] getIntervals(String type)
	{
		if (validateCurve())
		{
			if (points.get(LABEL_CURVE) == null
					&& LABEL_CURVE.equals(type))
			{
				createLabelCurve();
			} else if (points.get(SPELL_CURVE) == null
					&& SPELL_CURVE.equals(type))
			{
				createLabelCurve();
			}
			
			return intervals.get(type);
		}
		
		return null;
	}

	/**
	 * Creates the label curve and the spell curve, each offset from the base
	 * curve and including start and end caps
	 */
	@Override
	protected void createLabelCurve()
	{
		mxPoint[] currentCurve = getBaseLabelCurve();

		boolean labelReversed = isLabelReversed();
		List<mxPoint> labelCurvePoints = new ArrayList<mxPoint>();
		List<mxPoint> spellCurvePoints = new ArrayList<mxPoint>();

		// Yields one centre point per segment plus two end caps, so n base points give n + 1
		// points; fewer than two base points give empty curves.
		for (int i = 1; i < currentCurve.length; i++)
		{
			int currentIndex = i;
			int lastIndex = i - 1;

			if (labelReversed)
			{
				// Reversed walks the base curve from its end, e.g. length 4 and i = 1 give
				// currentIndex 2 and lastIndex 3.
				currentIndex = currentCurve.length - i - 1;
				lastIndex = currentCurve.length - i;
			}

			mxPoint segStartPoint = currentCurve[currentIndex];
			mxPoint segEndPoint = currentCurve[lastIndex];

			double segVectorX = segEndPoint.getX() - segStartPoint.getX();
			double segVectorY = segEndPoint.getY() - segStartPoint.getY();

			double segVectorLength = Math.sqrt(segVectorX * segVectorX
					+ segVectorY * segVectorY);

			double normSegVectorX = segVectorX / segVectorLength;
			double normSegVectorY = segVectorY / segVectorLength;

			double centerSegX = (segEndPoint.getX() + segStartPoint.getX()) / 2;
			double centerSegY = (segEndPoint.getY() + segStartPoint.getY()) / 2;
			// The spell curve lies spellCurveOffset nearer the base curve than the label curve,
			// e.g. labelBuffer 10 and offset 4 give 6.
			double spellingBuffer = labelBuffer - spellCurveOffset;

			/**
			 * Add Start Label Curve Endpoint for first segment;
			 */
			if (i == 1)
			{
				// (-y, x) is the unit normal of the segment, so each point is pushed sideways by
				// the buffer distance.
				mxPoint startPoint = new mxPoint(segEndPoint.getX()
						- normSegVectorY * labelBuffer, segEndPoint.getY()
						+ normSegVectorX * labelBuffer);
				labelCurvePoints.add(startPoint);
				spellCurvePoints.add(new mxPoint(segEndPoint.getX()
						- normSegVectorY * spellingBuffer, segEndPoint.getY()
						+ normSegVectorX * spellingBuffer));
				updateBounds(startPoint.getX(), startPoint.getY());
			}

			/**
			 * Add Label Curve Center for current segment
			 */
			double pointX = centerSegX - normSegVectorY * labelBuffer;
			double pointY = centerSegY + normSegVectorX * labelBuffer;
			mxPoint labelCurvePoint = new mxPoint(pointX, pointY);
			updateBounds(pointX, pointY);

			labelCurvePoints.add(labelCurvePoint);
			spellCurvePoints.add(new mxPoint(centerSegX - normSegVectorY
					* spellingBuffer, centerSegY + normSegVectorX
					* spellingBuffer));
			
			/**
			 * Add Endcap for last segment
			 */
			if (i == currentCurve.length - 1)
			{
				mxPoint endPoint = new mxPoint(segStartPoint.getX()
						- normSegVectorY * labelBuffer, segStartPoint.getY()
						+ normSegVectorX * labelBuffer);
				labelCurvePoints.add(endPoint);
				spellCurvePoints.add(new mxPoint(segStartPoint.getX()
						- normSegVectorY * spellingBuffer, segStartPoint.getY()
						+ normSegVectorX * spellingBuffer));
				updateBounds(endPoint.getX(), endPoint.getY());
			}
			
		}

		mxPoint[] tmpPoints = new mxPoint[labelCurvePoints.size()];
		points.put(LABEL_CURVE, labelCurvePoints.toArray(tmpPoints));
		mxPoint[] tmp2Points = new mxPoint[spellCurvePoints.size()];
		points.put(SPELL_CURVE, spellCurvePoints.toArray(tmp2Points));
		/**
		 * Populate Intervals for both curves
		 */
		populateIntervals(LABEL_CURVE);
		populateIntervals(SPELL_CURVE);
	}
}
