/*
 * Maps a normalized progress value t to an eased value.
 */
package com.zalbevio.chaos.guiutilities.math;

public interface IEasing {

	public float map(float t);
	
}
