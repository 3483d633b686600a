package com.callavo.pascal.sketch.util;

import com.callavo.pascal.sketch.model.SketchModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles changes to a sketch model, applying and undoing them to objects
 * in the model
 *
 */

public class SketchUndoManager implements IEditListener {

	/**The model this manager is handling changes for */
	private final transient SketchModel model;
	/**The change to an object a list of edit list
	 * with each atomic edit having a list of changes 
	 * to be looped through to undo or redo each edit
	 * 
	 */
	private final transient List<List<IEdit>> changes;
	/**The set of edits that make up an atomic change */
	private final transient List<IEdit> nestedEdits;
	/**record of position for tracking redo */
	private transient int index;
	/**nesting of transactions */
	private transient int nest;
	
	/**
	 * UndoManager
	 * @param modelIn the model to track changes to
	 */
	public SketchUndoManager(SketchModel modelIn) {
		this.model = modelIn;
		this.changes = new ArrayList<>();
		this.nestedEdits = new ArrayList<>();
		// The index points at the last applied change group; -1 means there is nothing to undo.
		this.index = -1;
		this.nest = 0;
		this.model.addEditListener(this);
	}
	
	/**
	 * 
	 * @return true if undo is possible
	 */
	public final boolean canUndo() {
		return (changes.size() > 0 && index > -1);
	}

	/**
	 * 
	 * @return true if redo is possible
	 */
	public final boolean canRedo() {
		// With three groups and index 1, group 2 can still be redone.
		return (changes.size() > (index+1));
	}

	/**
	 * Undo last change
	 */
	public final void undo() {
		if(canUndo()) {
			List<IEdit> toUndo = changes.get(index);
			// Edits within a group are undone in the reverse of the order they were recorded.
			for(int i = toUndo.size() - 1; i >= 0; i--) {
				toUndo.get(i).undo(this.model);
			}
			index--;
		}
	}
	/**
	 * Redo last change
	 */
	public final void redo() {
		if(canRedo()) {
			// The index is advanced first because it points at the last applied group, not the
			// next one.
			index ++;
			List<IEdit> toRedo = changes.get(index);
			for(IEdit edit : toRedo) {
				edit.redo(model);
			}
		}
		
	}

	@Override
	public final void beginEdit() {
		nest++;
	}

	@Override
	public final void endEdit() {
		if(nest == 0) {
			Logger.getLogger(this.getClass()).warn("INCONSISTENT OPEN CLOSE EDITS");
		} else {
			nest--;
		}
		// Recording a new group drops every undone group, so those can no longer be redone.
		if(index < changes.size() -1) {
			//remove redos
			while(index < changes.size() -1) {
				changes.remove(changes.size() -1);
			}
		}
		// The edits are copied because nestedEdits is cleared and reused for the next group.
		List<IEdit> edits = new ArrayList<>();
		for(IEdit edit : nestedEdits) {
			edits.add(edit);
		}
		changes.add(edits);
		index = changes.size() -1; 
		nestedEdits.clear();
	}
	

	@Override
	public final void addEdit(IEdit edit) {
		
		// An edit added outside any transaction becomes its own single-edit group.
		if(nest == 0) {
			beginEdit();
			nestedEdits.add(edit);
			endEdit();
		} else {
			nestedEdits.add(edit);
		}
	}
	
	/**
	 * Clear down references to model change refs
	 */
	public final void release() {
		changes.clear();
		nestedEdits.clear();
		
	}

}
