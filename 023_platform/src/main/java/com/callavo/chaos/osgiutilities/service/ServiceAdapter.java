package com.callavo.chaos.osgiutilities.service;

/**
 * An {@link IServiceListener} that does nothing, for listeners that want one of the events only.
 */
public class ServiceAdapter<T> implements IServiceListener<T> {

	public void serviceAdded(T service) {
	}

	public void serviceRemoved(T service) {
	}
}
