package com.callavo.gaia.mapcomments.actions;

import com.callavo.gaia.mapcomments.CommentBubble;

import java.util.List;

/**
 * Told by the comments controller when the shown comments or the selected one change.
 */
public interface CommentActionListener {
    void commentsChanged(List<CommentBubble> comments);

    void selectionChanged(CommentBubble selected);
}
