package com.callavo.gaia.printing.service.printable;

import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.pascal.services.editor.IPainter;

import java.util.List;

/**
 * Printable implementation for printing a main branch and its descendants.
 */
public class MainBranchPrintable extends AbstractPainterPrintable {

    /** mmIStructureCell instance. */
    private final transient mmIStructureCell mainBranch;
    /** Painter instance. */
    private transient IPainter mainBranchPainter;

    /**
     * Constructor.
     * @param editorComp input parameter - editor instance
     * @param mainBranch input parameter - The main branch to be printed
     */
    public MainBranchPrintable(final IEditorComponent editorComp, final mmIStructureCell mainBranch) {
        super(editorComp);
        this.mainBranch = mainBranch;
    }

    @Override
    protected final IPainter getPainter() {
        // The painter is built once and reused, so later edits to the branch aren't reflected.
        if (mainBranchPainter == null) {
            // the branch is painted together with its parent structure
            List<Object> list = mmUtils.getDescendants(mainBranch, true, true, true);
            // The list returned by getDescendants is modified here, and the parent structure is
            // added so the branch prints attached to it.
            list.add(mainBranch.getParentStructure());
            mainBranchPainter =  getEditorComp().createPainter(list, true, false);
        }
        return mainBranchPainter;
    }
}
