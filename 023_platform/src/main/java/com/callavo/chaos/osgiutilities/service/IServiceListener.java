package com.callavo.chaos.osgiutilities.service;

/**
 * Told when a tracked service comes and goes.
 */
public interface IServiceListener<T> {

	void serviceAdded(T service);

	void serviceRemoved(T service);
}
