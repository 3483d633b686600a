package com.callavo.gaia.printing.service.printable;

import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.pascal.services.editor.IPainter;

import java.util.List;

/**
 * Printable implementation for printing a Floating Idea and its descendants.
 */
public class FloatingIdeaPrintable extends AbstractPainterPrintable {

    /** The floating idea. */
    private final transient mmFloatingIdeaCell floatingIdea;
    /** Floating Idea painter instance. */
    private transient IPainter floatingIdeaPainter;

    /**
     * Constructor.
     * @param editorComp input parameter - EditorComp instance
     * @param floatingIdea input parameter - the floating idea to be printed
     */
    public FloatingIdeaPrintable(final IEditorComponent editorComp, final mmFloatingIdeaCell floatingIdea) {
        super(editorComp);
        this.floatingIdea = floatingIdea;
    }

    @Override
    protected final IPainter getPainter() {
        // The painter is built once and reused, so later changes to the idea's subtree don't reach
        // it.
        if (floatingIdeaPainter == null) {
            List<Object> list = mmUtils.getDescendants(floatingIdea, true, true, true);
            // The idea itself is appended to its descendants, so it is printed together with its
            // whole subtree.
            list.add(floatingIdea);
            floatingIdeaPainter = getEditorComp().createPainter(list, true, false);
        }
        return floatingIdeaPainter;
    }
}
