package com.callavo.gaia.printing.service.printable;

import com.mxgraph.mindmap.model.mmCell;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.pascal.services.editor.IPainter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Printable implementation for printing a the current selection.
 */
public class SelectionPrintable extends AbstractPainterPrintable {

    /** The selected list of cells. */
    private transient Collection<Object> cells = new ArrayList<Object>();
    /** The selection painter instance. */
    private transient IPainter selectionPainter;

    /**
     * Constructor.
     * @param editorComp input parameter - EditorComp instance.
     * @param cells input parameter - The cells that make up the selection
     */
    public SelectionPrintable(final IEditorComponent editorComp, final List<mmCell> cells) {
        super(editorComp);
        //Have to go through cells collection to make sure source
        //and target of each edge is printed
        for (mmCell cell : cells) {
            //If the cell is a edge make sure source is added to the collection
            if (cell.isEdge() && !this.cells.contains(cell.getSource())) {
                this.cells.add(cell.getSource());
            }
            this.cells.add(cell);
            //If the cell is a edge make sure target is added to the collection
            if (cell.isEdge() && !this.cells.contains(cell.getTarget())) {
                this.cells.add(cell.getTarget());
            }
        }
    }

    @Override
    protected final IPainter getPainter() {
        if (selectionPainter == null) {
            // The painter uses the copied collection, so changes to the caller's list after
            // construction don't affect it.
            selectionPainter = getEditorComp().createPainter(this.cells, true, false);
        }
        return selectionPainter;
    }
}
