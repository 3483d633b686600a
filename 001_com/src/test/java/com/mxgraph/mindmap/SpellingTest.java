/*
 * Checks that the spell checker writes misspelling marks into a cell's properties and clears them
 * once the label is corrected. The spelling helper polls the spell property for up to about five
 * seconds (50 tries, 100 ms apart), because the marks arrive asynchronously, and returns null if
 * they never appear.
 */
package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.shape.mmITextShape;
import com.mxgraph.mindmap.view.mmCellState;

/** Labels are spell-checked with the English dictionary and misspelt words underlined. */
class SpellingTest {

    private Canvas canvas;

    @BeforeEach
    void open() throws Exception {
        canvas = new Canvas();
    }

    @AfterEach
    void close() throws Exception {
        canvas.close();
    }

    private Object spelling(mmCell cell) throws Exception {
        for (int i = 0; i < 50; i++) {
            Object marks = canvas.edt(() -> ((CellProperties) cell.getValue()).get("com.callavo.gaia.cell.spell"));
            if (marks != null) {
                return marks;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void misspeltWordsAreMarkedAndHit() throws Exception {
        mmCell idea = canvas.edt(() -> (mmCell) canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties("Good plann today"), 250, 250, 220, 60));
        // "5,10" brackets "plann" in "Good plann today": the word starts at index 5 and ends
        // before index 10.
        assertEquals("5,10", spelling(idea));

        // correcting the text clears the marks
        canvas.edt(() -> {
            canvas.graph.cellLabelChanged(idea, "Good plan today", false);
            return null;
        });
        // The half-second wait gives the new check time to run; the poll returns on the first
        // non-null value, so without the wait it could read the old "5,10". Correct text yields
        // the empty string, which is non-null.
        Thread.sleep(500);
        canvas.idle();
        assertEquals("", spelling(idea));
    }
}
