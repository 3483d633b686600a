package com.callavo.gaia.editor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.graphlayout.Layout;

/**
 * Lays the map out, keeping the places of the cells already laid out: all of them (full), or only the changed
 * ones; then tells the listener.
 */
public class RunHybridLayoutAction extends AbstractEditorAction {

    private final boolean full;
    private final ActionListener listener;

    public RunHybridLayoutAction() {
        this(true, null);
    }

    public RunHybridLayoutAction(boolean fullIn, ActionListener listenerIn) {
        full = fullIn;
        listener = listenerIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        if (full) {
            Layout.performHybridFullLayout(getGraph(editor), getGraph(editor).getLayoutSettings());
        } else {
            Layout.performHybridPartialLayout(getGraph(editor), getGraph(editor).getLayoutSettings());
        }
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, "layout"));
        }
        return null;
    }
}
