/*
 * Sets font size from the action command, which must be a decimal integer string such as "14". The
 * cell receives that string unchanged under STYLE_FONTSIZE. Text targets receive the parsed
 * Integer under the plain attribute key "font-size", not StyleConstants.FontSize, so both text
 * paths must keep using that same key.
 */
package com.mxgraph.mindmap.swing.view.actions;

import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

/**
 * Action for setting the font size of the current map unit styling
 */
public final class FontSizeAction extends AbstractCellEditorAction
{
    private static final long serialVersionUID = 566287237188008155L;

    public FontSizeAction(mmGenericCellEditor editor)
    {
        super("font-size", editor);
    }

    @Override
    public String getToString()
    {
        return "Size";
    }

    @Override
    protected void doActionPerformedOnSelection(JEditorPane editorPane, String actionCommand)
    {
        updateSelection(editorPane, actionCommand);
    }

    @Override
    protected void doActionPerformedOnCurrentInputStyle(StyledEditorKit kit, String actionCommand)
    {
        // Uses the same "font-size" key as updateSelection, so typed text and restyled selections
        // carry one attribute.
        if (kit.getInputAttributes().isDefined("font-size"))
        {
            kit.getInputAttributes().removeAttribute("font-size");
        }
        // A non-numeric command throws NumberFormatException here; neither this class nor the base
        // action catches it.
        kit.getInputAttributes().addAttribute("font-size", Integer.parseInt(actionCommand));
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
        updateCellStyle(cell, actionCommand);
        updateSelection(editorPane, actionCommand);
    }

    private void updateCellStyle(final mxICell cell, final String fontSize)
    {
        // No parsing happens on this path, so the cell style takes whatever string the command
        // holds.
        setStyle(cell, mxConstants.STYLE_FONTSIZE, fontSize);
    }
    
    private void updateSelection(final JEditorPane editorPane, final String fontSize)
    {
        // "14" becomes the Integer 14; here too a non-numeric command fails before any attribute
        // is applied.
        int size = Integer.parseInt(fontSize);
        
        MutableAttributeSet sas = new SimpleAttributeSet();
        sas.addAttribute("font-size", size);
        // Merging keeps the other character attributes of the selection intact.
        setCharacterAttributes(editorPane, sas, false);
    }
    
}
