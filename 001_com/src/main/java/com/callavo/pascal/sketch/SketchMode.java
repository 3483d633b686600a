/*
 * Lists the drawing tools a sketch can use, from selection to text.
 */
package com.callavo.pascal.sketch;

public enum SketchMode {
	SELECT,
	LINE,
	PENCIL,
	RECTANGLE,
	BRUSH,
	ELLIPSE,
	SPRAY_CAN,
	POLYGON,
	ERASER,
	IMAGE,
	TEXT;
}
