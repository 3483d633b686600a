package com.callavo.gaia.export.asposeslides;

/**
 * A counter the exporters share.
 */
public final class Flags {

	public static int flag = 0;

	private Flags() {
	}
}
