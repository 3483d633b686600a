/*
 * Cubic curve 1-(1-t)^3 that rises quickly, then flattens: 0.5 maps to 0.875.
 */
package com.zalbevio.chaos.guiutilities.math;

public final class InEasing implements IEasing {

	@Override
	public float map(float t) {
		return (1 - (1-t) * (1-t) * (1-t));
	}

	
}
