/*
 * Writes font style flags into the style of the label cell.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.util.mxConstants;

/**
 * Sets the font style (Font.BOLD, Font.ITALIC) of a branch or idea.
 */
public class SetFontStyleAction extends AbstractEditorAction {

    private final int value;
    private final Object cell;

    public SetFontStyleAction(int valueIn, Object cellIn) {
        value = valueIn;
        cell = cellIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // The flags are stored as a decimal string. For example, Font.BOLD | Font.ITALIC is 3 and
        // is written as "3".
        setStyle(editor, getLabelCell(cell), mxConstants.STYLE_FONTSTYLE, String.valueOf(value));
        return null;
    }
}
