/*
 * Draws and hit-tests the round touch targets around one idea on a mind map graph component, and
 * marks the idea that an arrow would attach to. The constructor hooks paint into the component's
 * paint events. paint draws around the forced selection if one is set, and otherwise around state.
 * The hit tests compute circle centres from the idea's bounds and the view scale. They record the
 * chosen tool in highlight through setConnectDrawTool, which also passes the matching draw mode to
 * the connect preview. Floating ideas get two side circles, with optional satellites that
 * showRightOptions or showLeftOptions switch on. Flow cells get one arrow circle. Branch node and
 * box cells get a centre circle plus three satellites on the side away from their incoming branch.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.handler.mmConnectPreview.DrawMode;
import com.mxgraph.mindmap.handler.mmDrawToolTargetHandle.TargetMode;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchNodeCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.shape.creator.TargetShapes;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * A touch handler for floating, branch and box ideas.
 */
public class TouchTarget implements mmITargetHandle
{
    /** The distance from an idea if it is floating */
	private static final int IDEA_SPACING = 7;

    /** The vertical offset of the outer satellite targets for connect tools */
	private static final int SAT_OFFSET_Y_OUTER = 36;

    /** The horizontal offset of the inline satellite target */
	private static final int SAT_OFFSET_X_INLINE = 38;

    /** The horizontal offset of the outer satellite targets for connect tools */
	private static final int SAT_OFFSET_X_OUTER = 26;

    /** The diameter of the satellite icons */
	private static final int SAT_RADIUS = 30;

    /** The colour of the branch icons */
	private static final Color DRAW_BRANCH_COLOUR = Color.RED;

    /** The colour of the arrow icons */
	private static final Color DRAW_ARROW_COLOUR = new Color(0, 128, 0);

    /** The colour of the box icons */
	private static final Color DRAW_BOX_COLOUR = new Color(255, 165, 0);

    /** The colour of the move tool */
	private static final Color MOVE_COLOUR = new Color(0, 136, 206);

    /** The colour of the cross in the center of an idea */
	private static final Color CROSS_COLOUR = new Color(108, 99, 101);

    /** A reference to the graph component */
	private final mmGraphComponent graphComponent;

    /** The state of the current selected idea */
	private transient mxCellState state;

    /** The forced selection state for hit tests for when the mouse is over an idea */
	private transient mxCellState forcedSelection;

    /** The mode for connect drawing the next branch */
	private transient DrawMode drawMode = DrawMode.BRANCH;

    /** The base mode for working out what branch to apply when using free hand drawing */
	private transient DrawMode originalDrawMode = DrawMode.BRANCH;

    /** Whether to display the connect tools */
	private transient boolean drawToolsVisible;

    /** Whether to display the move tool */
	private transient boolean moveVisible;

    /** Whether to display the right side satellite targets */
	private transient boolean showSatellitesRight;

    /** Whether to display the left side satellite targets */
	private transient boolean showSatellitesLeft;

    /** Whether the move target should be disabled */
	private transient boolean moveDisabled;

    /** The highlight tool */
	private transient mmDrawToolTargetHandle.TargetMode highlight;

    /** The state of the next drop location */
	private transient mxCellState dropState;

    /** Whether the hit is on the left side of the idea */
	private transient boolean hitLeft;

    /** Whether the last hit was on a satellite target */
	private transient boolean hitsSatellite;

    /**
     * Creates a new touch target
     *
     * @param graphComponentIn The graph component to belong to
     */
	public TouchTarget(final mmGraphComponent graphComponentIn)
	{
		// Keeps the component for graph lookups, repaint requests and the connect preview. Every
		// later method reads it.
		graphComponent = graphComponentIn;
		// Each "paint" event from the component carries its Graphics under the "g" property, so
		// the targets are drawn again on every component repaint.
		graphComponentIn.addListener("paint", new mxEventSource.mxIEventListener()
		{
			@Override
			public void invoke(final Object sender, final mxEventObject evt)
			{
				final Graphics g = (Graphics) evt.getProperty("g");
				paint(g);
			}
		});
	}

    /**
     * @return The state
     */
	public final mxCellState getState()
	{
		return state;
	}

    /**
     * @param value The state
     */
	public final void setState(final mxCellState value)
	{
		// Selecting a new idea hides both tools until a hit test turns them on again. moveDisabled
		// is worked out again for the new idea from whether its incoming branch is pinned, and
		// paint then draws the move icon in light grey.
		moveVisible = false;
		drawToolsVisible = false;
		moveDisabled = ((mmGraph) graphComponent.getGraph()).isIcomingBranchPinned(value);
		state = value;
	}

