/*
 * One action class serves four comment commands, chosen by Kind, and forwards each to the comments
 * controller. It registers itself as the controller's listener. After every change of comments or
 * selection, it reads its enabled state from the controller, not from the event's argument.
 */
package com.callavo.gaia.mapcomments.actions;

import com.callavo.gaia.mapcomments.CommentBubble;
import com.callavo.gaia.mapcomments.IMapCommentsController;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

import java.util.List;

/**
 * Deletes the selected comment or all comments, or selects the next or previous comment by date. Enabled while
 * the controller has a comment selected (delete) or shows comments (the others).
 */
public class CommentAction extends AbstractAction implements CommentActionListener {

    public enum Kind { DELETE, DELETE_ALL, NEXT, PREVIOUS }

    private final Kind kind;
    private final IMapCommentsController controller;

    public CommentAction(Kind kind, IMapCommentsController controller) {
        this.kind = kind;
        this.controller = controller;
        controller.addActionListener(this);
        // Sets the enabled state at once, before the controller reports any change.
        selectionChanged(null);
    }

    @Override
    public String getId() {
        // For example com.callavo.gaia.mapcomments.actions.DELETE_ALL, since the id ends in the
        // constant's name.
        return "com.callavo.gaia.mapcomments.actions." + kind;
    }

    @Override
    public void runAction(Object... parameters) {
        switch (kind) {
            case DELETE:
                controller.deleteSelectedComment();
                break;
            case DELETE_ALL:
                controller.deleteAllComments();
                break;
            case NEXT:
                controller.selectNextComment();
                break;
            // Reached only by PREVIOUS, the one constant without its own case.
            default:
                controller.selectPreviousComment();
        }
    }

    public void commentsChanged(List<CommentBubble> comments) {
        selectionChanged(null);
    }

    public void selectionChanged(CommentBubble selected) {
        changeState(kind == Kind.DELETE ? controller.hasSelection() : controller.isEditable());
    }

    @Override
    public void systemStateChanged(ISystemState systemState) {
    }
}
