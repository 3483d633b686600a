package com.callavo.gaia.printing.service.printable;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.pascal.services.editor.IPainter;

/**
 * Printable implementation for printing a graph created createPainter() within IEditorComponent.
 * Note that the IPainter implementation is lazily loaded when requested.
 */
public class GraphPrintable extends AbstractPainterPrintable {

    /** The graph. */
    private transient IPainter graphPainter;

    /**
     * Constructor.
     * @param editorComp input parameter - EditorComp instance
     */
    public GraphPrintable(final IEditorComponent editorComp) {
        super(editorComp);
    }

    @Override
    protected final IPainter getPainter() {
        // The whole-graph painter is created on first use and shared by every size query and
        // paint.
        if (graphPainter == null) {
            graphPainter =  getEditorComp().createPainter(true, false);
        }
        return graphPainter;
    }
}
