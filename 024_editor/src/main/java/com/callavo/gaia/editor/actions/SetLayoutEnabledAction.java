package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.EditorComponent;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.graphlayout.LayoutSettings;

/**
 * Switches the automatic layout on or off (on only with its licence); switched on, the map is laid out at once
 * unless the caller lays it out itself.
 */
public class SetLayoutEnabledAction extends AbstractEditorAction {

    private final boolean enabled;
    private final boolean layoutNow;

    public SetLayoutEnabledAction(boolean enabledIn) {
        this(enabledIn, true);
    }

    public SetLayoutEnabledAction(boolean enabledIn, boolean layoutNowIn) {
        enabled = enabledIn;
        layoutNow = layoutNowIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        LayoutSettings settings = getGraph(editor).getLayoutSettings();
        if (editor instanceof EditorComponent) {
            ((EditorComponent) editor).setLayoutOn(enabled);
        } else {
            settings.setLayoutEnabled(enabled);
        }
        if (layoutNow && settings.isLayoutOn()) {
            new RunHybridLayoutAction().run(editor);
        }
        return null;
    }
}