    /**
     * @param stateIn The state
     */
	public final void setForcedSelection(final mxCellState stateIn)
	{
		// The check compares references, so passing the same state again keeps any open
		// satellites. Only a real change of forced selection closes them on both sides.
		if (forcedSelection != stateIn)
		{
			showSatellitesRight = false;
			showSatellitesLeft = false;
		}
		forcedSelection = stateIn;
	}

    /**
     * @return The state
     */
	public final mxCellState getForcedSelection()
	{
		return forcedSelection;
	}

	/**
	 * Clears only the chosen tool. Unlike setConnectDrawTool(null), it leaves the visibility flags
	 * as they are.
	 */
	public final void resetHighlight()
	{
		highlight = null;
	}

    /**
     * @return highlight
     */
	public final TargetMode getDrawTool()
	{
		return highlight;
	}

    /**
     * Sets the free hand draw mode
     *
     * @param draw The free hand draw mode
     */
	public final void drawToolChanged(final DrawMode draw)
	{
		// Only the base mode is stored here. REGULAR hits hand it to the connect preview, and
		// FREEHAND changes which branch targets can be hit and which icons paint draws.
		originalDrawMode = draw;
	}

    /**
     * @return hitLeft
     */
	public final boolean isHitLeft()
	{
		return hitLeft;
	}

    /**
     * @return hitsSatellite
     */
	public final boolean isHitSatellite()
	{
		return hitsSatellite;
	}

