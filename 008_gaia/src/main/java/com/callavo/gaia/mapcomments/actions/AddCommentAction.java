/*
 * An editor action that keeps the selected cell and, when run, asks the comments controller to
 * attach a new comment to that cell.
 */
package com.callavo.gaia.mapcomments.actions;

import com.callavo.gaia.EditorSelectionAction;
import com.callavo.gaia.mapcomments.IMapCommentsController;
import com.mxgraph.mindmap.model.mmCell;

import org.osgi.framework.BundleContext;

/**
 * Adds a new comment to the one selected cell of the current editor.
 */
public class AddCommentAction extends EditorSelectionAction {

    private final IMapCommentsController controller;
    private mmCell cell;

    public AddCommentAction(BundleContext context, IMapCommentsController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public String getId() {
        return "com.callavo.gaia.mapcomments.actions.ADD";
    }

    @Override
    public void runAction(Object... parameters) {
        controller.attachToCell(cell);
    }

    public void selectionChanged(Object[] cells) {
        // Only a selection of exactly one mmCell keeps a cell. No selection, several cells or
        // another kind of object gives null and disables the action.
        cell = cells != null && cells.length == 1 && cells[0] instanceof mmCell ? (mmCell) cells[0] : null;
        changeState(cell != null);
    }
}
