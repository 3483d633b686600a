/*
 * Wraps a ServiceTracker opened on the type's name. The tracker's add and remove callbacks pass
 * each service, cast to the type, to every listener. get throws when the tracker holds no service,
 * and addListener also reports a service that is already present.
 */
package com.callavo.chaos.osgiutilities.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Tracks the services of one type in the framework and tells its listeners when they come and go.
 */
public class OSGiService<T> implements IService<T> {

	private final Class<T> type;
	private final ServiceTracker tracker;
	private final List<IServiceListener<T>> listeners = new CopyOnWriteArrayList<IServiceListener<T>>();

	public OSGiService(final BundleContext context, final Class<T> type) {
		this.type = type;
		this.tracker = new ServiceTracker(context, type.getName(), null) {
			@Override
			public Object addingService(ServiceReference reference) {
				// super fetches the service from the framework, and listeners hear of it before
				// the tracker starts holding it.
				final Object service = super.addingService(reference);
				for (IServiceListener<T> listener : listeners) {
					listener.serviceAdded(type.cast(service));
				}
				return service;
			}

			@Override
			public void removedService(ServiceReference reference, Object service) {
				for (IServiceListener<T> listener : listeners) {
					listener.serviceRemoved(type.cast(service));
				}
				// Listeners are told while the service is still held, before super releases it.
				super.removedService(reference, service);
			}
		};
		// The tracker is opened last, after its callbacks exist. Services found on opening reach
		// only listeners already in the list, which is empty at this point, so later listeners
		// learn of them through addListener.
		tracker.open();
	}

	public T get() {
		final Object service = tracker.getService();
		if (service == null) {
			throw new ServiceNotAvailableException(type.getName());
		}
		return type.cast(service);
	}

	/**
	 * Adds a listener; it is told at once of a service that is already there.
	 */
	public void addListener(final IServiceListener<T> listener) {
		listeners.add(listener);
		final Object service = tracker.getService();
		if (service != null) {
			listener.serviceAdded(type.cast(service));
		}
	}

	public void close() {
		// Closing the tracker runs removedService for each tracked service, so listeners hear of
		// the removals before the list is cleared.
		tracker.close();
		listeners.clear();
	}
}
