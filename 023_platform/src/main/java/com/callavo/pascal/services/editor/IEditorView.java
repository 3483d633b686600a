/*
 * Exposes an open editor's id, the view it currently shows, and three boolean toggles: layout,
 * grid and controls. Each toggle has a getter and an add and remove pair for IToggleListener. View
 * switches go to IViewListener instances, which are added and removed the same way. Each add
 * method has a matching remove method that takes the same listener.
 */
package com.callavo.pascal.services.editor;

import com.callavo.gaia.view.IView;
import com.callavo.pascal.services.editor.listeners.IToggleListener;
import com.callavo.pascal.services.editor.listeners.IViewListener;

/**
 * An open editor as seen by its views: the view it shows and listeners of view switches.
 */
public interface IEditorView {

    IView getView();

    void addViewTypeListener(IViewListener listener);

    void removeViewTypeListener(IViewListener listener);

    Object getId();

    boolean isLayoutOn();

    boolean isGridEnabled();

    boolean isControlsEnabled();

    void addLayoutToggleListener(IToggleListener listener);

    void removeLayoutToggleListener(IToggleListener listener);

    void addGridToggleListener(IToggleListener listener);

    void removeGridToggleListener(IToggleListener listener);

    void addControlsToggleListener(IToggleListener listener);

    void removeControlsToggleListener(IToggleListener listener);
}
