package com.zalbevio.chaos.guiutilities.math;

public final class OutEasing implements IEasing {

	@Override
	public float map(float t) {
		return t * t * t;
	}

	
}