    /**
     * Checks for a connect hit
     *
     * @param stateIn The state
     * @param xPos The x position of the hit
     * @param yPos The y position of the hit
     * @return Whether there is a hit
     */
	public final boolean hitsDrawTarget(final mxCellState stateIn, final double xPos, double yPos)
	{
		// A missing state is never a hit, and no tool or flag is changed.
		if (stateIn == null)
		{
			return false;
		}

		// Every offset and hit radius below is multiplied by the view scale, so the hit areas grow
		// and shrink with zoom just as the painted circles do.
		final double scale = stateIn.getView().getScale();

		// Floating idea example at scale 1: radius 30 and ideaBuffer 7 put the side circle centres
		// 22 px left of x and 22 px right of x + width, on the centre line. A hit counts within 20
		// px of either centre, which matches the circles that paint draws.
		if (stateIn.getCell() instanceof mmFloatingIdeaCell)
		{
			final int radius = (int) (SAT_RADIUS * scale);
			final int ideaBuffer = (int) (IDEA_SPACING * scale);
			final mxPoint hitPoint = new mxPoint(xPos, yPos);

			// hits one of the side targets next to the idea
			if (mmUtils.distance(new mxPoint(stateIn.getX() - ideaBuffer - radius / 2, stateIn.getCenterY()),
					hitPoint) < 20.0 * scale
					|| mmUtils.distance(
							new mxPoint(stateIn.getX() + stateIn.getWidth() + ideaBuffer + radius / 2, stateIn.getCenterY()), hitPoint) < 20.0 * scale)
			{
				// A side circle hit takes its tool from drawMode, which only a satellite hit sets,
				// so the last satellite picked stays in force for later side hits.
				if (drawMode == DrawMode.BOX)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.BOX);
				}
				else if (drawMode == DrawMode.ARROW)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.ARROW);
				}
				else
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.REGULAR);
				}
				drawToolsVisible = true;
				moveVisible = true;
				// The side is read from the idea's centre, not from which circle was hit, and the
				// result is exposed through isHitLeft.
				hitLeft = stateIn.getCenterX() > xPos;

				hitsSatellite = false;
				return true;
			}
			else if (showSatellitesRight)
			{
				// Right satellite centres at scale 1, measured from the right side circle centre:
				// box at (+26, -36), branch at (+38, 0), arrow at (+26, +36). Each hit radius is
				// 26 px, wider than the 15 px circle that is drawn.
				final int offsetXOuterRight = (int) (SAT_OFFSET_X_OUTER * scale);
				final int offsetXInnerRight = (int) (SAT_OFFSET_X_INLINE * scale);
				final int offsetYOuter = (int) (SAT_OFFSET_Y_OUTER * scale);
				final int half = radius / 2;

				final int xRight = (int) (stateIn.getX() + stateIn.getWidth()) + ideaBuffer;
				final int yTop = (int) stateIn.getCenterY() - half;

				// check hit satellites right side
				if (mmUtils.distance(new mxPoint(xRight + half + offsetXOuterRight, yTop + half - offsetYOuter),
						hitPoint) < SAT_OFFSET_X_OUTER * scale)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.BOX);
					// A satellite hit also changes drawMode, which recolours the side circles on
					// the next paint and picks the tool for later side circle hits. hitLeft is not
					// updated here.
					drawMode = DrawMode.BOX;
					hitsSatellite = true;
					return true;
				}
				else if (mmUtils.distance(new mxPoint(xRight + half
						+ offsetXInnerRight, yTop + half), hitPoint) < SAT_OFFSET_X_OUTER * scale)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.REGULAR);
					drawMode = DrawMode.BRANCH;
					hitsSatellite = true;
					return true;
				}
				else if (mmUtils.distance(new mxPoint(xRight + half + offsetXOuterRight, yTop + half + offsetYOuter),
						hitPoint) < SAT_OFFSET_X_OUTER * scale)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.ARROW);
					drawMode = DrawMode.ARROW;
					hitsSatellite = true;
					return true;
				}
			}
			else if (showSatellitesLeft)
			{
				// The left side mirrors the right side with negated x offsets. xLeft + half is the
				// left side circle centre, because xLeft is x minus radius minus buffer.
				final int offsetXOuterLeft = -(int) (SAT_OFFSET_X_OUTER * scale);
				final int offsetXInnerLeft = -(int) (SAT_OFFSET_X_INLINE * scale);
				final int offsetYOuter = (int) (SAT_OFFSET_Y_OUTER * scale);
				final int half = radius / 2;

				final int xLeft = (int) stateIn.getX() - radius - ideaBuffer;
				final int yTop = (int) stateIn.getCenterY() - half;

				// check hit satellites left side
				if (mmUtils.distance(new mxPoint(xLeft + half + offsetXOuterLeft, yTop + half - offsetYOuter),
						hitPoint) < SAT_OFFSET_X_OUTER * scale)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.BOX);
					drawMode = DrawMode.BOX;
					hitsSatellite = true;
					return true;
				}
				else if (mmUtils.distance(new mxPoint(xLeft + half
						+ offsetXInnerLeft, yTop + half), hitPoint) < SAT_OFFSET_X_OUTER * scale)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.REGULAR);
					drawMode = DrawMode.BRANCH;
					hitsSatellite = true;
					return true;
				}
				else if (mmUtils.distance(new mxPoint(xLeft + half + offsetXOuterLeft, yTop + half + offsetYOuter),
						hitPoint) < SAT_OFFSET_X_OUTER * scale)
				{
					setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.ARROW);
					drawMode = DrawMode.ARROW;
					hitsSatellite = true;
					return true;
				}
			}
		}
		else if (stateIn.getCell() instanceof mmFlowCell)
		{
			// The handle sits at a fraction of the width taken from the cell style, or the default
			// constant when the style has none. For example, x 200, width 100 and position 0.5 put
			// it at 250.
			final double position = mxUtils.getDouble(stateIn.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
			final double centerX = stateIn.getX() + stateIn.getWidth() * position;
			final double centerY = stateIn.getCenterY();
			// Half of the scaled SAT_RADIUS, so the hit area matches the drawn circle, which is 15
			// px at scale 1. Only the arrow tool can be picked here.
			final int radius = (int) (SAT_RADIUS * scale / 2.0);

			if (mmUtils.distance(new mxPoint(centerX, centerY), new mxPoint(xPos, yPos)) < radius)
			{
				setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.ARROW);
				return true;
			}
		}
		else if (stateIn.getCell() instanceof mmBranchNodeCell || stateIn.getCell() instanceof mmBranchBoxCell)
		{
			final double position = mxUtils.getDouble(stateIn.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
			final double centerX = stateIn.getX() + stateIn.getWidth() * position;
			final double centerY = stateIn.getCenterY();
			// Branch targets need both the incoming branch and its view state. Without either,
			// nothing is hit and the method returns false.
			final mxICell incoming = ((mmGraph) graphComponent.getGraph()).getIncomingBranch(stateIn.getCell());

			if (incoming != null)
			{
				final mxCellState parent = graphComponent.getGraph().getView().getState(incoming);
				if (parent != null)
				{
					final int offsetXOuter;
					final int offsetXInner;
					final int offsetYOuter = (int) (SAT_OFFSET_Y_OUTER * scale);

					// Satellites go on the side away from the incoming branch's centre. If that
					// centre lies left of the handle, the offsets are positive and the satellites
					// sit on the right.
					if (parent.getCenterX() < centerX)
					{
						offsetXOuter = (int) (SAT_OFFSET_X_OUTER * scale);
						offsetXInner = (int) (SAT_OFFSET_X_INLINE * scale);
					}
					else
					{
						offsetXOuter = -(int) (SAT_OFFSET_X_OUTER * scale);
						offsetXInner = -(int) (SAT_OFFSET_X_INLINE * scale);
					}

					final mxPoint hitPoint = new mxPoint(xPos, yPos);
					// In freehand mode the centre circle, within 26 scaled px, starts a drawing
					// with the REGULAR tool. It is tested before the satellites, so it wins where
					// they overlap.
					if (originalDrawMode == DrawMode.FREEHAND)
					{
						final boolean hitsMove = mmUtils.distance(new mxPoint(centerX, centerY), new mxPoint(xPos, yPos)) < SAT_OFFSET_X_OUTER * scale;
						if (hitsMove)
						{
							setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.REGULAR);
							return true;
						}
					}

					if (mmUtils.distance(
							new mxPoint(centerX + offsetXOuter, centerY - offsetYOuter),
							hitPoint) < SAT_OFFSET_X_OUTER * scale)
					{
						setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.BOX);
						return true;
					}
					else if (originalDrawMode != DrawMode.FREEHAND
							&& mmUtils.distance(
							new mxPoint(centerX + offsetXInner, centerY), hitPoint) < SAT_OFFSET_X_OUTER * scale)
					{
						setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.REGULAR);
						return true;
					}
					else if (mmUtils.distance(
							new mxPoint(centerX + offsetXOuter, centerY + offsetYOuter),
							hitPoint) < SAT_OFFSET_X_OUTER * scale)
					{
						setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.ARROW);
						return true;
					}
				}
			}
		}

		// A miss leaves highlight and the visibility flags as they were, unlike a miss in
		// hitsMoveTarget.
		return false;
	}

    /**
     * Checks for a move hit
     *
     * @param stateIn The state
     * @param xPos The x position of the hit
     * @param yPos The y position of the hit
     * @return Whether there is a hit
     */
	public final boolean hitsMoveTarget(final mxCellState stateIn, final double xPos, final double yPos)
	{
		// Relationship cells and a missing state never offer a move target, and the current tool
		// is left unchanged.
		if (stateIn == null || stateIn.getCell() instanceof mmRelationshipCell)
		{
			return false;
		}

		// In freehand mode, on branch cells, the move handle is the inline satellite, placed as in
		// hitsDrawTarget: 38 scaled px toward the side away from the incoming branch's centre,
		// with a 26 px hit radius.
		if (originalDrawMode == DrawMode.FREEHAND && (stateIn.getCell() instanceof mmBranchNodeCell || stateIn.getCell() instanceof mmBranchBoxCell))
		{
			final double scale = stateIn.getView().getScale();
			final double position = mxUtils.getDouble(stateIn.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
			final double centerX = stateIn.getX() + stateIn.getWidth() * position;
			final double centerY = stateIn.getCenterY();
			final mxICell incoming = ((mmGraph) graphComponent.getGraph()).getIncomingBranch(stateIn.getCell());

			if (incoming != null)
			{
				final mxCellState parent = graphComponent.getGraph().getView().getState(incoming);
				if (parent != null)
				{
					final int offsetXInner;
					if (parent.getCenterX() < centerX)
					{
						offsetXInner = (int) (SAT_OFFSET_X_INLINE * scale);
					}
					else
					{
						offsetXInner = -(int) (SAT_OFFSET_X_INLINE * scale);
					}

					final mxPoint hitPoint = new mxPoint(xPos, yPos);
					// If the inline satellite misses, control falls through to the general centre
					// test below, which still reports a centre hit as MOVE.
					if (mmUtils.distance(
							new mxPoint(centerX + offsetXInner, centerY),
							hitPoint) < SAT_OFFSET_X_OUTER * scale)
					{
						setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.MOVE);
						return true;
					}
				}
			}
		}

		// General case: a hit is any point within 26 scaled px of the handle centre. For example,
		// with the centre at 250 and scale 1, a point at 270 on the same line is 20 away and hits.
		final double scale = stateIn.getView().getScale();
		final double position = mxUtils.getDouble(stateIn.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
		final double centerX = stateIn.getX() + stateIn.getWidth() * position;
		final double centerY = stateIn.getCenterY();

		final boolean hitsMove = mmUtils.distance(new mxPoint(centerX, centerY), new mxPoint(xPos, yPos)) < SAT_OFFSET_X_OUTER * scale;
		if (hitsMove)
		{
			setConnectDrawTool(mmDrawToolTargetHandle.TargetMode.MOVE);
		}
		else
		{
			// A miss here clears the tool and hides both the draw and move tools.
			setConnectDrawTool(null);
		}

		return hitsMove;
	}

    /**
     * Changes the connect tool
     *
     * @param mode The new mode
     */
	private void setConnectDrawTool(final mmDrawToolTargetHandle.TargetMode mode)
	{
		// null hides both tools. ARROW and BOX pass the same draw mode to the connect preview.
		// REGULAR passes the stored base mode, so freehand drawing stays freehand. MOVE changes
		// nothing in the preview but still shows the tools.
		highlight = mode;

		if (mode == null)
		{
			drawToolsVisible = false;
			moveVisible = false;
		}
		else
		{
			if (mode.equals(mmDrawToolTargetHandle.TargetMode.ARROW))
			{
				graphComponent.getMindMapHandler().getConnectPreview().setDraw(DrawMode.ARROW);
			}
			else if (mode.equals(mmDrawToolTargetHandle.TargetMode.BOX))
			{
				graphComponent.getMindMapHandler().getConnectPreview().setDraw(DrawMode.BOX);
			}
			else if (mode.equals(mmDrawToolTargetHandle.TargetMode.REGULAR))
			{
				graphComponent.getMindMapHandler().getConnectPreview().setDraw(originalDrawMode);
			}
			drawToolsVisible = true;
			moveVisible = true;
		}
	}

    /**
     * @return The inner radius
     */
	public final int getInnerRadius()
	{
		// Fixed geometry values that do not depend on scale.
		return 15;
	}

    /**
     * @return The spacing between
     */
	public final int getRadiusSpacing()
	{
		return 0;
	}

    /**
     * @return The width
     */
	public final int getOuterWidth()
	{
		return 0;
	}

    /**
     * @param scale The scale
     * @return The radius
     */
	public final int getTotalHoverRadius(final double scale)
	{
		// The radius depends on state, not on the forced selection: 82 for a floating idea,
		// otherwise 68, scaled and then truncated. For example, scale 1.5 gives 123 or 102.
		if (state != null && state.getCell() instanceof mmFloatingIdeaCell)
		{
			return (int) (82 * scale);
		}
		return (int) (68 * scale);
	}

    /**
     * @param scale The scale
     * @return The total radius
     */
	public final int getTotalRadius(final double scale)
	{
		return getTotalHoverRadius(scale);
	}

    /**
     * @param scale The scale
     * @return The width
     */
	public final double getExpandedWidth(final double scale)
	{
		// The int cast drops the fraction before the value widens back to double. For example,
		// scale 1.5 gives 76.5, which becomes 76.0.
		return (int) (51 * scale);
	}

    /**
     * @return drawToolsVisible
     */
	public final boolean isDrawVisible()
	{
		return drawToolsVisible;
	}

    /**
     * @param value The drawToolsVisible
     */
	public final void setDrawVisible(final boolean value)
	{
		// Only the flag is stored. paint draws the targets without checking this flag.
		drawToolsVisible = value;
	}

    /**
     * @return moveVisible
     */
	public final boolean isMoveVisible()
	{
		return moveVisible;
	}

    /**
     * @param value The moveVisible
     */
	public final void setMoveVisible(final boolean value)
	{
		moveVisible = value;
	}

    /**
     * @return isDrawVisible() || isMoveVisible()
     */
	public final boolean isVisible()
	{
		return isDrawVisible() || isMoveVisible();
	}

    /**
     * Shows the right side icons
     *
     * @param value If visible
     */
	public final void showRightOptions(final boolean value)
	{
		// The forced selection must be set first, because changing it clears both satellite flags.
		// Showing the right side then also hides the left. Hiding the right side leaves the forced
		// selection and the left flag alone.
		if (value)
		{
			setForcedSelection(getState());
			showSatellitesLeft = !value;
		}
		showSatellitesRight = value;
	}

    /**
     * Shows the left side icons
     *
     * @param value If visible
     */
	public final void showLeftOptions(final boolean value)
	{
		// Mirror of showRightOptions: showing the left side forces the selection and hides the
		// right side, and hiding the left side changes only its own flag.
		if (value)
		{
			setForcedSelection(getState());
			showSatellitesRight = !value;
		}
		showSatellitesLeft = value;
	}

    /**
     * @return true if showing satellites
     */
	public final boolean isShowOptions()
	{
		return showSatellitesRight || showSatellitesLeft;
	}

    /**
     * @return true if showing left satellites
     */
	public final boolean isShowLeftOptions()
	{
		return showSatellitesLeft;
	}

    /**
     * @return true if showing right satellites
     */
	public final boolean isShowRightOptions()
	{
		return showSatellitesRight;
	}

    /**
     * Renders the connect tools
     *
     * @param g Graphics to use
     */
	public final void paint(final Graphics g)
	{
		final mxCellState newstate;
		// A forced selection wins over state, and painting it turns both visibility flags on as a
		// side effect.
		if (forcedSelection != null)
		{
			drawToolsVisible = true;
			moveVisible = true;
			newstate = forcedSelection;
		}
		else
		{
			newstate = state;
		}
		if (newstate != null)
		{
			// Drawing uses a copy of the Graphics, disposed at the end, so the stroke, colour and
			// antialias changes do not reach the caller's Graphics.
			final Graphics2D g2 = (Graphics2D) g.create();
			mxUtils.setAntiAlias(g2, true, false);
			final double scale = newstate.getView().getScale();
			if (newstate.getCell() instanceof mmFloatingIdeaCell)
			{
				// Example at scale 1 with x 100, width 80 and centre y 50: radius 30, half 15,
				// xLeft 63, xRight 187, yTop 35. The left circle centre at 78 is 22 left of x,
				// matching the hit test.
				final int radius = (int) (SAT_RADIUS * scale);
				final int half = radius / 2;
				final int ideaBuffer = (int) (IDEA_SPACING * scale);

				final int xLeft = (int) newstate.getX() - radius - ideaBuffer;
				final int xRight = (int) (newstate.getX() + newstate.getWidth()) + ideaBuffer;
				final int yTop = (int) newstate.getCenterY() - half;

				// Each side circle is filled white, then outlined in the colour of the current
				// drawMode: orange for box, green for arrow, red otherwise.
				g2.setColor(Color.WHITE);
				g2.setStroke(new BasicStroke((float) (2 * scale)));

				g2.fillOval(xLeft, yTop, radius, radius);
				g2.fillOval(xRight, yTop, radius, radius);

				if (drawMode == DrawMode.BOX)
				{
					g2.setColor(DRAW_BOX_COLOUR);
				}
				else if (drawMode == DrawMode.ARROW)
				{
					g2.setColor(DRAW_ARROW_COLOUR);
				}
				else
				{
					g2.setColor(DRAW_BRANCH_COLOUR);
				}

				g2.drawOval(xLeft, yTop, radius, radius);
				g2.drawOval(xRight, yTop, radius, radius);

				// Satellites are drawn before the crosses, and antialiasing is then switched off
				// so the crosses, 4 scaled px in each direction, draw as sharp lines.
				if (showSatellitesLeft)
				{
					paintSatellites(g2, scale, xLeft + half, yTop + half, radius, xLeft, yTop, false, true);
				}

				if (showSatellitesRight)
				{
					paintSatellites(g2, scale, xRight + half, yTop + half, radius, xRight, yTop, true, true);
				}

				mxUtils.setAntiAlias(g2, false, false);

				final int plusLength = (int) (4 * scale);
				g2.setColor(CROSS_COLOUR);
				g2.drawLine(xLeft + half - plusLength, yTop + half, xLeft + half + plusLength, yTop + half);
				g2.drawLine(xLeft + half, yTop + half - plusLength, xLeft + half, yTop + half + plusLength);

				g2.drawLine(xRight + half - plusLength, yTop + half, xRight + half + plusLength, yTop + half);
				g2.drawLine(xRight + half, yTop + half - plusLength, xRight + half, yTop + half + plusLength);
			}
			else if (newstate.getCell() instanceof mmFlowCell)
			{
				// The flow handle centre uses the same style position as the hit test. It is
				// truncated to int here but not in the hit test.
				final double position = mxUtils.getDouble(newstate.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
				final int centerX = (int) (newstate.getX() + newstate.getWidth() * position);
				final int centerY = (int) newstate.getCenterY();

				final int radius = (int) (SAT_RADIUS * scale);
				g2.setColor(DRAW_ARROW_COLOUR);
				g2.setStroke(new BasicStroke((float) (2 * scale)));

				g2.fillOval(centerX - radius / 2, centerY - radius / 2, radius, radius);

				g2.setColor(Color.WHITE);
				g2.drawOval(centerX - radius / 2, centerY - radius / 2, radius, radius);

				// The arrow icon is scaled first, then centred on the handle using its scaled
				// bounds, and moved down by 5 scaled px.
				AffineTransform trans = new AffineTransform();
				trans.scale(scale, scale);
				Shape tranShape = TargetShapes.getArrowShape().createTransformedShape(trans);
				trans = new AffineTransform();
				trans.translate(centerX - tranShape.getBounds().width / 2, centerY - tranShape.getBounds().height / 2 + (5 * scale));
				tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);

				g2.fill(tranShape);
			}
			else if (newstate.getCell() instanceof mmBranchNodeCell || newstate.getCell() instanceof mmBranchBoxCell)
			{
				final double position = mxUtils.getDouble(newstate.getStyle(), mmConstants.STYLE_TARGET_HANDLE_POSITION, mmConstants.DEFAULT_TARGET_HANDLE_POSITION);
				final int centerX = (int) (newstate.getX() + newstate.getWidth() * position);
				final int centerY = (int) newstate.getCenterY();
				final int radius = (int) (SAT_RADIUS * scale);
				final int satX = centerX - radius / 2;
				final int satY = centerY - radius / 2;


				// inner target
				final GeneralPath shape;
				final double offsetYInner;
				// In freehand mode the centre shows a red branch icon moved down 3 scaled px,
				// because the centre then starts a drawing. Otherwise it shows the move icon, grey
				// when the incoming branch is pinned.
				if (originalDrawMode == DrawMode.FREEHAND)
				{
					shape = TargetShapes.getBranchShape();
					offsetYInner = 3 * scale;
					g2.setColor(DRAW_BRANCH_COLOUR);
				}
				else
				{
					shape = TargetShapes.getMoveShape();
					offsetYInner = 0;
					if (moveDisabled)
					{
						g2.setColor(Color.LIGHT_GRAY);
					}
					else
					{
						g2.setColor(MOVE_COLOUR);
					}
				}

				g2.setStroke(new BasicStroke((float) (2 * scale)));
				g2.fillOval(satX, satY, radius, radius);
				g2.setColor(Color.WHITE);
				g2.drawOval(satX, satY, radius, radius);
				AffineTransform trans = new AffineTransform();
				trans.scale(scale, scale);
				Shape tranShape = shape.createTransformedShape(trans);

				trans = new AffineTransform();
				// Moves the scaled icon's origin 10.5 scaled px left of and above the handle
				// centre, plus the per-mode vertical offset.
				trans.translate(centerX - 10.5 * scale, centerY + offsetYInner - 10.5 * scale);
				tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
				g2.fill(tranShape);


				// Satellites are drawn only when the incoming branch and its view state exist, the
				// same condition as in the hit tests. The side is chosen by the same centre
				// comparison.
				final mxICell incoming = ((mmGraph) graphComponent.getGraph()).getIncomingBranch(newstate.getCell());

				if (incoming != null)
				{
					final mxCellState parent = graphComponent.getGraph().getView().getState(incoming);
					if (parent != null)
					{
						paintSatellites(g2, scale, centerX, centerY, radius, satX, satY, parent.getCenterX() < centerX, false);
					}
				}
			}
			g2.dispose();
		}
	}

    /**
     * Renders the satellite icons
     *
     * @param g2 Graphics to use
     * @param scale The scale
     * @param centerX The center x position
     * @param centerY The center y position
     * @param radius The radius
     * @param satX The satellite x position
     * @param satY The satellite y position
     * @param onRight Whether it is the right side of the node
     * @param idea Whether the center node is a floating idea
     */
	private void paintSatellites(final Graphics2D g2, final double scale, final int centerX, final int centerY, final int radius, final int satX, final int satY, final boolean onRight, final boolean idea)
	{
		// satX and satY are the top-left corner of the centre circle. The offsets move that
		// corner, so each satellite centre ends up at the same offset from the handle centre that
		// the hit tests use.
		final int offsetYOuter = (int) (SAT_OFFSET_Y_OUTER * scale);
		final int offsetXOuter;
		final int offsetXInner;

		if (onRight)
		{
			offsetXOuter = (int) (SAT_OFFSET_X_OUTER * scale);
			offsetXInner = (int) (SAT_OFFSET_X_INLINE * scale);
		}
		else
		{
			offsetXOuter = -(int) (SAT_OFFSET_X_OUTER * scale);
			offsetXInner = -(int) (SAT_OFFSET_X_INLINE * scale);
		}

		g2.setStroke(new BasicStroke((float) (2 * scale)));

		// box target
		g2.setColor(DRAW_BOX_COLOUR);
		g2.fillOval(satX + offsetXOuter, satY - offsetYOuter, radius, radius);
		g2.setColor(Color.WHITE);
		g2.drawOval(satX + offsetXOuter, satY - offsetYOuter, radius, radius);
		AffineTransform trans = new AffineTransform();
		trans.scale(scale, scale);
		Shape tranShape = TargetShapes.getBoxShape().createTransformedShape(trans);
		// For the left side, translating by minus the width and then scaling by -1 maps each x to
		// width minus x. This mirrors the icon within its own bounds before it is placed. The
		// placement nudges differ from the right side to line up each version of the icon.
		if (!onRight)
		{
			trans = new AffineTransform();
			trans.scale(-1, 1);
			trans.translate(-tranShape.getBounds().width, 0);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);

			trans = new AffineTransform();
			trans.translate(centerX - 9 * scale + offsetXOuter, centerY - 8 * scale - offsetYOuter);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
		}
		else
		{
			trans = new AffineTransform();
			trans.translate(centerX - 8 * scale + offsetXOuter, centerY - 9 * scale - offsetYOuter);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
		}
		g2.fill(tranShape);

		// inner target
		final GeneralPath shape;
		final double offsetYInner;
		// On branch targets in freehand mode, the inline satellite shows the blue move icon raised
		// 4 scaled px, matching hitsMoveTarget. Floating ideas always show the red branch icon
		// there.
		if (!idea && originalDrawMode == DrawMode.FREEHAND)
		{
			shape = TargetShapes.getMoveShape();
			offsetYInner = 4 * scale;
			g2.setColor(MOVE_COLOUR);
		}
		else
		{
			shape = TargetShapes.getBranchShape();
			offsetYInner = 0;
			g2.setColor(DRAW_BRANCH_COLOUR);
		}
		g2.fillOval(satX + offsetXInner, satY, radius, radius);
		g2.setColor(Color.WHITE);
		g2.drawOval(satX + offsetXInner, satY, radius, radius);
		trans = new AffineTransform();
		trans.scale(scale, scale);
		tranShape = shape.createTransformedShape(trans);
		if (!onRight)
		{
			trans = new AffineTransform();
			trans.scale(-1, 1);
			if (!idea && originalDrawMode == DrawMode.FREEHAND)
			{
				// The mirrored move icon gets an extra 4 scaled px shift so it lines up after the
				// flip.
				trans.translate(-tranShape.getBounds().width + 4 * scale, 0);
			}
			else
			{
				trans.translate(-tranShape.getBounds().width, 0);
			}
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);

			trans = new AffineTransform();
			trans.translate(centerX - 6 * scale + offsetXInner, centerY - offsetYInner - 7 * scale);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
		}
		else
		{
			trans = new AffineTransform();
			trans.translate(centerX - 10 * scale + offsetXInner, centerY - offsetYInner - 7 * scale);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
		}
		g2.fill(tranShape);

		// arrow target
		g2.setColor(DRAW_ARROW_COLOUR);
		// The arrow satellite sits below the box satellite by twice offsetYOuter, at the same
		// horizontal offset.
		g2.fillOval(satX + offsetXOuter, satY + offsetYOuter, radius, radius);
		g2.setColor(Color.WHITE);
		g2.drawOval(satX + offsetXOuter, satY + offsetYOuter, radius, radius);
		trans = new AffineTransform();
		trans.scale(scale, scale);
		tranShape = TargetShapes.getArrowShape().createTransformedShape(trans);
		if (!onRight)
		{
			trans = new AffineTransform();
			trans.scale(-1, 1);
			trans.translate(-tranShape.getBounds().width, 0);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);

			trans = new AffineTransform();
			trans.translate(centerX - 10 * scale + offsetXOuter, centerY - 6 * scale + offsetYOuter);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
		}
		else
		{
			trans = new AffineTransform();
			trans.translate(centerX - 10 * scale + offsetXOuter, centerY - 7 * scale + offsetYOuter);
			tranShape = ((GeneralPath) tranShape).createTransformedShape(trans);
		}
		g2.fill(tranShape);
	}

    /**
     * @return true
     */
	public final boolean isNeedRepaint()
	{
		// Always asks for a repaint, whatever the current target state.
		return true;
	}

    /**
     * Updates the target when hovering over an idea
     *
     * @param stateIn The state to update on
     */
	public final void arrowTarget(final mxCellState stateIn)
	{
		mxCellState newDrop;
		// For branch node and box cells, the marked target is the state of their incoming branch.
		// Any other state, including null, is used as it is.
		if (stateIn != null && (((mmGraph) graphComponent.getGraph()).isBranchNodeCell(stateIn.getCell()) || ((mmGraph) graphComponent.getGraph()).isBranchBoxCell(stateIn.getCell())))
		{
			final Object selectCell = ((mmGraph) graphComponent.getGraph()).getIncomingBranch(stateIn.getCell());
			newDrop = ((mmGraph) graphComponent.getGraph()).getView().getState(selectCell);
		}
		else
		{
			newDrop = stateIn;
		}

		// The previous target loses its "highlight" style flag and is redrawn, but only when the
		// target actually changes. The same state passed twice keeps its mark.
		if (dropState != null && dropState != newDrop)
		{
			dropState.getStyle().put("highlight", false);
			graphComponent.redraw(dropState);
		}

		dropState = newDrop;

		// The new target is marked and redrawn, even when it is unchanged. A null target leaves
		// nothing marked.
		if (dropState != null)
		{
			dropState.getStyle().put("highlight", true);
			graphComponent.redraw(dropState);
		}
	}
}
