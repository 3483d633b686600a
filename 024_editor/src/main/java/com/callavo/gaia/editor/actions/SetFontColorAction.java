/*
 * Writes a text colour into the style of the label cell, so a box branch's text is the text that
 * changes.
 */
package com.callavo.gaia.editor.actions;

import java.awt.Color;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;

/**
 * Sets the text colour of a branch or idea.
 */
public class SetFontColorAction extends AbstractEditorAction {

    private final Color value;
    private final Object cell;

    public SetFontColorAction(Color valueIn, Object cellIn) {
        value = valueIn;
        cell = cellIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // Colours are stored as hex strings. A null colour passes a null value, so the key is
        // taken out of the style.
        setStyle(editor, getLabelCell(cell), mxConstants.STYLE_FONTCOLOR, value == null ? null : mxUtils.hexString(value));
        return null;
    }
}
