package com.mxgraph.mindmap.util;

import com.mxgraph.util.mxUndoableEdit;

/**
 * Undoable edit whose significance can be changed after creation.
 */
public class mmUndoableEdit extends mxUndoableEdit {

  public mmUndoableEdit(Object source) {
    super(source);
  }

  /**
   * Significance decides where mmUndoManager.redo stops grouping edits.
   */
  public void setSignificant(boolean significantIn) {
    significant = significantIn;
  }

}
