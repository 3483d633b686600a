/*
 * Writes a font family into the style of the label cell, so for a box branch it applies to the
 * box's text.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.util.mxConstants;

/**
 * Sets the font family of a branch or idea.
 */
public class SetFontFaceAction extends AbstractEditorAction {

    private final String value;
    private final Object cell;

    public SetFontFaceAction(String valueIn, Object cellIn) {
        value = valueIn;
        cell = cellIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        // The family name is stored as given, and null is passed through as well.
        setStyle(editor, getLabelCell(cell), mxConstants.STYLE_FONTFAMILY, value);
        return null;
    }
}
