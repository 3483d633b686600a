package com.callavo.pascal.sketch.util;

import com.callavo.pascal.sketch.model.SketchChild;

import java.awt.geom.Rectangle2D;

/**
 * Interface implemented by classes wishing to 
 * undo changes applied to a model.
 * 
 *
 */
public interface IUndoListener {
	/**
	 * @param bounds change to the outer bounds of model
	 */
	void updateModelBounds(Rectangle2D bounds);
	/**
	 * 
	 * @param child object has been updated
	 */
	void updated(SketchChild child);
	/**
	 * 
	 * @param child object has been removed
	 */
	void removed(SketchChild child);

}
