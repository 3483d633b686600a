package com.callavo.pascal.sketch.util;

import com.callavo.pascal.sketch.model.SketchChild;

/**
 * Interface implemented by classes wanting to know
 * if the text entry state has changed.
 * 
 *
 */
public interface ITextEntryChangeListener {

	/**
	 * 
	 * @param entry true if now entering text otherwise false will have been committed
	 * @param child the label object that now has the text entry state
	 */
	void stateChanged(boolean entry, SketchChild child);

}
