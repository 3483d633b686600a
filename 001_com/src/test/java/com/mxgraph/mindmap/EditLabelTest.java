/*
 * Drives the in-place label editor through the robot: double-click an idea, type, format, press
 * Enter, then check the stored plain text and HTML label. The first test also counts dark pixels
 * inside the idea to show the label is painted, and reopens the editor to check that no style
 * sheet text appears. The second test checks that bold from the idea's own style reaches typed
 * text.
 */
package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.gaia.entities.HTMLLabel;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.swing.view.mmGenericCellEditor;

/** Edit a label in place with the rich-text editor. */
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
        // The label starts empty, so the typed letters make up the whole label.
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties(""), 250, 250, 120, 60));
        canvas.idle();
        canvas.click(canvas.screen(idea), 2);
        assertTrue(canvas.edt(() -> canvas.component.isEditing()));
        canvas.key(KeyEvent.VK_H);
        canvas.key(KeyEvent.VK_I);
        // Control+A selects both letters, and Control+B then makes them bold.
        canvas.key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
        canvas.key(KeyEvent.VK_CONTROL, KeyEvent.VK_B);
        canvas.key(KeyEvent.VK_ENTER);

        // Enter has ended editing, rather than adding a line to the text.
        assertEquals(false, canvas.edt(() -> canvas.component.isEditing()));
        assertEquals("hi", canvas.edt(() -> ((mmCell) idea).getPropertyString("com.callavo.gaia.cell.text")).trim());
        HTMLLabel html = (HTMLLabel) canvas.edt(() -> ((mmCell) idea).getProperty("com.callavo.gaia.entities.HTMLLabel"));
        // Either a b tag or a bold style passes; the HTML is shown as the failure message.
        assertTrue(html.getHTML().contains("<b>") || html.getHTML().contains("bold"), html.getHTML());
        // the stored label is drawn: its text puts dark ink inside the idea
        Rectangle bounds = canvas.edt(() -> canvas.graph.getView().getState(idea).getRectangle());
        Point centre = canvas.screen(idea);
        // The view rectangle supplies the size, and its position is replaced by the screen centre
        // so the capture covers the idea on screen.
        bounds.setLocation(centre.x - bounds.width / 2, centre.y - bounds.height / 2);
        // Shrinking by 8 on every side keeps the border out; 120x60 becomes 104x44.
        bounds.grow(-8, -8);
        BufferedImage shot = canvas.robot.createScreenCapture(bounds);
        int ink = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                Color c = new Color(shot.getRGB(x, y));
                // A pixel counts as ink only when its brightest channel is under 160, so a
                // saturated colour with one bright channel does not count.
                ink += Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())) < 160 ? 1 : 0;
            }
        }
        // More than ten ink pixels show that text was drawn.
        assertTrue(ink > 10, "ink pixels: " + ink);
        // edited again, the editor holds the label alone, with no style sheet text
        canvas.click(centre, 2);
        String editing = canvas.edt(() -> ((mmGenericCellEditor) canvas.component.getCellEditor()).getCurrentValue());
        // font-family in the edited value would mean style sheet rules had been pulled into the
        // label.
        assertFalse(editing.contains("font-family"), editing);
    }

    @Test
    void newLabelKeepsBoldCombinedWithUnderline() throws Exception {
        // the idea's style is bold with underline (1 + 4)
        Object idea = canvas.edt(() -> canvas.graph.insertFloatingIdea(canvas.graph.getDefaultParent(), null,
                new CellProperties(""), 250, 250, 120, 60, "rounded=true;fillColor=white;strokeWidth=2;fontStyle=5"));
        canvas.idle();
        canvas.click(canvas.screen(idea), 2);
        canvas.key(KeyEvent.VK_H);
        canvas.key(KeyEvent.VK_I);
        canvas.key(KeyEvent.VK_ENTER);

        HTMLLabel html = (HTMLLabel) canvas.edt(() -> ((mmCell) idea).getProperty("com.callavo.gaia.entities.HTMLLabel"));
        // No bold shortcut was pressed, so bold here can only come from the idea's style.
        assertTrue(html.getHTML().contains("<b>") || html.getHTML().contains("bold"), html.getHTML());
    }
}
