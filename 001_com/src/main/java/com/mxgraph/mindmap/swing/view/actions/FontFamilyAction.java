/*
 * Sets a font family named by the action command on the selected text, the input attributes for
 * new text, or the cell's STYLE_FONTFAMILY, whichever AbstractCellEditorAction chooses. Nothing is
 * toggled: the command string is written unchanged to each target. When the whole text is
 * selected, it goes to both the cell and the selection.
 */
package com.mxgraph.mindmap.swing.view.actions;

import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Action for setting the font family of the selected text, the input style or the cell.
 */
public final class FontFamilyAction extends AbstractCellEditorAction
{
    private static final long serialVersionUID = -5108620079787435011L;

    public FontFamilyAction(mmGenericCellEditor editor)
    {
        super("font-family", editor);
    }

    @Override
    public String getToString()
    {
        return "Family";
    }

    @Override
    protected void doActionPerformedOnSelection(JEditorPane editorPane, String actionCommand)
    {
        updateSelection(editorPane, actionCommand);
    }

    @Override
    protected void doActionPerformedOnCurrentInputStyle(StyledEditorKit kit, String actionCommand)
    {
        // Any earlier family is removed before the new one is added, so the input attributes hold
        // only the command's value.
        if (kit.getInputAttributes().isDefined(StyleConstants.FontFamily))
        {
            kit.getInputAttributes().removeAttribute(StyleConstants.FontFamily);
        }
        kit.getInputAttributes().addAttribute(StyleConstants.FontFamily, actionCommand);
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
        // The cell is updated before the selection; the base class reloads the text and restores
        // the selection after this returns.
        updateCellStyle(cell, actionCommand);
        updateSelection(editorPane, actionCommand);
    }
    
    private void updateCellStyle(final mxICell cell, final String fontFamily)
    {
        setStyle(cell, mxConstants.STYLE_FONTFAMILY, fontFamily);
    }

    private void updateSelection(final JEditorPane editorPane, String fontFamily)
    {
        final MutableAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setFontFamily(sas, fontFamily);
        // With replace set to false, other attributes on the selected characters are kept and only
        // the family changes.
        setCharacterAttributes(editorPane, sas, false);
    }
    
}
