/*
 * Toggles italic on the target AbstractCellEditorAction picks: the cell's font style bit field,
 * the highlighted characters, or the input attributes for text typed next. On the cell,
 * STYLE_FONTSTYLE is parsed as an integer, only the italic bit is flipped, and the new value is
 * written back as a string. When the selection spans the whole text, that same new state is pushed
 * onto the selection. Character changes are merged, so bold and other attributes already on the
 * text remain.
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
 * Action for enabling/disabling italic text for both a cell's style and styled text.
 */
public final class ItalicAction extends AbstractCellEditorAction
{
    private static final long serialVersionUID = 316341736149699912L;

    public ItalicAction(mmGenericCellEditor editor)
    {
        super("font-italic", editor);
    }
    
    @Override
    public String getToString()
    {
        return "Italic";
    }
    
    @Override
    protected void doActionPerformedOnSelection(JEditorPane editorPane, String actionCommand)
    {
        // Italic is cleared if the first character of the selection is italic,
        // otherwise the inverse of the current input italic state is applied.
        SimpleHTMLEditorKit kit = ((SimpleHTMLEditorKit) editorPane.getEditorKit());
        // Only the character at the selection start decides the case; later characters in the
        // selection are not examined.
        AttributeSet currentattr =  ((HTMLDocument) editorPane.getDocument()).getCharacterElement(editorPane.getSelectionStart()).getAttributes();
                
        AttributeSet attr = kit.getInputAttributes();
        boolean setItalic = !StyleConstants.isItalic(attr);
        // For example, when the first character is not italic and the input attributes are italic,
        // setItalic ends false; when the first character is italic, it is false regardless of the
        // input state.
        if (StyleConstants.isItalic(currentattr)) {
            if (setItalic) {
                setItalic = false;
            }
        }
        updateSelection(editorPane, setItalic);
    }
    
    @Override
    protected void doActionPerformedOnCurrentInputStyle(StyledEditorKit kit, String actionCommand)
    {
        boolean setItalic;
        // Italic counts as off when undefined, so the first toggle gives true; a defined value is
        // cast to Boolean and inverted.
        if (kit.getInputAttributes().isDefined(StyleConstants.Italic))
        {
            setItalic = !(Boolean) kit.getInputAttributes().getAttribute(StyleConstants.Italic);
            kit.getInputAttributes().removeAttribute(StyleConstants.Italic);
        }
        else
        {
            setItalic = true;
        }
        kit.getInputAttributes().addAttribute(StyleConstants.Italic, setItalic);
    }
    
    @Override
    protected void doActionPerformedOnCell(mxICell cell, String actionCommand)
    {
        toggleCellStyle(cell);
    }

    @Override
    protected void doActionPerformedOnCellAndUpdateSelection(mxICell cell, JEditorPane editorPane,
        String actionCommand)
    {
        boolean italic = toggleCellStyle(cell);
        updateSelection(editorPane, italic);
    }
    
    /**
     * Returns the italic state after the flip, which the whole-text path then copies onto the
     * selection.
     */
    private boolean toggleCellStyle(mxICell cell)
    {
        String styleString = (String) getStyle(cell, mxConstants.STYLE_FONTSTYLE);
        
        // A missing style leaves 0, and an unparsable one logs a warning and also leaves 0; in
        // both cases the italic bit is set and true is returned.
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
        // Testing with a mask leaves bold and other bits out of the decision, so a style holding
        // only the bold bit counts as not italic.
        boolean italic = (styleInt & mxConstants.FONT_ITALIC) == mxConstants.FONT_ITALIC;
        
        final int newVal;
        if (italic) // toggle
            newVal = styleInt & ~mxConstants.FONT_ITALIC;
        else
            newVal = styleInt | mxConstants.FONT_ITALIC;
        // Only the italic bit differs between styleInt and newVal, so the other font style bits
        // are written back unchanged.
        setStyle(cell, mxConstants.STYLE_FONTSTYLE, String.valueOf(newVal));
        
        return !italic;
    }
    
    private void updateSelection(final JEditorPane editorPane, boolean italic)
    {
        final SimpleAttributeSet sas = new SimpleAttributeSet();
        StyleConstants.setItalic(sas, italic);
        // With replace false, the italic attribute is merged into the selected characters without
        // dropping their other attributes.
        setCharacterAttributes(editorPane, sas, false);
    }

}
