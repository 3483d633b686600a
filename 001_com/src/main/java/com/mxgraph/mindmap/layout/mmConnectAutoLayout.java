package com.mxgraph.mindmap.layout;

import com.mxgraph.mindmap.handler.mmConnectPreview;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxAnimation;
import com.mxgraph.swing.view.mxCellStatePreview;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

/**
 * While a branch is being connected, animates the other outgoing branches of
 * its source by the connect offset and moves them on commit.
 */
public class mmConnectAutoLayout extends mxAnimation {

	/**
	 * Reference to the enclosing graph component.
	 */
	protected mxGraphComponent graphComponent;

	/**
	 * The easing for the move.
	 */
	protected double ease = 4;

	/**
	 * Specifies if the layout is enabled.
	 */
	protected boolean enabled = true;

	/**
	 * Reference to the state of the source cell of the connection.
	 */
	protected transient mxCellState sourceState;

	/**
	 * Holds the animated target states.
	 */
	protected transient Collection<mxCellState> animatedStates;

	/**
	 * Holds the target offset.
	 */
	protected transient mxPoint vector = new mxPoint();

	/**
	 * Holds the current offset.
	 */
	protected transient mxPoint current = new mxPoint();

	/**
	 * Holds the last dirty rectangle.
	 */
	protected transient mxRectangle lastDirty;

	/**
	 * Requires an mmGraphComponent, since the cast below fails for any other component. The
	 * listeners registered here drive the whole start, update and stop cycle.
	 */
	public mmConnectAutoLayout(mxGraphComponent graphComponent) {
		this.graphComponent = graphComponent;

		mmConnectPreview connectPreview = ((mmGraphComponent) graphComponent)
				.getMindMapHandler().getConnectPreview();

		// Adds a listeners to apply automatic layout
		connectPreview.addListener(mxEvent.START,
				new mxEventSource.mxIEventListener() {

					public void invoke(Object sender, mxEventObject evt) {
						MouseEvent e = (MouseEvent) evt.getProperty("event");
						mxCellState state = (mxCellState) evt
								.getProperty("state");
						startLayout(e, state);
					}

				});

		connectPreview.addListener(mxEvent.CONTINUE,
				new mxEventSource.mxIEventListener() {

					public void invoke(Object sender, mxEventObject evt) {
						MouseEvent e = (MouseEvent) evt.getProperty("event");
						// The x and y properties are unboxed, so a CONTINUE event without them
						// throws.
						double x = (Double) (evt.getProperty("x"));
						double y = (Double) (evt.getProperty("y"));
						updateLayout(e, x, y);
					}

				});

		// Handles commit or reverting of layout
		connectPreview.addListener(mxEvent.STOP,
				new mxEventSource.mxIEventListener() {

					public void invoke(Object sender, mxEventObject evt) {
						boolean commit = (Boolean) evt.getProperty("commit");
						stopLayout(commit);
					}

				});
	}

	/**
	 * Sets if the layout is enabled.
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Returns true if the layout is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Starts autolayouting of branches after connection
	 */
	public void startLayout(MouseEvent event, mxCellState state) {
		if (isEnabled()) {
			mxGraph graph = graphComponent.getGraph();
			animatedStates = new ArrayList<mxCellState>();

			mxCellState cs;

			// Gets source cell from state
			Object source = graph.getModel().getTerminal(state.getCell(), true);
			// Gets all outgoing edges
			Object[] edges = graph.getEdges(source, null, false, true, false);

			// Finds the target cells
			for (Object edge : edges) {
				// Skips the edge being connected, so only its sibling branches are animated.
				if (edge != state.getCell()) {
					Object target = graph.getModel().getTerminal(edge, false);
					cs = graph.getView().getState(target);

					// Targets with no view state are left out and never moved.
					if (cs != null) {
						animatedStates.add(cs);
					}
				}
			}

			sourceState = graph.getView().getState(source);

			// Resets both offsets so each connect starts from zero rather than from the last one.
			current = new mxPoint();
			vector = new mxPoint();

			// With no sibling branches there is nothing to animate.
			if (!animatedStates.isEmpty())
				startAnimation();
		}
	}

