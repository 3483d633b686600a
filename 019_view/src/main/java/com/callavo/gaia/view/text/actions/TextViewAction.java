/*
 * An action that switches the current editor to the text view, and is enabled only while an editor
 * is open. The constructor subscribes to editor changes and starts disabled. runAction then asks
 * the editor manager to show, for the current editor component, the view whose id equals
 * TextViewView.getId.
 */
package com.callavo.gaia.view.text.actions;

import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.listeners.EditorListener;

public class TextViewAction extends AbstractAction {
    private static final String TEXT_VIEW_ID = "com.callavo.gaia.view.text";
    private final transient EditorManager editorManager;

    public TextViewAction(final EditorManager editorManagerIn) {
        editorManager = editorManagerIn;
        // Each editor change re-evaluates the enabled state: a null editor means none is open, so
        // the action is disabled.
        editorManager.addEditorListener(new EditorListener() {
            public void editorChanged(final IEditorComponent editor) {
                if (editor == null) {
                    changeState(false);
                } else {
                    changeState(true);
                }
            }
        });
        changeState(false);
    }

    public final void runAction(final Object... parameters) {
        IEditorComponent component = editorManager.getCurrentEditorComponent();
        editorManager.setViewForEditorComponent(component.getId(), TEXT_VIEW_ID);
    }

    @Override
    public String getId() {
        return "com.callavo.gaia.actions.TextViewAction";
    }

    public void systemStateChanged(final ISystemState systemState) {
    }
}
