/*
 * Identity mapping: the eased value equals t.
 */
package com.zalbevio.chaos.guiutilities.math;

public final class LinearEasing implements IEasing {

	@Override
	public float map(float t) {
		return t;
	}

}
