/*
 * Drives a MapCommentsController directly, without an OSGi framework, on a new map with two
 * floating ideas: Left at x 100 and Right at x 700. A listener copies each list of shown bubbles
 * and each selection into fields, and the steps check those fields. Three comments are attached
 * and laid out beside their cells. They are then edited by clicks, walked by date with next and
 * previous actions, and deleted one at a time and then all at once. Mouse presses go straight to
 * the controller's handler.
 */
package com.callavo.gaia.mapcomments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.callavo.chaos.internationalization.impl.I18nService;
import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.entities.Comment;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.mapcomments.actions.CommentAction;
import com.callavo.gaia.mapcomments.actions.CommentActionListener;
import com.callavo.gaia.model.properties.CellProperties;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmGraph;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

/**
 * Comments beside their cells, added, edited, deleted, and walked in date order. Comments are licensed: the test
 * builds the controller that the licensed start builds.
 */
class MapCommentsTest {

    private final List<CommentBubble> shown = new ArrayList<CommentBubble>();
    private CommentBubble selected;

    @Test
    void commentsOnAMap() throws Exception {
        File folder = Files.createTempDirectory("comments").toFile();
        System.setProperty("osgi.instance.area", folder.getPath());
        // With no framework running, the icon library and preferences service are put into
        // ServiceManager before the map is built.
        ServiceManager.setIconManager(new IconLibrary(new File(folder, "icons")));
        ServiceManager.setPreferencesService(new PreferencesService(new FileAccessService()));
        EditorComponent editor = new MapFiles(null, new ActionManager()).newMap();
        JFrame frame = new JFrame();
        // addNotify creates the frame's native resources and validate lays out the editor without
        // showing the frame, so the viewport gets a real size.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(editor);
            frame.setSize(1000, 700);
            frame.addNotify();
            frame.validate();
        });
        EditorManager editors = new EditorManager();
        editors.addEditorComponent(editor);
        mmGraph graph = (mmGraph) editor.getGraphComponent().getGraph();
        mmCell left = (mmCell) graph.insertFloatingIdea(graph.getDefaultParent(), null, new CellProperties("Left"), 100, 200, 120, 60);
        mmCell right = (mmCell) graph.insertFloatingIdea(graph.getDefaultParent(), null, new CellProperties("Right"), 700, 200, 120, 60);

        MapCommentsController comments = new MapCommentsController(editors, new I18nService("en_GB"));
        comments.addActionListener(new CommentActionListener() {
            public void commentsChanged(List<CommentBubble> bubbles) {
                shown.clear();
                shown.addAll(bubbles);
            }

            public void selectionChanged(CommentBubble bubble) {
                selected = bubble;
            }
        });
        comments.setActive(true);
        // Right gets two comments and Left one. The 5 ms pauses keep the three creation times
        // apart, so the date order is Left, Right, Right.
        for (mmCell cell : new mmCell[] { left, right, right }) {
            comments.attachToCell(cell);
            Thread.sleep(5);
        }
        assertEquals(3, shown.size());
        Graphics2D g = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_ARGB).createGraphics();
        g.setClip(0, 0, 1000, 700);
        comments.paint(g);
        int width = editor.getGraphComponent().getViewport().getViewRect().width;
        for (CommentBubble bubble : shown) {
            // Left's bubbles sit 5 pixels from the viewport's left edge and Right's 5 pixels from
            // its right edge; with a view 980 wide and a bubble 200 wide, x is 775. A difference
            // of 1 is allowed.
            assertEquals(bubble.getGroup().getCell() == left ? 5 : width - bubble.getWidth() - 5, bubble.getX(), 1);
        }

        // hidden comments take no clicks
        CommentBubble first = bubbleOf(left);
        comments.setActive(false);
        // A press 10 pixels into the left bubble's body while comments are inactive must select
        // nothing.
        press(comments, editor, first.getDrawX() + 10, first.getDrawY());
        assertFalse(comments.hasSelection());
        comments.setActive(true);

        // edit: a click on the body opens the editor, the next click elsewhere keeps the text
        press(comments, editor, first.getDrawX() + 10, first.getDrawY());
        // The comment editor is the first JScrollPane among the graph control's children, and its
        // view is the text area.
        JTextArea text = (JTextArea) ((JScrollPane) find(editor.getGraphComponent().getGraphControl())).getViewport().getView();
        text.setText("Edited");
        // (500, 600) is off both bubbles. This press ends the edit, and the text lands in Left's
        // first Comment property.
        press(comments, editor, 500, 600);
        assertEquals("Edited", ((Comment) PropertyUtilities.getPropertyList(left, "").get(0)).getText());

        // next and previous walk the comments by date, round the ends
        CommentAction next = new CommentAction(CommentAction.Kind.NEXT, comments);
        CommentAction previous = new CommentAction(CommentAction.Kind.PREVIOUS, comments);
        // Trace by date: next goes to Left's comment, the earliest, then next goes to Right's
        // first. Previous goes back to Left's, then round the start to Right's second, the latest,
        // so its date exceeds the recorded one.
        next.runAction();
        assertSame(left, selected.getGroup().getCell());
        next.runAction();
        long second = selected.getComment().getDateTime();
        previous.runAction();
        previous.runAction();
        assertTrue(selected.getComment().getDateTime() > second);

        // DELETE removes the selected comment, Right's second, so Right keeps one; DELETE_ALL then
        // empties both cells.
        new CommentAction(CommentAction.Kind.DELETE, comments).runAction();
        assertEquals(1, PropertyUtilities.getPropertyList(right, "").size());
        new CommentAction(CommentAction.Kind.DELETE_ALL, comments).runAction();
        assertTrue(PropertyUtilities.getPropertyList(left, "").isEmpty());
        assertTrue(PropertyUtilities.getPropertyList(right, "").isEmpty());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private CommentBubble bubbleOf(mmCell cell) {
        for (CommentBubble bubble : shown) {
            if (bubble.getGroup().getCell() == cell) {
                return bubble;
            }
        }
        return null;
    }

    /**
     * Builds a single-click button 1 press at (x, y) on the graph control and hands it to the
     * controller without the event queue.
     */
    private static void press(MapCommentsController comments, EditorComponent editor, int x, int y) {
        comments.handleMousePressed(new MouseEvent(editor.getGraphComponent().getGraphControl(), MouseEvent.MOUSE_PRESSED,
                0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static Object find(Container container) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JScrollPane) {
                return child;
            }
        }
        return null;
    }
}
