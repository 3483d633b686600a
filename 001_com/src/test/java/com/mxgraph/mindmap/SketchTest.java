/*
 * Exercises the sketch handler on a live canvas: rectangles are drawn with real mouse drags
 * through the robot, undo and redo are queried, and switching sketching off is expected to leave
 * exactly one plugin cell and one sketch cell in the model. A separate test runs the text cell
 * editor on its own to check that editing does not move a text shape's bounds. Another test
 * deletes a hovered, selected shape and paints each SketchView into an off-screen image, passing
 * as long as painting throws nothing. The sketchRectangle helper is shared by two tests and
 * returns the screen point where its rectangle starts.
 */
package com.mxgraph.mindmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.callavo.pascal.sketch.SketchMode;
import com.callavo.pascal.sketch.handler.SketchHandler;
import com.callavo.pascal.sketch.model.SketchChild;
import com.callavo.pascal.sketch.ui.SketchCellEditor;
import com.callavo.pascal.sketch.ui.SketchView;
import com.mxgraph.mindmap.model.mmPluginCell;
import com.mxgraph.mindmap.model.mmSketchCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.util.mxPoint;

/** Sketch rectangles in the draw region, undo one, and finish into a sketch cell. */
class SketchTest {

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
    void sketchUndoAndFinish() throws Exception {
        SketchHandler sketch = canvas.component.getSketchHandler();
        Point origin = sketchRectangle(sketch);
        // The second drag starts 120 units below the first origin, past the first rectangle's
        // 80-unit height, so it draws a new rectangle instead of touching the first.
        canvas.drag(new Point(origin.x + 20, origin.y + 120), new Point(origin.x + 160, origin.y + 200));
        assertTrue(canvas.edt(() -> sketch.canUndo()));
        canvas.edt(() -> {
            sketch.undo();
            return null;
        });
        // After one undo, the first rectangle can still be undone and the second can be redone, so
        // both must hold.
        assertTrue(canvas.edt(() -> sketch.canUndo() && sketch.canRedo()));

        canvas.edt(() -> {
            // Disabling the handler ends sketching and commits what was drawn; both counts below
            // are taken over the whole model with filterDescendants.
            sketch.setEnabled(false);
            return null;
        });
        assertFalse(sketch.isEnabled());
        assertEquals(1, canvas.edt(() -> mxGraphModel.filterDescendants(canvas.model, c -> c instanceof mmPluginCell).size()));
        // the undone rectangle is not kept
        assertEquals(1, canvas.edt(() -> mxGraphModel.filterDescendants(canvas.model, c -> c instanceof mmSketchCell).size()));
    }

    @Test
    void editedTextKeepsItsPlace() throws Exception {
        SketchChild text = new SketchChild();
        text.setTool(SketchMode.TEXT);
        text.setFont("Dialog", Font.PLAIN, 24);
        text.setStroke(Color.BLACK);
        // The text shape sits at (100, 80) and is 200 by 40; editing at scale 2.0 from origin (0,
        // 0) must leave x and y where they were, within 0.01.
        text.setBounds(new Rectangle2D.Double(100, 80, 200, 40));
        Rectangle2D after = canvas.edt(() -> {
            SketchCellEditor editor = new SketchCellEditor();
            // An empty text-entry listener is attached before editing starts; this test checks
            // only the bounds afterwards.
            editor.addtextEntryListener((stopped, child) -> { });
            editor.startEditing(text, new mxPoint(0, 0), 2.0);
            editor.stopEditing();
            return text.getBounds();
        });
        assertEquals(100, after.getX(), 0.01);
        assertEquals(80, after.getY(), 0.01);
    }

    @Test
    void deletingTheHoveredShapeStillPaints() throws Exception {
        SketchHandler sketch = canvas.component.getSketchHandler();
        Point origin = sketchRectangle(sketch);
        canvas.edt(() -> {
            sketch.setSketchMode(SketchMode.SELECT);
            return null;
        });
        // hover the rectangle, click it to select it, and hover it again
        canvas.robot.mouseMove(origin.x + 50, origin.y + 30);
        // The click at (60, 40) from the origin falls inside the 120 by 80 rectangle, which
        // selects it in SELECT mode.
        canvas.click(new Point(origin.x + 60, origin.y + 40), 1);
        canvas.robot.mouseMove(origin.x + 50, origin.y + 30);
        canvas.idle();
        canvas.edt(() -> {
            // The shape removed here was both hovered and selected; each SketchView child of the
            // graph control is then painted into a 900 by 700 image, and the test fails only if
            // painting throws once that shape is gone.
            sketch.doDelete();
            for (Component c : canvas.component.getGraphControl().getComponents()) {
                if (c instanceof SketchView) {
                    Graphics2D g = new BufferedImage(900, 700, BufferedImage.TYPE_INT_ARGB).createGraphics();
                    c.paint(g);
                    g.dispose();
                }
            }
            return null;
        });
    }

    /** Switches sketching on and draws a rectangle from the returned screen point by (120, 80). */
    private Point sketchRectangle(SketchHandler sketch) throws Exception {
        canvas.edt(() -> {
            sketch.setEnabled(true);
            sketch.setSketchMode(SketchMode.RECTANGLE);
            return null;
        });
        canvas.idle();
        Point origin = canvas.edt(() -> {
            // inside the draw region: 400 x 300 units, centred, 100 units below the top of the view
            java.awt.Rectangle view = canvas.component.getGraphControl().getVisibleRect();
            // The start point lies 150 units left of the view's centre and 150 below its top, so
            // the 120 by 80 rectangle spans centre-150 to centre-30 across and 150 to 230 down,
            // inside the region described above.
            Point p = new Point((int) view.getCenterX() - 150, view.y + 150);
            // Robot moves need screen coordinates, so the point is converted from graph-control
            // coordinates before it is returned.
            SwingUtilities.convertPointToScreen(p, canvas.component.getGraphControl());
            return p;
        });
        canvas.drag(origin, new Point(origin.x + 120, origin.y + 80));
        return origin;
    }
}
