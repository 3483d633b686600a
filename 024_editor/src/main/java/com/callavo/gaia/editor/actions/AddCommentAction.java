package com.callavo.gaia.editor.actions;

import java.util.ArrayList;
import java.util.List;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.entities.Comment;
import com.callavo.gaia.model.properties.IProperty;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.PropertyUtilities;

/**
 * Adds a comment to a cell's comments as an undoable change.
 */
public class AddCommentAction extends AbstractEditorAction {

    /** The key the comments bundle keeps comments under; it hides its own, so it is the same empty key here. */
    static final String COMMENTS = "";

    private final mmCell cell;
    private final Comment comment;

    public AddCommentAction(mmCell cellIn, Comment commentIn) {
        cell = cellIn;
        comment = commentIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        List<IProperty> comments = new ArrayList<IProperty>(PropertyUtilities.getPropertyList(cell, COMMENTS));
        comments.add(comment);
        return new SetPropertyAction(cell, COMMENTS, comments).run(editor);
    }
}
