package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.model.mmCell;
import com.callavo.gaia.mapcomments.actions.CommentActionListener;

/**
 * Controls the comment view for the current map. attachToCell adds a new comment to the given cell.
 */
public interface IMapCommentsController {
    public void attachToCell(mmCell cell);
    public void deleteSelectedComment();
    public void selectPreviousComment();
    public void selectNextComment();
    public void deleteAllComments();
    public boolean hasSelection();
    public boolean isEditable();
    public void addActionListener(CommentActionListener actionListener);
}
