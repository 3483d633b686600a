package com.callavo.chaos.osgiutilities.service;

/**
 * Thrown when a service is asked for and none is registered.
 */
public class ServiceNotAvailableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceNotAvailableException(String serviceName) {
		super("Service not available: " + serviceName);
	}
}
