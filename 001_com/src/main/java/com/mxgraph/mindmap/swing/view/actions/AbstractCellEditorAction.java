/*
 * Routes a formatting command from a cell editor to one of four targets, chosen from the editor
 * pane's selection and text length: the cell style together with the highlighted text, only the
 * highlighted text, only the cell style, or the attributes used for text typed next. Subclasses
 * supply the behaviour for each target and a display name. This base class owns the choice of
 * target, the text reload after a selection is restyled, and helpers that read and write one cell
 * style key through the editor's graph component. Events from any source other than an
 * mmGenericCellEditor are logged and otherwise ignored.
 */
package com.mxgraph.mindmap.swing.view.actions;

import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxCellState;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.StyledEditorKit;

import org.apache.log4j.Logger;

public abstract class AbstractCellEditorAction extends StyledEditorKit.StyledTextAction
{
    private static final long serialVersionUID = -5118865380083889399L;

    private static final Logger LOGGER = Logger.getLogger(BoldAction.class);

    /**
     * Editor whose editing cell and graph component every action reads and writes; it is
     * transient, so it is not serialized with the action.
     */
    private final transient mmGenericCellEditor cellEditor;

    public AbstractCellEditorAction(final String name, final mmGenericCellEditor editor)
    {
        super(name);
        this.cellEditor = editor;
    }
    
    protected abstract String getToString();
    
    protected abstract void doActionPerformedOnSelection(final JEditorPane editorPane,
        final String actionCommand);
    
    protected abstract void doActionPerformedOnCurrentInputStyle(final StyledEditorKit kit,
        final String actionCommand);
    
    protected abstract void doActionPerformedOnCell(final mxICell cell, final String actionCommand);
    
    protected abstract void doActionPerformedOnCellAndUpdateSelection(final mxICell cell,
        final JEditorPane editorPane, final String actionCommand);

    /**
     * Each subclass reports its own short name, such as "Bold", through getToString, which the
     * warning log also uses.
     */
    @Override
    public final String toString()
    {
        return getToString();
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // Ordinary Swing dispatch passes false, so the editor is always asked to refresh after an
        // input-attribute change.
        actionPerformed(event, false);
    }

    /**
     * supressForIME only matters in the no-selection branch for longer text, where true skips the
     * refreshTextOnNextEdit call; the other three branches ignore it.
     */
    public final void actionPerformed(final ActionEvent event, final boolean supressForIME)
    {
        if (event.getSource() instanceof mmGenericCellEditor)
        {
            final JEditorPane editorPane = (JEditorPane) ((mmGenericCellEditor) event.getSource())
                    .getEditor();

            final String selection = editorPane.getSelectedText();
            final int selectionStart = editorPane.getSelectionStart();
            final int selectionEnd = editorPane.getSelectionEnd();

            // getSelectedText gives null when there is no selection, so both null and an empty
            // string count as nothing highlighted.
            if (selection != null && !"".equals(selection)) // highlighted selection exists
            {
                // A selection that starts at offset 0 or 1 and reaches the document end counts as
                // the whole text: with length 10, a selection 1..10 takes this branch, while 2..10
                // goes to the selection-only branch.
                if (selectionStart <= 1
                        && selectionEnd >= editorPane.getDocument().getLength())
                {
                    doActionPerformedOnCellAndUpdateSelection((mxICell) cellEditor.getEditingCell(), editorPane,
                            event.getActionCommand());

                    // Reload the text and restore the selection
                    editorPane.setText(editorPane.getText());
                    // setText rebuilds the document and loses the selection, so the offsets
                    // captured before the action are put back afterwards.
                    editorPane.setSelectionStart(selectionStart);
                    editorPane.setSelectionEnd(selectionEnd);
                }
                else
                {
                    doActionPerformedOnSelection(editorPane, event.getActionCommand());

                    // Reload the text and restore the selection
                    editorPane.setText(editorPane.getText());
                    editorPane.setSelectionStart(selectionStart);
                    editorPane.setSelectionEnd(selectionEnd);
                }
            }
            else // no highlighted text
            {
                // With no highlight, a document of length 0 or 1 counts as empty, so the command
                // goes to the cell's own style instead of the input attributes.
                if (editorPane.getDocument().getLength() <= 1)
                {
                    doActionPerformedOnCell((mxICell) cellEditor.getEditingCell(), event.getActionCommand());
                }
                else
                {
                    doActionPerformedOnCurrentInputStyle((StyledEditorKit) editorPane.getEditorKit(),
                            event.getActionCommand());

                    // Unless suppressed, the editor is asked to refresh its text on the next edit
                    // after the input attributes have changed.
                    if (!supressForIME)
                    {
                        cellEditor.refreshTextOnNextEdit();
                    }
                }
            }
        }
        else
        {
            LOGGER.warn("[" + getToString() + "] unknown source=" + event.getSource());
        }
    }
    
    protected final mmGenericCellEditor getCellEditor()
    {
        return cellEditor;
    }
    
    /**
     * Prefers the resolved style of the cell's view state and falls back to parsing the cell's own
     * style string when the view has no state for it; returns null when the key is absent.
     */
    protected final Object getStyle(final mxICell cell, final String key)
    {
        final mxCellState state = getCellEditor().getGraphComponent().getGraph().getView().getState(cell);
        final Map<String, Object> style = state == null
                ? mmUtils.convertStyleToMap(cell.getStyle())
                : state.getStyle();
        return style.get(key);
    }

    /**
     * Writes one key for this single cell through the graph component rather than editing the
     * style string here.
     */
    protected final void setStyle(final mxICell cell, final String key, final String value)
    {
        getCellEditor().getGraphComponent().setCellStyleStrings(key, value, new Object[] { cell });
    }
    
}
