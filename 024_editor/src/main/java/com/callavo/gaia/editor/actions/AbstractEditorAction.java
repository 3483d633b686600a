package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.ThemeSettings;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxCell;

/**
 * A change of an editor's map, run through {@link IEditorComponent#runAction}.
 */
public abstract class AbstractEditorAction {

    /** Whether the action can be offered for this editor now. */
    public boolean isEnabled(IEditorComponent editor) {
        return !getGraph(editor).isReadOnly();
    }

    /** @return what the action made (a new cell, ...), or null */
    public abstract Object run(IEditorComponent editor);

    protected static mmGraph getGraph(IEditorComponent editor) {
        return (mmGraph) editor.getGraphComponent().getGraph();
    }

    /** Gives a new cell the style its map's theme has for it. */
    protected static void applyTheme(IEditorComponent editor, Object cell) {
        ThemeSettings theme = editor.getGraphComponent().getThemeSettings();
        String style = theme == null || !(cell instanceof mxCell) ? null : theme.getStyleForCell((mxCell) cell);
        if (style != null) {
            getGraph(editor).getModel().setStyle(cell, style);
        }
    }

    /** The cell carrying a structure's label and properties: a box branch's box, else the cell itself. */
    protected static Object getLabelCell(Object cell) {
        return cell instanceof mmICell ? PropertyUtilities.getDelegatePropertiesCell((mmICell) cell) : cell;
    }

    /** The cell new child branches of a structure start at: a floating idea, or the end of a branch. */
    protected static Object getBranchSource(mmIStructureCell parent) {
        return parent instanceof mmBranchCell ? ((mmBranchCell) parent).getTerminal(false) : parent;
    }

    protected static void setStyle(IEditorComponent editor, Object cell, String key, String value) {
        getGraph(editor).setCellStyles(key, value, new Object[] { cell });
    }
}
