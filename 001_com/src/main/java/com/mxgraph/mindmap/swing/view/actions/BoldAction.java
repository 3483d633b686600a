/*
 * Toggles bold on whichever target AbstractCellEditorAction picks: the bit field in the cell's
 * font style, the highlighted characters, or the input attributes for new text. On the cell,
 * STYLE_FONTSTYLE is read as an integer, only the bold bit is flipped, and the result is written
 * back. When the whole text is selected, that new cell state is also applied to the selection, so
 * the cell and its characters agree. Text changes go through
 * StyledTextAction.setCharacterAttributes, which merges a single Bold attribute into the existing
 * ones.
 */
package com.mxgraph.mindmap.swing.view.actions;

import com.mxgraph.mindmap.swing.view.html.SimpleHTMLEditorKit;
import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;

import org.apache.log4j.Logger;

/**
 * Action for enabling/disabling bold text for both a cell's style and styled text.
 */
public final class BoldAction extends AbstractCellEditorAction
{
    private static final long serialVersionUID = -5118865380083889399L;

    public BoldAction(mmGenericCellEditor editor)
    {
        super("font-bold", editor);
    }

    @Override
    protected String getToString()
    {
        return "Bold";
    }
    
    @Override
    protected void doActionPerformedOnSelection(JEditorPane editorPane, String actionCommand)
    {
        // Bold is cleared if the first character of the selection is bold,
        // otherwise the inverse of the current input bold state is applied.
        SimpleHTMLEditorKit kit = ((SimpleHTMLEditorKit) editorPane.getEditorKit());
        // Only the character at the selection start is inspected; a selection that is bold partway
        // through is judged by its first character.
        AttributeSet currentattr =  ((HTMLDocument) editorPane.getDocument()).getCharacterElement(editorPane.getSelectionStart()).getAttributes();
        
        AttributeSet attr = kit.getInputAttributes();
        boolean setBold = !StyleConstants.isBold(attr);
        // For example, a plain first character with non-bold input attributes gives true, while a
        // bold first character gives false whatever the input state is.
        if (StyleConstants.isBold(currentattr)) {
            if (setBold) {
                setBold = false;
            }
        }
        updateSelection(editorPane, setBold);
    }
    
    @Override
    protected void doActionPerformedOnCell(mxICell cell, String actionCommand)
    {
        toggleCellStyle(cell);
    }
    
    @Override
    protected void doActionPerformedOnCurrentInputStyle(StyledEditorKit kit, String actionCommand)
    {
        boolean setBold;
        // An undefined Bold counts as not bold, so the first toggle sets true; a defined value
        // must be a Boolean for the cast to succeed.
        if (kit.getInputAttributes().isDefined(StyleConstants.Bold))
        {
            setBold = !(Boolean) kit.getInputAttributes().getAttribute(StyleConstants.Bold);
            kit.getInputAttributes().removeAttribute(StyleConstants.Bold);
        }
        else
        {
            setBold = true;
        }
        kit.getInputAttributes().addAttribute(StyleConstants.Bold, setBold);
    }

    @Override
    protected void doActionPerformedOnCellAndUpdateSelection(mxICell cell, JEditorPane editorPane, String actionCommand)
    {
        boolean bold = toggleCellStyle(cell);
        updateSelection(editorPane, bold);
    }
    
    /**
     * Flips only the bold bit of the cell's font style and returns the new bold state, leaving
     * italic and any other bits as they were.
     */
    private boolean toggleCellStyle(mxICell cell)
    {
        String styleString = (String) getStyle(cell, mxConstants.STYLE_FONTSTYLE);
        
        // A missing or unparsable value counts as 0: a stored "abc" logs a warning, styleInt stays
        // 0, the bold bit is set and true is returned.
        int styleInt = 0;
        if (styleString != null)
        {
            try
            {
                styleInt = Integer.parseInt(styleString);
            }
            catch (NumberFormatException nfe)
            {
                Logger.getLogger(getClass()).warn("NumberFormatException: style string should be an integer: "
                    + styleString);
            }
        }
        boolean bold = (styleInt & mxConstants.FONT_BOLD) == mxConstants.FONT_BOLD;
        
        final int newVal;
        if (bold) // toggle
            newVal = styleInt & ~mxConstants.FONT_BOLD;
        else
            newVal = styleInt | mxConstants.FONT_BOLD;
        // The new bit field is stored back as a decimal string, matching the form it is parsed
        // from above.
        setStyle(cell, mxConstants.STYLE_FONTSTYLE, String.valueOf(newVal));
        
        return !bold;
    }

    private void updateSelection(final JEditorPane editorPane, boolean bold)
    {
        final SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setBold(sas, bold);
        // Passing false merges rather than replaces, so italic, colour or size already on the
        // selected characters survive.
        setCharacterAttributes(editorPane, sas, false);
    }
    
}
