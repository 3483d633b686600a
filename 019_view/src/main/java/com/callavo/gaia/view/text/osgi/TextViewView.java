/*
 * Registers the text view with the editor manager under the id that TextViewAction asks for. For
 * each editor, it builds a TextViewPanel wrapped in a LongTaskComponent.
 */
package com.callavo.gaia.view.text.osgi;

import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.ui.longtaskcomponent.LongTaskComponent;
import com.callavo.gaia.view.IView;
import com.callavo.gaia.view.IViewZoomController;
import com.callavo.gaia.view.text.TextViewPanel;
import com.callavo.pascal.services.editor.IEditorView;

public final class TextViewView implements IView {
    @Override
    public String getId() {
        return "com.callavo.gaia.view.text";
    }

    public LongTaskComponent getViewForEditorComponent(final IEditorView editorIn) {
        // The cast requires every editor handed to this view to be an IEditorComponent; any other
        // type throws ClassCastException.
        IEditorComponent editorComponent = (IEditorComponent) editorIn;
        return new LongTaskComponent(new TextViewPanel(editorComponent));
    }

    public IViewZoomController getZoomControllerForEditorComponent(final IEditorView editorIn) {
        return null;
    }

    @Override
    public void release(IEditorView editorIn) {
    }
}
