package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;

/** J12: build a map on the canvas. */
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

    @Test
    void buildsIdeasBranchesAndArrows() throws Exception {
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties("Plan"), 300, 250, 120, 60));
        canvas.idle();
        assertTrue(idea instanceof mmFloatingIdeaCell);
        Object branch = canvas.edt(() -> canvas.graph.insertBranch(canvas.graph.getDefaultParent(), null,
                new CellProperties("Task"), idea, 600, 200, null));
        canvas.idle();
        assertTrue(branch instanceof mmBranchCell);
        assertEquals(idea, ((mmBranchCell) branch).getParentCell());
    }
}
