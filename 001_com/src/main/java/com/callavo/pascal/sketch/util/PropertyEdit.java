package com.callavo.pascal.sketch.util;

import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.model.SketchModel;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * An edit that represents the change in a property of a child
 * object of the model
 *
 */
public class PropertyEdit implements IEdit {

	/**
	 * The ID of the child object that is being changed
	 */
	private final transient UUID childId;
	/**
	 * The property that is being changed
	 */
	private final transient Property property;
	/**
	 * The property before the change
	 */
	private final transient Object before;
	/**
	 * The property after the change
	 */
	private final transient Object after;
	
	/**
	 * Constructor
	 * 
	 * @param childIdIn the id of the child of the model being changed
	 * if this is the model being changed then the id of the model
	 * @param propertyIn the property being changed
	 * @param beforeIn the value before the change
	 * @param afterIn the value after the change
	 */
	public PropertyEdit(UUID childIdIn, Property propertyIn, Object beforeIn, Object afterIn) {
		this.childId = childIdIn;
		this.property = propertyIn;
		this.before = beforeIn;
		this.after = afterIn;
	}
	
	@Override
	public final void undo(SketchModel model) {
		// Undo and redo only assign a stored value, so applying either twice leaves the same
		// state.
		updateChild(model, this.before);
	}

	@Override
	public final void redo(SketchModel model) {
		updateChild(model, this.after);
	}
	
	
	/**Updates the given property on this object
	 * 
	 * @param model the model to be updated
	 * @param value the property value
	 */
	private void updateChild(SketchModel model, Object value) {
	
		// An id equal to the model's own id always means the model bounds, whatever the property,
		// so the value must be a Rectangle2D.
		if(childId.equals(model.getModelId())) {
			
			model.updateCoreBounds((Rectangle2D)value, false);
		} else {
		
			// The child is looked up by id each time rather than held as a reference.
			SketchChild child = model.getChildById(childId);
			switch (property) {
				// Any non-Color value, including null, clears the fill, so a null before value
				// restores "no fill".
				case FILL:
					if(value instanceof Color) {
						child.setFill((Color)value);
					} else {
						child.setFill(null);
					}
					break;
				// For the other properties a value of the wrong type is logged and the property is
				// left unchanged.
				case STROKE:
					if(value instanceof Color) {
						child.setStroke((Color)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case OPACITY:
					// The type must match exactly: a Double of 0.5 stored for OPACITY is not a
					// Float, so it is only logged.
					if(value instanceof Float) {
						child.setOpacity((Float)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case ROTATION:
					if(value instanceof Double) {
						child.setRotation((Double)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case WIDTH:
					if(value instanceof Integer) {
						child.setWidth((Integer)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case TOOL:
					if(value instanceof SketchMode) {
						child.setTool((SketchMode)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case BOUNDS:
					if(value instanceof Rectangle2D) {
						child.setBounds((Rectangle2D)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case POINTS:
					if(value instanceof List) {
						child.setPoints((List)value);
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				// Like FILL, a non-String value, including null, clears the label.
				case LABEL:
					if(value instanceof String) {
						child.setLabel((String)value);
					} else {
						child.setLabel(null);
					}
					break;
				case FONT_SIZE:
					if(value instanceof Integer) {
						child.setFontSize(((Integer)value));
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				case FONT_STYLE:
					if(value instanceof Integer) {
						child.setFontStyle(((Integer)value));
					} else {
						Logger.getLogger(this.getClass()).warn("property doesn't match type "+value);
					}
					break;
				// A non-String value, including null, clears the font family.
				case FONT_FAMILY:
					if(value instanceof String) {
						child.setFontFamily(((String)value));
					} else {
						child.setFontFamily(null);
					}
					break;
				// Every current constant has a case, so this runs only for a constant without one.
				default:
					Logger.getLogger(this.getClass()).warn("property missing "+value);
			}
		
		}
	}

}
