package com.mxgraph.mindmap.util;

import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.util.mxUndoableEdit;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager for undo and redo functions
 */
public class mmUndoManager extends mxUndoManager {

  /**
   * Reference to the graph instance
   */
  protected mmGraph graph;

  /**
   * Storage for the real history
   */
  protected List<mxUndoableEdit> originalHistory;

  /**
   * Storage for the real size
   */
  protected int originalSize;

  /**
   * Storage for the real index
   */
  protected int originalIndexOfNextAdd;

  /**
   * Constructor that defines a history size of 100 steps.
   *
   * @param graph mmGraph instance
   */
  public mmUndoManager(mmGraph graph) {
    this(graph, 100);
  }

  /**
   * Constructor that defines the history size.
   *
   * @param graph  mmGraph instance
   * @param size the maximum number of undoable edits in the history. Default is 100.
   */
  public mmUndoManager(mmGraph graph, int size) {
    super(size);
    this.graph = graph;
  }

  /**
   * Enter preview mode
   */
  public void startPreview() {
    // Saves the real history, index and size so edits made during preview go to a fresh, empty
    // list that can later be dropped or replayed.
    originalHistory = history;
    originalIndexOfNextAdd = indexOfNextAdd;
    originalSize = size;

    history = new ArrayList<>();
    indexOfNextAdd = 0;
    size = 0;
  }

  /**
   * Returns true when in preview mode.
   */
  public boolean isPreview() {
    // Preview mode is marked only by a saved history being present; endPreview sets it back to
    // null.
    return originalHistory != null;
  }

  /**
   * End preview mode and commit event
   */
  public void endPreview() {
    endPreview(true);
  }

  /**
   * End preview mode with option to commit event
   *
   * @param commit Whether or not the event should be committed
   */
  public void endPreview(boolean commit) {
    if (originalHistory != null) {
      // Roll back the preview changes unless they are committed
      if (!commit) {
        // Undoing inside one model update groups the rollback of all preview edits into a single
        // change.
        graph.getModel().beginUpdate();
        try {
          while (canUndo()) {
            undo();
          }
        } finally {
          graph.getModel().endUpdate();
        }
      }

      // The preview list is kept so that, on commit, its edits can be added to the restored
      // history.
      List<mxUndoableEdit> tmp = history;
      int tmpIndexOfNextAdd = indexOfNextAdd;
      history = originalHistory;
      indexOfNextAdd = originalIndexOfNextAdd;
      size = originalSize;
      originalHistory = null;
      originalIndexOfNextAdd = 0;
      originalSize = 0;

      if (commit) {
        // Each preview edit that was not undone is passed to undoableEditHappened in order,
        // adding it to the real history.
        for (int i = 0; i < tmpIndexOfNextAdd; i++)
          undoableEditHappened(tmp.get(i));
      }

      // Fired whether or not the preview was committed, always with an empty edit list.
      fireEvent(new mxEventObject("endPreview", "edit", new LinkedList<mxUndoableEdit>()));
    }
  }

  /**
   * Undoes the last change.
   */
  @Override
  public void undo() {
    super.undo();
    // Runs after every undo, including each step of a preview rollback.
    graph.getView().revalidate();
    graph.repaint();
  }

  /**
   * Redoes the last change.
   */
  @Override
  public void redo() {
    int n = history.size();
    // Redoes edits one by one until the next edit is significant or the history ends, so
    // insignificant edits after an edit are redone with it.
    while (indexOfNextAdd < n) {
      mxUndoableEdit edit = history.get(indexOfNextAdd++);
      edit.redo();
      if (indexOfNextAdd == n || history.get(indexOfNextAdd).isSignificant()) {
        fireEvent(new mxEventObject("redo", "edit", edit));
        break;
      }
    }

    graph.getView().revalidate();
    graph.repaint();
  }
}
