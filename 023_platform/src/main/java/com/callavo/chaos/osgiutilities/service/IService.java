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

	/** Releases the handle; the service is not used through it any more. */
	void close();
}
