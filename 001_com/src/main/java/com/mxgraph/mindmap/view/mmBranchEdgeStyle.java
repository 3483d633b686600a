/*
 * Computes control points for a branch edge and appends them to result. Missing terminals fall
 * back to the edge's first or last absolute point, and the exit and entry fractions give the start
 * and end points. If the edge carries points, they are converted to absolute ones. Otherwise a
 * floating-idea source selects the root shapes and any other source selects the branch shapes,
 * with organicLevel choosing either a BranchStyles helper or an inline formula. The inline default
 * branch formula reads the public static weights below.
 */
package com.mxgraph.mindmap.view;

import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxEdgeStyle;
import com.mxgraph.view.mxGraph;

import java.util.List;

/**
 * This edge style function computes the control points of a branch edge. The algorithm is chosen by the organic level
 * of the style or layout settings and by whether the source is a floating idea. The exitX, exitY and entryX and entryY
 * positions are used as per most edge styles.
 */
public class mmBranchEdgeStyle implements mxEdgeStyle.mxEdgeStyleFunction
{




/** Weights of the control points of minor branches */
public static double minorControl1XNumerator = 0.25;
/**
 * Each denominator is one plus its numerator, so (start + end * n) / (1 + n) is a weighted average
 * between start and end. For example, the first X lies a fifth of the way toward end. Changing
 * only one of a pair moves the point outside that span.
 */
public static double minorControl1XDenominator = 1.25;
public static double minorControl1YNumerator = 1.3;
public static double minorControl1YDenominator = 2.3;
public static double minorControl2XNumerator = 1;
public static double minorControl2XDenominator = 2;
public static double minorControl2YNumerator = 9;
public static double minorControl2YDenominator = 10;

/**
		 * Implements the mxEdgeStyleFunction interface. 
		 * 
		 */
		public void apply(mxCellState state, mxCellState source, mxCellState target, List<mxPoint> points, List<mxPoint> result)
		{
			// A missing source becomes a zero-size state at the first absolute point; if there is
			// no such point, nothing is added to result.
			if (source == null)
			{
				mxPoint tmp = state.getAbsolutePoint(0);

				if (tmp == null)
				{
					return;
				}

				source = new mxCellState();
				source.setX(tmp.getX());
				source.setY(tmp.getY());
			}

			if (target == null)
			{
				mxPoint tmp = state.getAbsolutePoint(state.getAbsolutePointCount() - 1);

				if (tmp == null)
				{
					return;
				}

				target = new mxCellState();
				target.setX(tmp.getX());
				target.setY(tmp.getY());
			}

			// Each fraction defaults to 0.5, which anchors the edge at the centre of its terminal.
			double entryX = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_ENTRY_X, 0.5);
			double entryY = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_ENTRY_Y, 0.5);
			double exitX = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_EXIT_X, 0.5);
			double exitY = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_EXIT_Y, 0.5);

			// We assume these are in fact centred...

			double startX = source.getX() + source.getWidth() * exitX;
			double startY = source.getY() + source.getHeight() * exitY;
			double endX = target.getX() + target.getWidth() * entryX;
			double endY = target.getY() + target.getHeight() * entryY;

			// Points supplied on the edge take priority over every computed shape, and they are
			// converted relative to the start-to-end vector.
			if ((points != null) && (points.size() > 0))
			{
				double tx = endX-startX;
				double ty = endY-startY;
				double len=Math.sqrt(tx*tx+ty*ty);
				List<mxPoint> pts=((mmGraph) state.getView().getGraph()).relativeToAbsolutePoints(startX, startY,tx,ty,len, points);
				result.addAll(pts);
			} 

			else
			{

				double dx = startX - endX;
				double dy = startY - endY;
				
				double dxAbs = Math.abs(dx);
				double dyAbs = Math.abs(dy);
				
				boolean upperEdge = false;
				
				// The edge counts as upper when it runs more vertically than horizontally; only
				// the inline root shape uses this.
				if (dyAbs> dxAbs)
				{
					upperEdge = true;
				}

				mxGraph graph=state.getView().getGraph();

				double scale=state.getView().getScale();
				
				// An organicLevel in the edge style overrides the layout's default level.
				int organicLevel =  mxUtils.getInt(state.getStyle(), "organicLevel", ((mmGraph) graph).getLayoutSettings().getOrganicLevel());
			
				boolean isRootCellConnection = false;
				
				if (graph instanceof mmGraph)
				{
					// An edge leaving a floating idea is drawn with the root shapes instead of the
					// branch shapes.
					isRootCellConnection = ((mmGraph) graph).isFloatingIdeaCell(source.getCell()); 
				} 
				
				
				if (isRootCellConnection)
				{

					if (organicLevel == 6)
					{
						BranchStyles.lines(startX, startY, endX, endY, result);
					} else if (organicLevel == 5)
					{
						BranchStyles.rigidRoot(startX, startY, endX, endY, result,scale);
					} else if (organicLevel == 4)
					{
						BranchStyles.linearRoot(startX, startY, endX, endY, result,scale);
					} else
					{

						// The slope dy/dx is capped at 2, and it defaults to 2 when dx is zero.
						// With dx = 100 and dy = 50 the slope is 0.5, so the first control Y is
						// (6.5 * startY + 1.5 * endY) / 8, which is 18.75% of the way toward end.
						double angle = 2;
						if (dxAbs > 0)
						{
							angle = dyAbs / dxAbs;
						}
				
						if (angle > 2)
						{
							angle = 2;
						}
				
						mxPoint rootBranchControlPoint1 = new mxPoint();
						mxPoint rootBranchControlPoint2 = new mxPoint();
										
						rootBranchControlPoint1.setY((startY * (7 - angle) + endY * (1 + angle)) / 8);
						rootBranchControlPoint1.setX((startX * 3 + endX) / 4);
										
						rootBranchControlPoint2.setX((startX + endX * 3) / 4);
						if (upperEdge)
						{
							double dyCentre=startY-endY;
						
							double dyCentreAbs =Math.abs(dyCentre);
							
							
							// Offset of the second control point from the end, toward the start: 5
							// plus a tenth of the gap, capped at a quarter of it. A gap of 200
							// gives 25, and a gap of 20 gives 5.
							double high = 5+ (dyCentreAbs/10);
							double max = dyCentreAbs/4;
							
							high=Math.min(high, max);
							
							if (dy>0)
							{
								rootBranchControlPoint2.setY(endY+high);
							} else
							{
								rootBranchControlPoint2.setY(endY-high);
							}
						}
						else
						{
							// For flatter edges the second control point sits seven eighths of the
							// way toward end.
							rootBranchControlPoint2.setY((startY + endY * 7) / 8);			
						}
				
						result.add(rootBranchControlPoint1);
						result.add(rootBranchControlPoint2);	
					}


				} // else branches
				else
				{
					if (organicLevel == 6)
					{
						BranchStyles.lines(startX, startY, endX, endY, result);
					} else if (organicLevel == 5)
					{
						
						BranchStyles.rigid(startX, startY, endX, endY, result,scale);
					} else if (organicLevel == 4)
					{
						BranchStyles.linear(startX, startY, endX, endY, result,scale);
					} else if (organicLevel == 3)
					{
						BranchStyles.clean(startX, startY, endX, endY, result,scale);
					} else if (organicLevel == 2)
					{
						BranchStyles.new2(startX, startY, endX, endY, result);
					} else if (organicLevel == 1)
					{
						BranchStyles.new1(startX, startY, endX, endY, result);
					} else
					{

						// With the default weights, the first control point is 20% toward end in X
						// and about 56.5% in Y. The second is at the midpoint in X and 90% toward
						// end in Y.
						double controlY0 = (startY + endY * minorControl1YNumerator) / minorControl1YDenominator;
						double controlX0 = (startX + endX * minorControl1XNumerator) / minorControl1XDenominator;
						double controlY1 = (startY + endY * minorControl2YNumerator) / minorControl2YDenominator;
						double controlX1 = (startX + endX * minorControl2XNumerator) / minorControl2XDenominator;
						
						mxPoint controlPoint1 = new mxPoint(controlX0, controlY0);
						mxPoint controlPoint2 = new mxPoint(controlX1, controlY1);
						
						result.add(controlPoint1);
						result.add(controlPoint2);
							
					}

			}
		}
	}
}
