/*
 * Applies a colour given as a string in the action command to the cell, the highlighted text, or
 * the input attributes for new text. The cell stores the string unchanged under STYLE_FONTCOLOR.
 * Both text targets receive the java.awt.Color produced by mxUtils.parseColor. A command such as
 * "#FF0000" therefore ends up as text in the cell style and as a Color object on the characters.
 */
package com.mxgraph.mindmap.swing.view.actions;

import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Action for setting the text colour of newly inputted map unit characters for non-highlighted text.
 * Alternatively, for highlighted text (either the whole text of a map unit, or parts), sets the colour of that text.
 */
public final class ForegroundAction extends AbstractCellEditorAction
{
    private static final long serialVersionUID = -5011773203259805208L;

    public ForegroundAction(mmGenericCellEditor editor)
    {
        super("font-color", editor);
    }

    @Override
    public String getToString()
    {
        return "Color";
    }

    @Override
    protected void doActionPerformedOnSelection(JEditorPane editorPane, String actionCommand)
    {
        updateSelection(editorPane, actionCommand);
    }

    @Override
    protected void doActionPerformedOnCurrentInputStyle(StyledEditorKit kit, String actionCommand)
    {
        // Any earlier colour is removed first, so only the new Foreground value remains for text
        // typed next.
        if (kit.getInputAttributes().isDefined(StyleConstants.Foreground))
        {
            kit.getInputAttributes().removeAttribute(StyleConstants.Foreground);
        }
        // The string is parsed on every call, so the input attribute is always a Color and never
        // the raw command.
        kit.getInputAttributes().addAttribute(StyleConstants.Foreground,
                mxUtils.parseColor(actionCommand));
    }
    
    @Override
    protected void doActionPerformedOnCell(mxICell cell, String actionCommand)
    {
        updateCellStyle(cell, actionCommand);
    }

    @Override
    protected void doActionPerformedOnCellAndUpdateSelection(mxICell cell, JEditorPane editorPane,
        String actionCommand)
    {
        // The cell style is written first; the selection then gets the same colour, so the whole
        // text and its cell match.
        updateCellStyle(cell, actionCommand);
        updateSelection(editorPane, actionCommand);
    }
    
    private void updateCellStyle(final mxICell cell, final String fontColour)
    {
        setStyle(cell, mxConstants.STYLE_FONTCOLOR, fontColour);
    }

    private void updateSelection(final JEditorPane editorPane, final String fontColour)
    {
        // The same parse as the input-attribute path, so typed and restyled text get equal Color
        // values from one command.
        Color color = mxUtils.parseColor(fontColour);
        
        final MutableAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setForeground(sas, color);
        // Passing false merges, so only Foreground changes on the selected characters.
        setCharacterAttributes(editorPane, sas, false);
    }
    
}
