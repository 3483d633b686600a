/*
 * When run, writes the flag to the centring switch of the editor graph's layout settings and
 * returns null.
 */
package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Switches the centring of the layout on or off.
 */
public class SetLayoutCenteringEnabledAction extends AbstractEditorAction {

    /**
     * Set once at construction, so each run applies the same value instead of toggling it.
     */
    private final boolean enabled;

    public SetLayoutCenteringEnabledAction(boolean enabledIn) {
        enabled = enabledIn;
    }

    @Override
    public Object run(IEditorComponent editor) {
        getGraph(editor).getLayoutSettings().setCenteringOn(enabled);
        return null;
    }
}
