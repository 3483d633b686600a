package com.callavo.chaos.osgiutilities.service;

/**
 * Holds a service that may come later: it keeps the latest one that appeared, or null while there is none.
 */
public class PendingServiceManager<T> {

	private final OSGiService<T> service;
	private volatile T current;

	public PendingServiceManager(final OSGiService<T> service) {
		this.service = service;
		service.addListener(new IServiceListener<T>() {
			public void serviceAdded(T added) {
				current = added;
			}

			public void serviceRemoved(T removed) {
				if (current == removed) {
					current = null;
				}
			}
		});
	}

	/** @return the service, or null while it is not available */
	public T getService() {
		return current;
	}

	public void addListener(final IServiceListener<T> listener) {
		service.addListener(listener);
	}

	public void close() {
		service.close();
		current = null;
	}
}
