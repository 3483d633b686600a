/*
 * Removes the given cell and its sub-tree in a single call to removeBranches.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Removes a cell with everything below it.
 */
public class RemoveCellAndSubTreeAction extends AbstractEditorAction {

    private final Object cell;

    public RemoveCellAndSubTreeAction(Object cellIn) {
        cell = cellIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // Returns whatever removeBranches gives back.
        return getGraph(editor).removeBranches(new Object[] { cell });
    }
}
