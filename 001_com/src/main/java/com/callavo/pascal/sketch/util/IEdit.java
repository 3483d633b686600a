package com.callavo.pascal.sketch.util;

import com.callavo.pascal.sketch.model.SketchModel;

/**
 * Interface implemented by classes that undo or redo an 
 * edit
 * 
 */
public interface IEdit {

	/**
	 * 
	 * @param model the model being edited
	 */
	void undo(SketchModel model);
	/**
	 * 
	 * @param model the model being edited
	 */
	void redo(SketchModel model);

	
}
