package com.callavo.gaia.actions;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.MapFiles;
import com.callavo.gaia.editor.osgi.MainWindow;
import com.callavo.gaia.ui.MainFrameUtilities;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * An action of the toolbar's save section, known by its class name: new map, open, save, close. It runs on the
 * event thread; a map that can't be read or written is reported to the user.
 */
public abstract class MapFileAction extends AbstractAction {

    /** The extension of map files. */
    static final String EXTENSION = "map";

    protected final MapFiles files;
    protected final MainWindow window;
    protected final EditorManager editorManager;

    protected MapFileAction(MapFiles filesIn, MainWindow windowIn, EditorManager editorManagerIn) {
        files = filesIn;
        window = windowIn;
        editorManager = editorManagerIn;
    }

    public String getId() {
        return getClass().getName();
    }

    public void runAction(Object... parameters) {
        try {
            run(parameters);
        } catch (IOException | RuntimeException e) {
            JOptionPane.showMessageDialog(MainFrameUtilities.getMainFrame(), e.getMessage(), getClass().getSimpleName(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    protected abstract void run(Object... parameters) throws IOException;

    /** @return the current editor, or null when none is open */
    protected EditorComponent current() {
        return editorManager.getAllEditorComponents().isEmpty() ? null
                : (EditorComponent) editorManager.getCurrentEditorComponent();
    }

    /** @return the file the first parameter names, else the one the user chooses, or null */
    protected static File chooseFile(Object[] parameters, boolean save) {
        if (parameters.length > 0 && parameters[0] instanceof File) {
            return (File) parameters[0];
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Maps", EXTENSION));
        int answer = save ? chooser.showSaveDialog(MainFrameUtilities.getMainFrame())
                : chooser.showOpenDialog(MainFrameUtilities.getMainFrame());
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        return save && !file.getName().contains(".") ? new File(file.getPath() + "." + EXTENSION) : file;
    }

    public void systemStateChanged(ISystemState systemState) {
    }
}
