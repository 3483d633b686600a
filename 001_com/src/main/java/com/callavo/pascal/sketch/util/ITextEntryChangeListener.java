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
	 * @param stopped true when text entry has stopped and its text has been applied to the child
	 * @param child the label object that now has the text entry state
	 */
	void stateChanged(boolean stopped, SketchChild child);

}
