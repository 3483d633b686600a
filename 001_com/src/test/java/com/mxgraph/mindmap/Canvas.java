/*
 * Builds a mind map editor on the Swing event thread in a visible frame, backed by a new temporary
 * folder for storage, icons and the instance area, and drives it with a java.awt.Robot. Model and
 * view state is read only through edt, which runs a call on the event thread and rethrows its
 * exception in the caller. The mouse and key helpers all end with idle, so the next step sees the
 * result of the events already sent. A canvas is made per test and closed afterwards.
 */
package com.mxgraph.mindmap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.callavo.gaia.entities.ColorOption;
import com.callavo.gaia.entities.FontOption;
import com.callavo.gaia.entities.FontProperty;
import com.callavo.gaia.entities.GraphicsOption;
import com.callavo.gaia.entities.LayoutOption;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.mapstorage.DirectoryMapStorage;
import com.callavo.gaia.spellchecker.EnglishSpellChecker;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.ThemeSettings;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.view.mxCellState;
import com.zalbevio.chaos.action.ActionManager;
import com.zalbevio.chaos.fileaccessservice.FileAccessService;
import com.zalbevio.chaos.preferences.PreferencesService;

/**
 * A map canvas joined as the editor joins it (spell-checked model, graph, component with map
 * storage, theme and action manager), shown in a window, with mouse and key helpers.
 */
final class Canvas {

    /**
     * A new temporary directory per canvas, holding map storage, the instance area and the icon
     * library.
     */
    final File folder;
    final DirectoryMapStorage storage;
    final ActionManager actions = new ActionManager();
    final ThemeSettings theme;
    mmGraphModel model;
    mmGraph graph;
    mmGraphComponent component;
    JFrame frame;
    final Robot robot;

    Canvas() throws Exception {
        folder = Files.createTempDirectory("map").toFile();
        storage = new DirectoryMapStorage(folder);
        System.setProperty("osgi.instance.area", folder.getPath());
        ServiceManager.setIconManager(new IconLibrary(new File(folder, "icons")));
        ServiceManager.setPreferencesService(new PreferencesService(new FileAccessService()));
        theme = theme();
        robot = new Robot();
        // The robot sleeps 20 ms after each event it sends, giving the window time to respond
        // between moves.
        robot.setAutoDelay(20);
        // The model, graph, component and frame are built on the event thread, and invokeAndWait
        // makes the constructor wait until they exist.
        SwingUtilities.invokeAndWait(() -> {
            try {
                model = new mmGraphModel(new EnglishSpellChecker());
            } catch (java.io.IOException e) {
                // Creating the model with its spell checker can throw IOException, which a
                // Runnable cannot pass on, so it is wrapped in an unchecked exception.
                throw new IllegalStateException(e);
            }
            graph = new mmGraph(model);
            component = new mmGraphComponent(graph);
            component.setStorage(storage);
            component.setThemeSettings(theme);
            component.setActionManager(actions);
            frame = new JFrame("map");
            frame.getContentPane().add(component);
            frame.setSize(900, 700);
            frame.setVisible(true);
        });
        // Lets the events queued by showing the window drain before any test sends input.
        idle();
    }

    static ThemeSettings theme() {
        // Eight colours and eight line widths, one for each level, with black, yellow and dark
        // grey as the remaining colour settings.
        Color[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.MAGENTA, Color.CYAN, Color.PINK,
                Color.GRAY };
        FontProperty[] fonts = new FontProperty[8];
        for (int i = 0; i < 8; i++) {
            // Level 0 is bold at size 24, and each later level is 2 smaller, down to 10 at level
            // 7.
            fonts[i] = new FontProperty("Dialog", i == 0 ? Font.BOLD : Font.PLAIN, 24 - 2 * i, "none");
        }
        return new ThemeSettings(UUID.randomUUID(), new ColorOption(UUID.randomUUID(), colours, Color.BLACK,
                Color.YELLOW, Color.DARK_GRAY), new GraphicsOption(UUID.randomUUID(), new int[] { 8, 6, 4, 3, 2, 2, 1, 1 }),
                new LayoutOption(UUID.randomUUID()), new FontOption(UUID.randomUUID(), fonts));
    }

    /** Runs on the event thread and waits for the result. */
    <T> T edt(java.util.concurrent.Callable<T> call) throws Exception {
        // One-element arrays let the lambda hand its result and failure out, since captured locals
        // must be effectively final.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                // Exceptions are caught on the event thread and rethrown in the caller, so a
                // failing call fails the test directly rather than as an
                // InvocationTargetException.
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    void idle() throws Exception {
        // First waits until the robot's events are processed, then runs an empty task on the event
        // thread to wait out anything those events queued.
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The screen point at the centre of a cell. */
    Point screen(Object cell) throws Exception {
        return edt(() -> {
            // The centre comes from the view state in graph control coordinates and is then
            // converted to screen coordinates for the robot.
            mxCellState state = graph.getView().getState(cell);
            Point p = new Point((int) state.getCenterX(), (int) state.getCenterY());
            SwingUtilities.convertPointToScreen(p, component.getGraphControl());
            return p;
        });
    }

    void click(Point p, int clicks) throws Exception {
        robot.mouseMove(p.x, p.y);
        for (int i = 0; i < clicks; i++) {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        idle();
    }

    void drag(Point from, Point to) throws Exception {
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The drag moves in ten even steps rather than one jump. For example, from (100,100) to
        // (200,160) the fifth step is (150,130).
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        idle();
    }

    /**
     * Hovers over an idea until its branch handle shows (waiting, so the move is not merged with
     * the next one), then drags a branch out of the handle beside its right side by (180, dy).
     */
    void drawBranch(Object idea, int dy) throws Exception {
        Point centre = screen(idea);
        mxCellState state = edt(() -> graph.getView().getState(idea));
        // The drag starts 22 pixels right of the idea's right edge, at its centre height; a
        // 120-wide idea centred at x=400 gives x=482.
        Point side = new Point(centre.x + (int) state.getWidth() / 2 + 22, centre.y);
        robot.mouseMove(centre.x, centre.y);
        idle();
        drag(side, new Point(side.x + 180, side.y + dy));
    }

    void key(int... codes) throws Exception {
        for (int code : codes) {
            robot.keyPress(code);
        }
        // Keys are released in reverse order, so for Control+A the A is let go before Control.
        for (int i = codes.length - 1; i >= 0; i--) {
            robot.keyRelease(codes[i]);
        }
        idle();
    }

    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }
}
