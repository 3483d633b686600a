package com.callavo.gaia.editor.osgi;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.pascal.gui.frame.AppFrame;
import com.callavo.pascal.gui.tabs.impl.editor.EditorTab;
import com.callavo.pascal.gui.tabs.impl.editor.EditorToolbarWrapper;

/**
 * Shows editors in the main window, one editor tab (with the editor toolbar) each, and ends the program when the
 * main window is closed.
 */
public class MainWindow {

    private static final Logger LOGGER = Logger.getLogger(MainWindow.class);

    private final BundleContext context;
    private final EditorManager editorManager;
    private final Map<EditorComponent, EditorTab> tabs = new ConcurrentHashMap<EditorComponent, EditorTab>();
    private AppFrame frame;

    public MainWindow(BundleContext contextIn, EditorManager editorManagerIn) {
        context = contextIn;
        editorManager = editorManagerIn;
    }

    /** The main window, once it shows; closing it stops the framework. Call on the event thread. */
    AppFrame getFrame() {
        if (frame == null) {
            for (Frame each : Frame.getFrames()) {
                if (each instanceof AppFrame && each.isDisplayable()) {
                    frame = (AppFrame) each;
                    frame.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosed(WindowEvent e) {
                            new Thread(MainWindow.this::stopFramework, "Quit").start();
                        }
                    });
                }
            }
        }
        return frame;
    }

    /** Opens the editor: it becomes the current one, in a new editor tab of the main window. Call on the event thread. */
    public void show(EditorComponent editor) {
        editorManager.addEditorComponent(editor);
        if (getFrame() == null) {
            return;
        }
        try {
            JPanel contents = new JPanel(new BorderLayout());
            contents.add(new EditorToolbarWrapper(), BorderLayout.NORTH);
            contents.add(editor, BorderLayout.CENTER);
            EditorTab tab = new EditorTab(editor, contents);
            frame.getTabManager().addTab(tab);
            frame.getTabManager().selectTab(tab);
            tabs.put(editor, tab);
        } catch (RuntimeException e) {
            LOGGER.warn("editor tab left out", e);
        }
    }

    /** Closes the editor and its tab. Call on the event thread. */
    public void close(EditorComponent editor) {
        EditorTab tab = tabs.remove(editor);
        if (tab != null) {
            frame.getTabManager().removeTab(tab);
        }
        editorManager.removeEditorComponent(editor);
    }

    private void stopFramework() {
        try {
            context.getBundle(0).stop();
        } catch (BundleException | IllegalStateException e) {
            LOGGER.error("could not stop the framework", e);
        }
    }
}
