package com.callavo.gaia.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.callavo.gaia.editor.listeners.EditorListener;
import com.callavo.gaia.view.IView;
import com.callavo.pascal.services.editor.IEditorManager;
import com.callavo.pascal.services.editor.IEditorTabManager;
import com.callavo.pascal.services.editor.listeners.IEditorChangeListener;
import com.callavo.pascal.services.editor.listeners.IEditorViewListener;

/**
 * The editor service: the open editors, the current one, the views an editor can show, and the listeners told when
 * the current editor changes.
 */
public class EditorManager implements IEditorManager {

    private final List<IEditorComponent> editors = new CopyOnWriteArrayList<IEditorComponent>();
    private final List<EditorListener> editorListeners = new CopyOnWriteArrayList<EditorListener>();
    private final List<IEditorViewListener> editorViewListeners = new CopyOnWriteArrayList<IEditorViewListener>();
    private final List<IEditorChangeListener> editorChangeListeners = new CopyOnWriteArrayList<IEditorChangeListener>();
    private final Map<String, IView> views = new ConcurrentHashMap<String, IView>();
    private volatile IEditorComponent current;

    /**
     * @throws IllegalStateException when no editor is open
     */
    public IEditorComponent getCurrentEditorComponent() {
        IEditorComponent editor = current;
        if (editor == null) {
            throw new IllegalStateException("no editor is open");
        }
        return editor;
    }

    public List<IEditorComponent> getAllEditorComponents() {
        return new ArrayList<IEditorComponent>(editors);
    }

    /** Opens the editor and makes it the current one. */
    public void addEditorComponent(IEditorComponent editor) {
        editors.add(editor);
        setCurrentEditorComponent(editor);
    }

    /** Closes the editor; the last one left becomes the current one. */
    public void removeEditorComponent(IEditorComponent editor) {
        editors.remove(editor);
        if (current == editor) {
            setCurrentEditorComponent(editors.isEmpty() ? null : editors.get(editors.size() - 1));
        }
        for (IEditorChangeListener listener : editorChangeListeners) {
            listener.editorRemoved(editor);
        }
    }

    /** The editors' tabs as their listeners see them: told when an editor is closed. */
    public IEditorTabManager getEditorTabManager() {
        return editorChangeListeners::add;
    }

    public void setCurrentEditorComponent(IEditorComponent editor) {
        if (current == editor) {
            return;
        }
        current = editor;
        for (EditorListener listener : editorListeners) {
            listener.editorChanged(editor);
        }
        for (IEditorViewListener listener : editorViewListeners) {
            listener.editorChanged(editor);
        }
    }

    public void addEditorListener(EditorListener listener) {
        editorListeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener) {
        editorListeners.remove(listener);
    }

    public void addEditorViewListener(IEditorViewListener listener) {
        editorViewListeners.add(listener);
    }

    public void addView(IView view) {
        views.put(view.getId(), view);
    }

    public IView getView(String viewId) {
        return views.get(viewId);
    }

    /** Shows the view of that id in the editor of that id; an unknown editor or view changes nothing. */
    public void setViewForEditorComponent(UUID editorId, String viewId) {
        IView view = views.get(viewId);
        for (IEditorComponent editor : editors) {
            if (view != null && editor.getId().equals(editorId)) {
                ((EditorComponent) editor).setView(view);
            }
        }
    }
}
