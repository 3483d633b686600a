package com.callavo.gaia.mapcomments;

import com.mxgraph.mindmap.model.mmCell;
import com.callavo.gaia.mapcomments.actions.CommentActionListener;

/**
 * Controls the comment view for one map cell. attachToCell chooses which cell it serves.
 */
public interface IMapCommentsController {
    public void attachToCell(mmCell cell);
    public void refresh();
    public void clear();
    public void show();
    public void hide();
    public boolean isVisible();
    public boolean isEditable();
    public void addAction(CommentActionListener actionListener);
}