	/**
	 * Animates the target branches towards the given point while alt is
	 * pressed, otherwise restores them.
	 */
	public void updateLayout(MouseEvent event, double x, double y) {
		// Does nothing until an enabled startLayout has set the source state.
		if (sourceState != null) {
			if (event.isAltDown()) {
				// The offset is the pointer relative to the source's top-left corner, in view
				// coordinates. For example, a source at (100, 50) and a pointer at (160, 80) give
				// (60, 30).
				vector = new mxPoint(x - sourceState.getX(), y
						- sourceState.getY());
				startAnimation();
			} else {
				stopAnimation();
				restoreStates();
				// A null vector makes updateAnimation and stopLayout skip all work until alt is
				// pressed again.
				vector = null;
			}
		}
	}

	/**
	 * Invalidates all previously animated cells.
	 */
	protected void restoreStates() {
		if (animatedStates != null) {
			mxGraphView view = graphComponent.getGraph().getView();

			for (mxCellState tempState : animatedStates) {
				// Invalidating and revalidating rebuilds the state from the model, which drops any
				// preview offset.
				view.invalidate(tempState.getCell());
				view.validate();
			}
		}
	}

	/**
	 * Layouts the graph at each animation step.
	 */
	public void updateAnimation() {
		if (animatedStates != null && current != null && vector != null) {
			// This is the remaining distance in whole pixels, measured before this step moves
			// current.
			int dx = (int) Math.abs(Math.round(current.getX() - vector.getX()));
			int dy = (int) Math.abs(Math.round(current.getY() - vector.getY()));

			if (dx < 1 && dy < 1) {
				stopAnimation();
			} else {
				// Each step covers 1/ease of what is left. With ease 4 and a target of 100,
				// current goes 25, 43.75, 57.8.
				current.setX(current.getX() + (vector.getX() - current.getX())
						/ ease);
				current.setY(current.getY() + (vector.getY() - current.getY())
						/ ease);

				// Once within 4 pixels the axis snaps to the target, so the easing has no long
				// tail.
				if (dx < 4) {
					current.setX(vector.getX());
				}

				if (dy < 4) {
					current.setY(vector.getY());
				}

				mxCellStatePreview step = new mxCellStatePreview(graphComponent,
						false);
				for (mxCellState tempState : animatedStates) {
					// current is the total offset from the start, applied to every sibling alike.
					step.moveState(tempState, current.getX(), current.getY());
				}
				// The previous and new areas are joined so the old position is repainted as well.
				mxRectangle dirty = lastDirty;

				lastDirty = step.show();

				if (dirty != null) {
					dirty.add(lastDirty);
				} else {
					dirty = lastDirty;
				}

				if (dirty != null) {
					graphComponent.getGraphControl().repaint(
							dirty.getRectangle());
				}
			}
		}
	}

	/**
	 * Moves the children to their final location and executes or cancels the
	 * layout depending on the given flag.
	 */
	public void stopLayout(boolean commit) {
		stopAnimation();

		if (animatedStates != null && vector != null) {
			mxGraph graph = graphComponent.getGraph();

			if (commit) {
				// The vector is in scaled view units, and moveCells takes model units. A vector of
				// 60 at scale 2 moves the cells 30.
				double scale = graph.getView().getScale();
				Object[] cells = new Object[animatedStates.size()];
				int i = 0;
				for (mxCellState tempState : animatedStates) {
					cells[i++] = tempState.getCell();
				}
				graph.moveCells(cells, vector.getX() / scale,
						vector.getY() / scale);
			} else {
				restoreStates();
			}

			animatedStates = null;
		}
	}

}
