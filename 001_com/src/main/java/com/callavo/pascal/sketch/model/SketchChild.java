/*
 * Holds the state of one drawn element of a sketch: its geometry (bounds, an optional point list
 * and a rotation), its paint (fill, stroke, width and opacity), an optional image with its raw
 * style string, its text settings, and the tool that made it. Each instance has a UUID that is
 * either random or parsed from a given string. Every field is transient, so default Java
 * serialization writes none of them. getFont builds a java.awt.Font from the three separate font
 * fields.
 */
package com.callavo.pascal.sketch.model;

import com.callavo.pascal.sketch.SketchMode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.UUID;

public class SketchChild {

	/**
	 * Fixed at construction; there is no setter, so SketchModel looks children up by this value.
	 */
	private transient UUID id;

	private transient Rectangle2D bounds;

	private transient List<Point2D> points;

	private transient Color fill;

	private transient Color stroke;

	private transient Image image;

	private transient String legacyStyle;

	/**
	 * Stroke width; SketchModel.getChildCellBounds grows the bounds by half of it on each side.
	 */
	private transient double width;

	private transient float opacity;

	private transient String label;
	
	private transient String fontFamily;
	
	private transient int fontSize;
	
	private transient int fontStyle;

	private transient SketchMode tool;

	/**
	 * SketchModel treats any nonzero value as rotated and passes it to AffineTransform.rotate,
	 * which takes radians.
	 */
	private transient double rotation = 0;

	public SketchChild() {
		id = UUID.randomUUID();
	}

	public SketchChild(String idIn) {
		// UUID.fromString throws IllegalArgumentException if the string is not in UUID form.
		id = UUID.fromString(idIn);
	}

	public final Color getFill() {
		return fill;
	}

	public final void setFill(final Color fillIn) {
		fill = fillIn;
	}

	public final Color getStroke() {
		return stroke;
	}

	public final void setStroke(final Color strokeIn) {
		stroke = strokeIn;
	}

	public final double getWidth() {
		return width;
	}

	public final void setWidth(final double widthIn) {
		width = widthIn;
	}

	public final float getOpacity() {
		return opacity;
	}

	public final void setOpacity(final float opacityIn) {
		opacity = opacityIn;
	}

	public final SketchMode getTool() {
		return tool;
	}

	public final void setTool(final SketchMode toolIn) {
		tool = toolIn;
	}

	public final Rectangle2D getBounds() {
		return bounds;
	}

	public final void setBounds(final Rectangle2D boundsIn) {
		bounds = boundsIn;
	}

	public final List<Point2D> getPoints() {
		return points;
	}

	public final void setPoints(final List<Point2D> pointsIn) {
		points = pointsIn;
	}

	public final UUID getId() {
		return id;
	}

	public final void setImage(final Image imageIn) {
		image = imageIn;
	}

	public final Image getImage() {
		return image;
	}

	public final void setLegacyStyle(final String legacyStyleIn) {
		legacyStyle = legacyStyleIn;
	}

	public final String getLegacyStyle() {
		return legacyStyle;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(final String labelIn) {
		label = labelIn;
	}
	
	public final String getFontFamily() {
		return fontFamily;
	}
	
	public final void setFontFamily(final String fontIn) {
		fontFamily = fontIn;
	}
	
	public final int getFontSize() {
		return fontSize;
	}
		
	public final void setFontSize(final int fontSizeIn) {
		fontSize = fontSizeIn;
	}
	
	public final int getFontStyle () {
		return fontStyle;
	}
	
	public final void setFontStyle(final int fontStyleIn) {
		fontStyle = fontStyleIn;
	}
	
	public final Font getFont() {
		// A new Font is built on every call, so later changes to family, style or size show up in
		// the next call.
		return new Font(getFontFamily(), getFontStyle(), getFontSize());
	}
	
	/**
	 * Sets family, style and size in that order through the plain setters, without any
	 * notification.
	 */
	public final void setFont(final String font, final int fontStyle, final int fontSize) {
		setFontFamily(font);
		setFontStyle(fontStyle);
		setFontSize(fontSize);
	}
	
	public final double getRotation() {
		return rotation;
	}

	public final void setRotation(final double rotate) {
		rotation = rotate;
	}
}
