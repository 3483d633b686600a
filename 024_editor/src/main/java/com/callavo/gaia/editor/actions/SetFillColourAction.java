/*
 * Writes a fill colour into the style of the label cell, which for a box branch is its box.
 */
package com.callavo.gaia.editor.actions;

import java.awt.Color;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;

/**
 * Sets the fill colour of a branch (its box) or idea.
 */
public class SetFillColourAction extends AbstractEditorAction {

    private final Color value;
    private final Object cell;

    public SetFillColourAction(Color valueIn, Object cellIn) {
        value = valueIn;
        cell = cellIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // Colours are stored as hex strings. A null colour passes a null value, so the key is
        // taken out of the style.
        setStyle(editor, getLabelCell(cell), mxConstants.STYLE_FILLCOLOR, value == null ? null : mxUtils.hexString(value));
        return null;
    }
}
