package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Opens a model update: the changes up to the matching {@link EndModelUpdateAction} become one undoable step.
 */
public class BeginModelUpdateAction extends AbstractEditorAction {

    @Override
    public Object run(IEditorComponent editor) {
        editor.beginUpdate();
        return null;
    }
}
