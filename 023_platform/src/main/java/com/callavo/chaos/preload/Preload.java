package com.callavo.chaos.preload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * Asks its listeners, in the order they were added, once the start is requested (all bundles started). A listener
 * added after that is asked at once. A listener may stop the start, and then the framework stops.
 */
public class Preload implements IPreloadContext {

	private final BundleContext context;
	private final List<IStartRequestListener> listeners = new CopyOnWriteArrayList<IStartRequestListener>();
	private volatile boolean requested;
	private volatile boolean stopped;

	public Preload(final BundleContext context) {
		this.context = context;
	}

	public synchronized void addStartRequestListener(final IStartRequestListener listener) {
		listeners.add(listener);
		if (requested && !stopped) {
			listener.startRequested(this);
		}
	}

	/** Asks every listener once, until one stops the start. */
	public synchronized void requestStart() {
		if (requested) {
			return;
		}
		requested = true;
		for (IStartRequestListener listener : listeners) {
			if (stopped) {
				return;
			}
			listener.startRequested(this);
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Goes on with a start held up by a listener: asks the listeners if the start was not asked yet. */
	public void resume() {
		requestStart();
	}

	/** Ends the program. */
	public void shutdown() {
		stop();
	}

	public void stop() {
		stopped = true;
		try {
			context.getBundle(0).stop();
		} catch (BundleException e) {
			throw new IllegalStateException(e);
		}
	}
}
