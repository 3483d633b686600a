package com.mxgraph.mindmap.view;

import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxEdgeStyle;

import java.awt.geom.Line2D;
import java.util.List;

/**
 * This edge style function computes the control points of an arrow shaped edge between a cell and its connected idea,
 * bent to the side of the idea, or the control points of an elbow edge for the arrow elbow style.
 * The exitX, exitY and entryX and entryY positions are used as per most edge styles.
 */
public class mmArrowEdgeStyle implements mxEdgeStyle.mxEdgeStyleFunction
{

	/**
	 * Implements the mxEdgeStyleFunction interface. 
	 * 
	 */
	public void apply(mxCellState state, mxCellState source, mxCellState target, List<mxPoint> points, List<mxPoint> result)
	{
		// A dangling edge has no source cell, so its first absolute point is used as a zero-sized
		// state; with width and height 0 the exit ratio adds nothing to the start point.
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
			// Same for a dangling target, using the last absolute point as the end.
			mxPoint tmp = state.getAbsolutePoint(state.getAbsolutePointCount() - 1);

			if (tmp == null)
			{
				return;
			}

			target = new mxCellState();
			target.setX(tmp.getX());
			target.setY(tmp.getY());
		}

		// The cast requires the view's graph to be an mmGraph; the null check below only guards a
		// null graph.
		mmGraph graph = (mmGraph) state.getView().getGraph();

