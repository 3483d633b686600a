package com.callavo.pascal.sketch.util;

/**
 * Enum with property define for sketch model changes
 * 
 *
 */
public enum Property {
	/**
	 * Each constant selects the setter and expected value type used by PropertyEdit.
	 */
	FILL,
	STROKE,
	WIDTH,
	OPACITY,
	TOOL,
	BOUNDS,
	POINTS,
	ROTATION,
	LABEL,
	FONT_SIZE,
	FONT_STYLE,
	FONT_FAMILY;
}
