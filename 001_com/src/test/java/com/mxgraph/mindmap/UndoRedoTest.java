/*
 * Checks the editor's undo manager against the number of branch cells in the model, as counted by
 * the branches helper. One test draws a branch by mouse, undoes and redoes it, then inserts
 * another branch inside a preview that ends without commit, and expects both the branch count and
 * the undo history to be as before. The other test commits a preview whose only edit was undone
 * inside it, and expects the next undo to remove the idea inserted before the preview.
 */
package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.util.mmUndoManager;
import com.mxgraph.model.mxGraphModel;

/** Undo and redo of a drawn branch, and a preview that is rolled back. */
class UndoRedoTest {

    private Canvas canvas;

    @BeforeEach
    void open() throws Exception {
        canvas = new Canvas();
    }

    @AfterEach
    void close() throws Exception {
        canvas.close();
    }

    private int branches() throws Exception {
        // Counts every mmBranchCell anywhere in the model, not only direct children of the default
        // parent.
        return canvas.edt(() -> mxGraphModel.filterDescendants(canvas.model, c -> c instanceof mmBranchCell).size());
    }

    @Test
    void undoRedoAndPreview() throws Exception {
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties("Plan"), 250, 250, 120, 60));
        canvas.idle();
        canvas.drawBranch(idea, 60);
        assertEquals(1, branches());

        mmUndoManager undo = canvas.component.getUndoManager();
        canvas.edt(() -> { undo.undo(); return null; });
        assertEquals(0, branches());
        canvas.edt(() -> { undo.redo(); return null; });
        assertEquals(1, branches());

        // a preview's edits are rolled back when it ends without commit; the history is as before
        canvas.edt(() -> {
            // Inside the preview the inserted "Try" branch is in the model at once, bringing the
            // count to 2, until endPreview decides its fate.
            undo.startPreview();
            canvas.graph.insertBranch(canvas.graph.getDefaultParent(), null, new CellProperties("Try"), idea, 600, 400, null);
            return null;
        });
        assertEquals(2, branches());
        // Ending without commit rolls back "Try", so the count returns to 1; the undo that follows
        // then removes the drawn branch, which shows the preview left no entry of its own in the
        // history.
        canvas.edt(() -> { undo.endPreview(false); return null; });
        assertEquals(1, branches());
        canvas.edt(() -> { undo.undo(); return null; });
        assertEquals(0, branches());
    }

    @Test
    void committedPreviewKeepsOnlyEditsNotUndone() throws Exception {
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties("Plan"), 250, 250, 120, 60));
        mmUndoManager undo = canvas.component.getUndoManager();
        // a branch added and undone in a preview, then the preview committed
        canvas.edt(() -> {
            undo.startPreview();
            canvas.graph.insertBranch(canvas.graph.getDefaultParent(), null, new CellProperties("Try"), idea, 600, 400, null);
            // The undo inside the preview takes back "Try" before the commit, so the committed
            // preview holds no remaining edits.
            undo.undo();
            undo.endPreview(true);
            return null;
        });
        assertEquals(0, branches());
        // the next undo takes back the idea, the edit before the preview
        canvas.edt(() -> { undo.undo(); return null; });
        // The idea is gone from the model, so the committed preview put nothing into the history
        // ahead of it.
        assertFalse(canvas.edt(() -> canvas.model.contains(idea)));
    }
}
