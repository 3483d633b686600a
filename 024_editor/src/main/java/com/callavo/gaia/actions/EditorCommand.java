package com.callavo.gaia.actions;

import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * An action run by its id (its class name) on the current editor; with no editor open it does nothing.
 */
public abstract class EditorCommand extends AbstractAction {

    private final EditorManager editorManager;

    protected EditorCommand(EditorManager editorManagerIn) {
        editorManager = editorManagerIn;
    }

    public String getId() {
        return getClass().getName();
    }

    public void runAction(Object... parameters) {
        if (!editorManager.getAllEditorComponents().isEmpty()) {
            run(editorManager.getCurrentEditorComponent(), parameters);
        }
    }

    protected abstract void run(IEditorComponent editor, Object... parameters);

    public void systemStateChanged(ISystemState systemState) {
    }
}
