/*
 * Sets up a Swing editor on a new map for the editor tests and runs their code on the event
 * thread. The constructor installs an icon library in a temporary folder and registers the insert
 * and sketch actions, so tests can run them by id. On the event thread it then creates the map,
 * makes it known to the editor manager and shows it in a window. Tests reach the editor and graph
 * through edt, and close disposes the window.
 */
package com.callavo.gaia.editor;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.callavo.gaia.actions.InsertNewBoxBranchAction;
import com.callavo.gaia.actions.InsertNewBranchAction;
import com.callavo.gaia.actions.InsertSketchAction;
import com.callavo.gaia.actions.SketchCancelModeAction;
import com.callavo.gaia.actions.SketchToggleModeAction;
import com.callavo.gaia.iconlibrary.IconLibrary;
import com.callavo.gaia.spellchecker.EnglishSpellChecker;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmGraph;
import com.zalbevio.chaos.action.ActionManager;

/** An editor on a new map, current in its editor manager, with the actions run by id registered, shown in a window. */
final class EditorFixture {

    final ActionManager actions = new ActionManager();
    final EditorManager editorManager = new EditorManager();
    EditorComponent editor;
    private JFrame frame;

    EditorFixture() throws Exception {
        // A fresh temporary folder holds the icon library, so no test depends on icons from an
        // earlier run.
        File folder = Files.createTempDirectory("editor").toFile();
        ServiceManager.setIconManager(new IconLibrary(new File(folder, "icons")));
        MapFiles files = new MapFiles(new EnglishSpellChecker(), actions);
        actions.addAction(new InsertNewBranchAction(editorManager));
        actions.addAction(new InsertNewBoxBranchAction(editorManager));
        actions.addAction(new InsertSketchAction(editorManager));
        actions.addAction(new SketchToggleModeAction(editorManager));
        actions.addAction(new SketchCancelModeAction(editorManager));
        // The map, the editor manager entry and the frame are created on the event thread; editor
        // is only set once this call returns.
        edt(() -> {
            editor = files.newMap();
            editorManager.addEditorComponent(editor);
            frame = new JFrame("map");
            frame.add(editor);
            frame.setSize(900, 700);
            frame.setVisible(true);
            return null;
        });
    }

    mmGraph graph() {
        return (mmGraph) editor.getGraphComponent().getGraph();
    }

    <T> T edt(Callable<T> call) throws Exception {
        // One-element arrays let the lambda pass its result and its exception back out, since it
        // cannot assign to the method's local variables.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // The callable's own exception is rethrown on the calling thread, so a failing action
        // fails the test where it was called.
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }
}
