package com.mxgraph.mindmap.layout;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.swing.handler.mxMovePreview;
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

import java.awt.event.MouseEvent;

/**
 * While a branch is moved, animates the source of its incoming branch by the move offset and moves
 * that source on commit.
 */
public class mmMoveAutoLayout extends mxAnimation {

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
	 * Reference to the animated source state of the incoming branch.
	 */
	protected transient mxCellState animatedState;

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
	 * Requires an mmGraphComponent, since the cast below fails for any other component.
	 */
	public mmMoveAutoLayout(mxGraphComponent graphComponent) {
		this.graphComponent = graphComponent;

		mxMovePreview movePreview = ((mmGraphComponent) graphComponent)
				.getMindMapHandler().getMovePreview();

		movePreview.addListener(mxEvent.START,
				new mxEventSource.mxIEventListener() {

					public void invoke(Object sender, mxEventObject evt) {
						MouseEvent e = (MouseEvent) evt.getProperty("event");
						mxCellState state = (mxCellState) evt
								.getProperty("state");
						startLayout(e, state);
					}

				});

		movePreview.addListener(mxEvent.CONTINUE,
				new mxEventSource.mxIEventListener() {

					public void invoke(Object sender, mxEventObject evt) {
						MouseEvent e = (MouseEvent) evt.getProperty("event");
						// The dx and dy properties are unboxed, so a CONTINUE event without them
						// throws.
						double dx = (Double) (evt.getProperty("dx"));
						double dy = (Double) (evt.getProperty("dy"));
						updateLayout(e, dx, dy);
					}

				});

		movePreview.addListener(mxEvent.STOP,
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
	 * Finds the incoming edge's source branch
	 * 
	 */
	public void startLayout(MouseEvent event, mxCellState state) {
		if (isEnabled()) {
			mmGraph graph = (mmGraph) graphComponent.getGraph();
			// Gets the incoming edge
			Object edge = graph.getIncomingBranch(state.getCell());

			if (edge != null) {
				Object source = graph.getModel().getTerminal(edge, true);
				mxCellState sourceState = graph.getView().getState(source);

				if (sourceState != null) {
					// The source is only animated when it has a view state.
					animatedState = sourceState;
				}
			}

			// Resets both offsets so each move starts from zero.
			current = new mxPoint();
			vector = new mxPoint();

			if (animatedState != null)
				startAnimation();
		}
	}

	/**
	 * Sets the target offset and restarts the animation.
	 */
	public void updateLayout(MouseEvent event, double dx, double dy) {
		// dx and dy replace the target. The animation restarts so it follows every move event.
		vector = new mxPoint(dx, dy);
		startAnimation();

	}

	/**
	 * Layouts the graph at each animation step.
	 */
	public void updateAnimation() {
		if (animatedState != null && current != null && vector != null) {
			long dx = Math.abs(Math.round(current.getX() - vector.getX()));
			long dy = Math.abs(Math.round(current.getY() - vector.getY()));

			// Stops within 3 pixels on both axes. There is no snapping, so the shown offset can
			// end up to 2 pixels short.
			if (dx < 3 && dy < 3) {
				stopAnimation();
			} else {
				mxCellStatePreview step = new mxCellStatePreview(graphComponent,
						false);

				// The state is drawn at current before the easing step, so the shown offset trails
				// current by one step.
				step.moveState(animatedState, current.getX(), current.getY());

				// Updates the point
				current.setX(current.getX() + (vector.getX() - current.getX())
						/ ease);
				current.setY(current.getY() + (vector.getY() - current.getY())
						/ ease);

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
	 * Executes or cancels the layout depending on the given flag.
	 */
	public void stopLayout(boolean commit) {
		stopAnimation();

		if (animatedState != null && vector != null) {
			mxGraph graph = graphComponent.getGraph();

			if (commit) {
				// Commits the full vector, however far the animation got. Dividing by scale turns
				// view units into model units.
				double scale = graph.getView().getScale();
				Object cell = animatedState.getCell();

				graph.moveCells(new Object[] { cell }, vector.getX() / scale,
						vector.getY() / scale);

			} else {
				// Revalidating from the model drops the preview offset.
				graph.getView().invalidate(animatedState.getCell());
				graph.getView().validate();
			}

			animatedState = null;
		}
	}

}
