package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmCell;

/** J13: edit a label in place with the rich-text editor. */
class EditLabelTest {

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
    void typedBoldTextIsStoredAsTheLabel() throws Exception {
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties(""), 250, 250, 120, 60));
        canvas.idle();
        canvas.click(canvas.screen(idea), 2);
        assertTrue(canvas.edt(() -> canvas.component.isEditing()));
        canvas.key(KeyEvent.VK_H);
        canvas.key(KeyEvent.VK_I);
        canvas.key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
        canvas.key(KeyEvent.VK_CONTROL, KeyEvent.VK_B);
        canvas.key(KeyEvent.VK_ENTER);

        assertEquals(false, canvas.edt(() -> canvas.component.isEditing()));
        assertEquals("hi", canvas.edt(() -> ((mmCell) idea).getPropertyString("com.callavo.gaia.cell.text")).trim());
        HTMLLabel html = (HTMLLabel) canvas.edt(() -> ((mmCell) idea).getProperty("com.callavo.gaia.entities.HTMLLabel"));
        assertTrue(html.getHTML().contains("<b>") || html.getHTML().contains("bold"), html.getHTML());
    }
}
