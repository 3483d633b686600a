package com.mxgraph.mindmap.swing.util;

import com.zalbevio.chaos.guiutilities.math.IEasing;
import com.zalbevio.chaos.guiutilities.math.InOutEasing;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxAnimation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

/**
 * An animation that scrolls a part of a graph component into view.
 */
public class mmScrollAnimation extends mxAnimation {

	/**
	 * Holds the current graphComponent.
	 */
	private final mxGraphComponent graphComponent;

	/**
	 * Centre of the viewport at the start of the scroll.
	 */
	private Point2D startPoint;

	private Point2D endPoint;

	private double distance;

	/**
	 * Sine of the scroll direction angle.
	 */
	private double sin;

	/**
	 * Cosine of the scroll direction angle.
	 */
	private double cos;

	/**
	 * Holds the duration of the scroll animation in milliseconds.
	 */
	private int duration;

	/**
	 * Holds the time of the expected end of the scroll animation.
	 */
	private long finishTime;

	private final transient IEasing easing = new InOutEasing();

	/**
	 * A zero-length array used only as the monitor guarding instanceMap.
	 */
	private static final byte[] LOCK = new byte[0];

	/**
	 * Saves instances of this class coupled with the graph component
	 */
	private static Map<mxGraphComponent, mmScrollAnimation> instanceMap = new HashMap<>();

	/**
	 * Creates at most one animation per component. The map keeps the component referenced until
	 * removeInstance is called.
	 */
	public static mmScrollAnimation getInstance(final mxGraphComponent graphComp) {
		synchronized (LOCK) {
			if (!instanceMap.containsKey(graphComp)) {
				final mmScrollAnimation instance = new mmScrollAnimation(graphComp);
				instanceMap.put(graphComp, instance);
				return instance;
			} else {
				return instanceMap.get(graphComp);
			}
		}
	}

	public static void removeInstance(final mxGraphComponent graphComp) {
		synchronized (LOCK) {
			if (instanceMap.containsKey(graphComp)) {
				instanceMap.remove(graphComp);
			}
		}
	}

	private mmScrollAnimation(final mxGraphComponent graphComp) {
		this.graphComponent = graphComp;
		final int defaultDurationMilliseconds = 400;
		this.duration = defaultDurationMilliseconds;
	}

	public void setAnimationDuration(final int animationTime) {
		this.duration = animationTime;
	}

	/**
	 * Method to start the Animation.
	 *
	 * @param sourcePosition    The source component coordinate as a starting point.
	 * @param destinationPosition The destination component coordinate where we want to scroll.
	 * @param moveToLastEndPoint Determines whether should move to last end point if there is one
	 */
	public void startAnimation(final mxGraphComponent sourcePosition, final Point2D destinationPosition,
	                           final boolean moveToLastEndPoint) {
		// When true, the previous animation first jumps to its end, so the new scroll starts from
		// there rather than mid-way.
		stopAnimation(moveToLastEndPoint);
		updateStartEnd(getStartLocation(sourcePosition), destinationPosition);
		// The clock starts on the first tick, so any delay before that tick does not shorten the
		// animation.
		finishTime = -1;
		super.startAnimation();
	}

	private void updateStartEnd(final Point2D fromPoint, final Point2D toPoint) {
		startPoint = fromPoint;
		endPoint = toPoint;

		final Dimension viewSize = this.graphComponent.getViewport().getExtentSize();
		final double wby2 = viewSize.getWidth() / 2;
		final double hby2 = viewSize.getHeight() / 2;
		final Point point = new Point();
		// The target centre is turned into a top-left corner, clamped inside the graph control,
		// then turned back into a centre. Example: an 800x600 viewport aimed at (100,100) gives
		// corner (-300,-200), clamped to (1,1), giving centre (401,301).
		point.setLocation(toPoint.getX() - wby2, toPoint.getY() - hby2);
		final Rectangle bounds = graphComponent.getGraphControl().getBounds();
		endPoint = getLocationInside(point, viewSize, new Rectangle(0, 0,
				bounds.width,
				bounds.height));

		endPoint.setLocation(endPoint.getX() + wby2, endPoint.getY() + hby2);

		distance = startPoint.distance(endPoint);
		// Avoids division by zero when start and end coincide. Because cos*distance still equals
		// the x offset, the scroll still ends exactly on endPoint.
		if(distance < 1) {
			distance = 1;
		}
		// Calculate the direction of the scroll
		sin = (endPoint.getY() - startPoint.getY()) / distance;
		cos = (endPoint.getX() - startPoint.getX()) / distance;
	}

