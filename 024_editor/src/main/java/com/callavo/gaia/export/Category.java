package com.callavo.gaia.export;

/**
 * The kinds of exporters; the export dialog lists exporters by kind.
 */
public final class Category {

	public enum CategoryId {
		PRESENTATION, AUDIO
	}

	private Category() {
	}
}
