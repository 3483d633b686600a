package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Switches the condensing of all branches (with automatic branch lengths) on or off.
 */
public class SetLayoutCondenseAllOptionAction extends AbstractEditorAction {

    private final boolean enabled;

    public SetLayoutCondenseAllOptionAction(boolean enabledIn) {
        enabled = enabledIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        getGraph(editor).getLayoutSettings().setCondenseAllOn(enabled);
        return null;
    }
}
