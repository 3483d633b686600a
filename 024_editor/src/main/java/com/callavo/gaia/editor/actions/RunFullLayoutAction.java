package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.graphlayout.Layout;

/**
 * Lays the whole map out anew with its layout settings.
 */
public class RunFullLayoutAction extends AbstractEditorAction {

    @Override
    public Object run(IEditorComponent editor) {
        Layout.performLayout(getGraph(editor), getGraph(editor).getLayoutSettings());
        return null;
    }
}