	/**
	 * Returns the centre of the current viewport.
	 *
	 * @param graphComp The GraphComponent to use.
	 * @return The Point describing the scroll position.
	 */
	private static Point getStartLocation(final mxGraphComponent graphComp) {
		final Dimension viewSize = graphComp.getViewport().getExtentSize();
		final int wby2 = (int) viewSize.getWidth() / 2;
		final int hby2 = (int) viewSize.getHeight() / 2;
		return new Point(graphComp.getViewport().getViewPosition().x + wby2, graphComp.getViewport().getViewPosition().y + hby2);
	}

	private static Point translate(final mxGraphComponent graphComp, final Point point) {
		final Dimension viewSize = graphComp.getViewport().getExtentSize();
		final int wby2 = (int) viewSize.getWidth() / 2;
		final int hby2 = (int) viewSize.getHeight() / 2;
		return new Point(point.x - wby2, point.y - hby2);
	}

	/**
	 * We override the update animation to move the view a little bit.
	 */
	@Override
	public void updateAnimation() {
		final long currentTime = System.currentTimeMillis();
		if (finishTime < 0) {
			finishTime = currentTime + duration;
		}

		// Linear progress from 0 at the first tick to 1 at finishTime, before easing.
		double fraction = 1 - ((double) (finishTime - currentTime)) / (double) duration;
		if (fraction >= 1) {
			stopAnimation();
		}

		fraction = easing.map((float) fraction);

		// Compute the new position
		final int newx = (int) (startPoint.getX() + (cos * distance * fraction));
		final int newy = (int) (startPoint.getY() + (sin * distance * fraction));
		// Set the new viewposition
		graphComponent.getViewport().setViewPosition(translate(graphComponent, new Point(newx, newy)));

		// Update the animation
		super.updateAnimation();
	}

	/**
	 * Stop the animation and make sure, that the end position is displayed.
	 */
	@Override
	public void stopAnimation() {
		// The jump to endPoint happens only while a timer exists.
		if (this.timer != null) {
			graphComponent.getViewport().setViewPosition(translate(graphComponent, new Point((int) endPoint.getX(), (int) endPoint.getY())));
		}

		super.stopAnimation();
	}

	private void stopAnimation(final boolean moveToEndPoint) {
		if (moveToEndPoint) {
			stopAnimation();
		} else {
			// Stops without moving, leaving the view wherever the last tick put it.
			super.stopAnimation();
		}
	}

	/**
	 * Given a Point we want to place a rect at, calculate the point so that
	 * the rect is within the specified bounds.
	 *<p>
	 * Throws a NullPointerException if any argument is null. Returns the point unchanged
	 * if preferredSize is bigger than bounds in any dimension.
	 * @param point the desired location
	 * @param preferredSize the size of the rect
	 * @param bounds the bounds to keep the rect within
	 * @return the adjusted location
	 */
	public static Point getLocationInside(final Point point, final Dimension preferredSize, final Rectangle bounds) {
		if(point == null || preferredSize == null || bounds == null) {
			throw new NullPointerException("getLocationInside requires all arguments to be not null");
		}
		final int DELTA = 1;
		int x = point.x;
		int y = point.y;

		//Already within bounds
		if(bounds.contains(x,y, preferredSize.width, preferredSize.height)) {
			return new Point(x,y);
		}

		//Too big for the bounds, we cannot shift
		if(preferredSize.width > bounds.width || preferredSize.height > bounds.height) {
			return new Point(x,y);
		}


		// Out-of-range coordinates are moved DELTA pixels inside the edge. Example: bounds width
		// 1000, rect width 300, x=900 becomes 1000-300-1=699. The result is always a new Point.
		if(x < bounds.x) {
			x = bounds.x + DELTA;
		} if(x > bounds.x + bounds.width - preferredSize.width) {
			x = Math.max(bounds.x, bounds.x + bounds.width - preferredSize.width - DELTA);
		} if(y < bounds.y) {
			y = bounds.y + DELTA;
		} if(y > bounds.y + bounds.height - preferredSize.height) {
			y = bounds.y + bounds.height - preferredSize.height - DELTA;
		}
		return new Point(x,y);
	}

}
