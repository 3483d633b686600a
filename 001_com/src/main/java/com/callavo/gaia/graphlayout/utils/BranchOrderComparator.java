package com.callavo.gaia.graphlayout.utils;

import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.util.mxLine;
import com.mxgraph.util.mxPoint;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * The BranchOrderComparator compares the y position of two branch paths leaving a parent.
 * 
 *  1) The branch with the shorter horizontal extent is the test branch; the other branch's
 *     path (start, control points, end) is the polyline it is tested against.
 *  2) Walk the polyline until a point lies beyond the end x of the test branch, in the
 *     direction the first branch grows.
 *  3) Compare the test branch's end y with the polyline's y at that x to return 1 or -1,
 *     inverted depending on which branch was the test branch. 0 is returned otherwise.
 * 
 */
public class BranchOrderComparator implements Comparator<mmIStructureCell>, Serializable
{
	private static final long serialVersionUID = 1L;

	public final int compare(mmIStructureCell o1, mmIStructureCell o2)
	{
		// Stays 0 when either cell is not a branch cell, or when no point of the longer path
		// passes the shorter branch's end x.
		int result = 0;
		if(o1 instanceof mmBranchCell && o2 instanceof mmBranchCell){
			Point2D firstEnd = ((mmBranchCell) o1).getCellLayout().getEndLocation();
			Point2D secondEnd = ((mmBranchCell) o2).getCellLayout().getEndLocation();
			Point2D firstStart = ((mmBranchCell) o1).getCellLayout().getStartLocation();
			Point2D secondStart = ((mmBranchCell) o2).getCellLayout().getStartLocation();
			
			List<mxPoint> firstList = ((mmBranchCell) o1).getCellLayout().getControlPoints();
			List<mxPoint> secondList = ((mmBranchCell) o2).getCellLayout().getControlPoints();
			
			double firstLength = Math.abs(firstEnd.getX() - firstStart.getX());
			double secondLength = Math.abs(secondEnd.getX() - secondStart.getX());
			
			// Growth direction is taken from the first branch only and applied to both.
			boolean firstGrowsRight = firstEnd.getX() > firstStart.getX();

			List<mxPoint> testPoly;
			mxLine testMxLine;
			mxPoint previous;
			int compare;
			
			// The shorter branch is tested against the longer one's path, and compare flips the
			// sign so the result always reads from o1's side. Equal lengths make o2 the test
			// branch.
			if(firstLength < secondLength){
				compare = 1;
				testPoly = secondList;
				testPoly.add(0, new mxPoint(secondStart));
				testPoly.add(new mxPoint(secondEnd));
				previous = new mxPoint(secondStart);
				// Only the end point of this line is used below.
				testMxLine = new mxLine(new mxPoint(firstStart), new mxPoint(firstEnd));
			}else{
				compare = -1;
				testPoly = firstList;
				testPoly.add(0, new mxPoint(firstStart));
				testPoly.add(new mxPoint(firstEnd));
				previous = new mxPoint(firstStart);
				testMxLine = new mxLine(new mxPoint(secondStart), new mxPoint(secondEnd));
			}
			
			for (int i = 0; i < testPoly.size(); i++) {

				if(firstGrowsRight){
					if(testPoly.get(i).getX() > testMxLine.getEndPoint().getX()){
						
						mxPoint parrallel = getParallelPoint(previous, testPoly.get(i), testMxLine.getEndPoint());
						
						// A test end with smaller y than the path at the same x gives 1 when o1 is
						// the test branch, and -1 when o2 is.
						if(testMxLine.getEndPoint().getY() < parrallel.getY()){
							result = 1 * compare;
						}else{
							result = -1 * compare;
						}
						break;
					}
				}else{
					if(testPoly.get(i).getX() < testMxLine.getEndPoint().getX()){
						
						mxPoint parrallel = getParallelPoint(previous, testPoly.get(i), testMxLine.getEndPoint());						
						
						if(testMxLine.getEndPoint().getY() < parrallel.getY()){
							result = 1 * compare;
						}else{
							result = -1 * compare;
						}
						break;
					}
				}
				
				// Kept as the point before i, so the segment used straddles the end x.
				previous = testPoly.get(i);
			}
		}
		return result;
	}

	private mxPoint getParallelPoint(mxPoint previous, mxPoint test, mxPoint add) {
		
		mxLine temp = new mxLine(previous, test);
		
		// Line through previous and test. For example, (0,0) and (10,20) give grad 2 and coeff 0,
		// so x = 4 yields y = 8.
		double grad = (temp.getEndPoint().getY() - temp.getPoint().getY()) / (temp.getEndPoint().getX() - temp.getPoint().getX());
		double coeff = temp.getPoint().getY() - (grad * temp.getPoint().getX());
	
		//point on the line (x, y)
		double newx = add.getX();
		double newy = grad * newx + coeff;
		
		return new mxPoint(newx, newy);
	}
}
