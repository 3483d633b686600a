/*
 * Drives a real window with the mouse to check two things: dragging from an idea's side handle
 * adds a branch under that idea, and the same drag with Shift held adds a box branch. A fresh
 * canvas is opened before each test, and its window is disposed of after.
 */
package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.model.mxGraphModel;

/** Build a map on the canvas by dragging branches out of an idea's target handle. */
class BuildMapTest {

    private Canvas canvas;

    @BeforeEach
    void open() throws Exception {
        canvas = new Canvas();
    }

    @AfterEach
    void close() throws Exception {
        canvas.close();
    }

    private List<Object> branches() throws Exception {
        // Runs on the event thread and collects branch cells at any depth of the model into a new
        // list.
        return canvas.edt(() -> new java.util.ArrayList<Object>(mxGraphModel.filterDescendants(canvas.model, c -> c instanceof mmBranchCell)));
    }

    @Test
    void dragBranchesOutOfTheTarget() throws Exception {
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties("Plan"), 250, 250, 120, 60));
        canvas.idle();
        canvas.drawBranch(idea, 60);
        List<Object> made = branches();
        assertEquals(1, made.size());
        // The first drag ends 60 pixels lower than it starts, and the one new branch hangs off the
        // idea.
        assertEquals(idea, ((mmBranchCell) made.get(0)).getParentCell());

        // with Shift held the drag makes a box branch
        canvas.robot.keyPress(KeyEvent.VK_SHIFT);
        canvas.drawBranch(idea, -90);
        canvas.robot.keyRelease(KeyEvent.VK_SHIFT);
        // After the second drag, which ends 90 pixels higher, there are two branches and exactly
        // one box branch.
        assertEquals(2, branches().size());
        assertEquals(1, canvas.edt(() -> mxGraphModel.filterDescendants(canvas.model, c -> c instanceof mmBranchBoxCell).size()));
    }
}
