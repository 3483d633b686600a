package com.callavo.chaos.osgiutilities.service;

/**
 * A handle on one OSGi service: the service itself, and the release of the handle.
 */
public interface IService<T> {

	/**
	 * @return the service
	 * @throws ServiceNotAvailableException when no such service is registered
	 */
	T get();

	/** Adds a listener of the service's coming and going; it is told at once of a service already there. */
	void addListener(IServiceListener<T> listener);

	/** Releases the handle; the service is not used through it any more. */
	void close();
}
