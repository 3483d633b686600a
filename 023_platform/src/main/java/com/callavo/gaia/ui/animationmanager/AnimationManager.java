/*
 * Drives animations from one shared Swing timer firing every 15 ms, which runs only while
 * listeners are registered. Each tick measures the time since the previous tick and passes it to
 * every listener in seconds.
 */
package com.callavo.gaia.ui.animationmanager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/** Steps its listeners on the event thread while any are registered, with the seconds passed since the last step. */
public final class AnimationManager {
	public interface AnimationListener {
		void stepAnimation(float delta);
	}

	private static final AnimationManager INSTANCE = new AnimationManager();

	private final List<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();
	private final Timer timer = new Timer(15, e -> step());
	private long last;

	public static AnimationManager getInstance() {
		return INSTANCE;
	}

	public void addListener(AnimationListener listener) {
		// A listener added twice would be stepped twice per tick, so duplicates are ignored.
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
		if (!timer.isRunning()) {
			// Resetting the time before starting keeps the first delta from covering the idle
			// spell since the timer last stopped.
			last = System.nanoTime();
			timer.start();
		}
	}

	public void removeListener(AnimationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty())
			timer.stop();
	}

	private void step() {
		long now = System.nanoTime();
		// For example, 16,000,000 ns between ticks gives a delta of 0.016.
		float delta = (now - last) / 1e9f;
		last = now;
		for (AnimationListener listener : listeners)
			listener.stepAnimation(delta);
	}
}
