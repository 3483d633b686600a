package com.callavo.pascal.sketch.util;

import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.model.SketchModel;

/**
 * An edit that represents the adding or removal of a child to the model
 *
 */
public class ChildEdit implements IEdit {

	/**
	 * The child that has been removed or added
	 */
	private final transient SketchChild child;
	/**
	 * true if the child has been added or
	 * false if it has been removed
	 */
	private final transient boolean add;

	/**
	 * Constructor
	 * 
	 * @param cell the cell that has been added or removed
	 * @param added true if the cell has been added or false if deleted
	 */
	public ChildEdit(SketchChild cell, boolean added) {
		this.child = cell;
		this.add = added;
	}
	
	@Override
	public final void undo(SketchModel model) {
		// Undo reverses the recorded action: an added child is removed again and a removed child
		// is put back.
		if(add) {
			model.removeChild(child, false);
		} else {
			model.addChild(child, false);
		}
	}

	@Override
	public final void redo(SketchModel model) {
		// Redo repeats the recorded action on the same child instance.
		if(add) {
			model.addChild(child, false);
		} else {
			model.removeChild(child, false);
		}
	}

	
}
