package com.callavo.chaos.preload;

/**
 * What a start request listener may do with the start.
 */
public interface IPreloadContext {

	/** Stops the start: no later listener is asked, and the program ends. */
	void stop();
}
