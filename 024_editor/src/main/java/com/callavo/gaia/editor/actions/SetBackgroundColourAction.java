/*
 * Sets the map background on the graph component, not in any cell's style.
 */
package com.callavo.gaia.editor.actions;

import java.awt.Color;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Sets the colour of the map's background.
 */
public class SetBackgroundColourAction extends AbstractEditorAction {

    private final Color colour;

    public SetBackgroundColourAction(Color colourIn) {
        colour = colourIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        editor.getGraphComponent().setMapBackground(colour);
        return null;
    }
}
