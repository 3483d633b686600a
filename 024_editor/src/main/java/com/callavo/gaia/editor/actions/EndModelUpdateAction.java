package com.callavo.gaia.editor.actions;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Closes the model update a {@link BeginModelUpdateAction} opened.
 */
public class EndModelUpdateAction extends AbstractEditorAction {

    @Override
    public Object run(IEditorComponent editor) {
        editor.endUpdate();
        return null;
    }
}
