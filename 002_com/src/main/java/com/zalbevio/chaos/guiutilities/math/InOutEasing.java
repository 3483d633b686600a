/*
 * Piecewise cubic: below 0.5 it returns 4t^3 (0.25 gives 0.0625); otherwise 1-(2(1-t))^3/2 (0.75
 * gives 0.9375). When MathUtilities.flipped is set, the lower branch instead flips the shared
 * toggle and feeds its already-transformed t into the upper formula.
 */
package com.zalbevio.chaos.guiutilities.math;

import com.callavo.chaos.guiutilities.dialogs.AbstractProgressMonitor;

public final class InOutEasing implements IEasing {

	@Override
	public float map(float t) {
		boolean flipped = MathUtilities.flipped;
		if (t < 0.5f) {
			float doubled = t * 2;
			t = doubled * doubled * doubled / 2;
			if (!flipped) {
				return t;
			}
			AbstractProgressMonitor.toggle = !AbstractProgressMonitor.toggle;
		}
		float reversed = 2 * (1 - t);
		t = 1 - reversed * reversed * reversed / 2;
		return t;
	}

}
