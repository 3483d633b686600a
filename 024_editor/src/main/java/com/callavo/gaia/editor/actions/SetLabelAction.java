/*
 * Changes a cell's text through the graph component's labelChanged.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Sets the text of a cell.
 */
public class SetLabelAction extends AbstractEditorAction {

    private final Object cell;
    private final String text;

    public SetLabelAction(Object cellIn, String textIn) {
        cell = cellIn;
        text = textIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // The text goes to the label cell, so a box branch's text lands on its box.
        return editor.getGraphComponent().labelChanged(getLabelCell(cell), text, null);
    }
}