		if (graph != null)
		{
			Object idea = graph.getConnectedIdea(state.getCell());
			// The idea is looked up from the edge first and then from the target cell, so either
			// can supply it.
			if (idea == null)
			{
				idea = graph.getConnectedIdea(target.getCell());
			}

			// Control points are only computed if the edge is connected to an idea
			// and neither end is a flow cell
			boolean flowStructureRelationship = (((source.getCell() instanceof mmFlowCell)) || (target.getCell() instanceof mmFlowCell));
			// Nothing is added to result otherwise, so the edge is drawn without control points.
			if ((idea != null) && (!flowStructureRelationship))
			{
				double entryX = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_ENTRY_X, 0.5);
				double entryY = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_ENTRY_Y, 0.5);
				double exitX = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_EXIT_X, 0.5);
				double exitY = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_EXIT_Y, 0.5);

				// We assume these are in fact centred...

				double startX = source.getX() + source.getWidth() * exitX;
				double startY = source.getY() + source.getHeight() * exitY;
				double endX = target.getX() + target.getWidth() * entryX;
				double endY = target.getY() + target.getHeight() * entryY;

				// Stored points are relative to the start and the start-to-end vector, so the
				// graph converts them to absolute positions here.
				if ((points != null) && (points.size() > 0))
				{
					double tx = endX - startX;
					double ty = endY - startY;
					double len = Math.sqrt(tx * tx + ty * ty);
					List<mxPoint> pts = ((mmGraph) state.getView().getGraph()).relativeToAbsolutePoints(startX, startY, tx, ty, len, points);
					result.addAll(pts);
				} else
				{
					//Are we elbow style and not a real arrow ?
					boolean isElbow = mxUtils.getString(state.getStyle(), mxConstants.STYLE_EDGE, mmConstants.EDGESTYLE_ARROW).equalsIgnoreCase("arrowElbowEdgeStyle");
					boolean isVertical = mxUtils.getString(state.getStyle(), mxConstants.STYLE_ELBOW, "horizontal").equalsIgnoreCase("vertical");

					if (isElbow)
					{
						double dx = startX - endX;
						double dy = startY - endY;
						double dxAbs = Math.abs(dx);
						double dyAbs = Math.abs(dy);

						mxPoint rootBranchControlPoint1 = new mxPoint();
						mxPoint rootBranchControlPoint2 = new mxPoint();
						double angleOffset = 7;
						double angleDivisor = 8;
						double minElbowDelta = 85;
						boolean singleControlPoint = false;

						if (isVertical)
						{
							// A gap under 85 along the elbow axis gives one control point at the
							// midpoint of start and end.
							if (dxAbs < minElbowDelta)
							{
								singleControlPoint = true;
								rootBranchControlPoint1.setX(startX - dx / 2);
								rootBranchControlPoint1.setY((startY + endY) / 2);
							} else
							{
								double angle = 2;
								// This guard only matters when dxAbs is 0, where the slope
								// defaults to 2; the ratio is capped at 2 either way.
								if (dxAbs > 0)
								{
									angle = dyAbs / dxAbs;
								}
								if (angle > 2)
								{
									angle = 2;
								}

								// The weights always sum to 8, so the point stays between start
								// and end. A slope of 2 gives (5*start + 3*end)/8; a slope of 0
								// gives (7*start + end)/8.
								rootBranchControlPoint1.setX((startX * (angleOffset - angle) + endX * (1 + angle)) / angleDivisor);
								rootBranchControlPoint1.setY(startY);
								rootBranchControlPoint2.setY(endY);
								// Places the second elbow point seven eighths of the way toward
								// the end.
								rootBranchControlPoint2.setX((startX + endX * (angleOffset)) / angleDivisor);
							}
						} else
						{
							if (dyAbs < minElbowDelta)
							{
								singleControlPoint = true;
								rootBranchControlPoint1.setX((startX + endX) / 2);
								rootBranchControlPoint1.setY(startY - dy / 2);
							} else
							{
								double angle = 2;
								if (dxAbs > 0)
								{
									angle = dyAbs / dxAbs;
								}
								if (angle > 2)
								{
									angle = 2;
								}

								rootBranchControlPoint1.setY((startY * (angleOffset - angle) + endY * (1 + angle)) / angleDivisor);
								rootBranchControlPoint1.setX(startX);
								rootBranchControlPoint2.setX(endX);
								rootBranchControlPoint2.setY((startY + endY * (angleOffset)) / angleDivisor);
							}

						}

						result.add(rootBranchControlPoint1);

						// result receives one or two points, always in order from start to end.
						if (!singleControlPoint)
						{
							result.add(rootBranchControlPoint2);
						}

					} else
					{
						// find on which side of the edge the connected idea lies
						mxCellState ideaState = state.getView().getState(idea);
						int ccw = 0;

						if (ideaState != null)
						{
							// relativeCCW returns -1, 0 or 1; 0 (collinear, or no idea state)
							// falls through to the clockwise branch below.
							ccw = Line2D.relativeCCW(startX, startY, endX, endY, ideaState.getCenterX(), ideaState.getCenterY());
						}

						// flip the above for vertical connection
						if (isVertical)
						{
							ccw = -ccw;
						}

						// a vector from the source to the target
						mxPoint arrowVector = new mxPoint(endX - startX, endY - startY);

						// its length
						double arrowLength = Math.sqrt(arrowVector.getX() * arrowVector.getX() + arrowVector.getY() * arrowVector.getY());

						// the point one sixth along the arrow
						double arrowQuarterX = startX + arrowVector.getX() / 6;
						double arrowQuarterY = startY + arrowVector.getY() / 6;

						// the halfway point
						double arrowCenterX = startX + arrowVector.getX() / 2;
						double arrowCenterY = startY + arrowVector.getY() / 2;

						// the point five sixths along the arrow
						double arrow3QuarterX = startX + arrowVector.getX() * (5.0 / 6.0);
						double arrow3QuarterY = startY + arrowVector.getY() * (5.0 / 6.0);

						// normalise the vector
						if (arrowLength > 0)
						{
							arrowVector.setX(arrowVector.getX() / arrowLength);
							arrowVector.setY(arrowVector.getY() / arrowLength);
						}

						// scale the normalised vector by the bend amounts
						double bendX1 = arrowVector.getX() * (mmConstants.DEFAULT_ARROW_BEND_FACTOR * 0.55) * arrowLength;
						double bendY1 = arrowVector.getY() * (mmConstants.DEFAULT_ARROW_BEND_FACTOR * 0.55) * arrowLength;
						double bendX2 = arrowVector.getX() * (mmConstants.DEFAULT_ARROW_BEND_FACTOR) * arrowLength;
						double bendY2 = arrowVector.getY() * (mmConstants.DEFAULT_ARROW_BEND_FACTOR) * arrowLength;
						double controlX1;
						double controlY1;
						double controlX2;
						double controlY2;
						double controlX3;
						double controlY3;

						if (ccw == -1) // on RHS if horizontal and above if vertically flipped
						{
							// build arrow head counter clockwise
							controlX1 = arrowQuarterX + bendY1;
							controlY1 = arrowQuarterY - bendX1;
							controlX2 = arrowCenterX + bendY2;
							controlY2 = arrowCenterY - bendX2;
							controlX3 = arrow3QuarterX + bendY1;
							controlY3 = arrow3QuarterY - bendX1;

							result.add(new mxPoint(controlX1, controlY1));
							result.add(new mxPoint(controlX2, controlY2));
							result.add(new mxPoint(controlX3, controlY3));

						} else // on LHS if horizontal and below if vertically flipped
						{
							// build arrow head clockwise
							controlX1 = arrowQuarterX - bendY1;
							controlY1 = arrowQuarterY + bendX1;
							controlX2 = arrowCenterX - bendY2;
							controlY2 = arrowCenterY + bendX2;
							controlX3 = arrow3QuarterX - bendY1;
							controlY3 = arrow3QuarterY + bendX1;

							result.add(new mxPoint(controlX1, controlY1));
							result.add(new mxPoint(controlX2, controlY2));
							result.add(new mxPoint(controlX3, controlY3));
						}
					}

				}
			}
		}
	}

}
