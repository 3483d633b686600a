package com.callavo.gaia.editor;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import com.callavo.gaia.editor.actions.AbstractEditorAction;
import com.callavo.gaia.editor.listeners.ModelListener;
import com.callavo.gaia.editor.listeners.PropertyListener;
import com.callavo.gaia.editor.listeners.ViewListener;
import com.callavo.gaia.mapstorage.MapStorage;
import com.callavo.pascal.services.editor.IEditorView;
import com.callavo.pascal.services.editor.IPainter;
import com.callavo.pascal.services.editor.listeners.SelectionListener;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;

/**
 * An open map: its canvas, its content, the actions run on it and the listeners of its changes.
 */
public interface IEditorComponent extends IEditorView {

    UUID getId();

    mmGraphComponent getGraphComponent();

    MapStorage getMapStorage();

    List<mmFloatingIdeaCell> getFloatingIdeas();

    List<mmFlowCell> getFlowchartCells();

    List<mmCell> getAllSelectionCells();

    /** Runs the action on this map when it is enabled here; returns what it made (a new cell, ...). */
    Object runAction(AbstractEditorAction action);

    /** Runs the action as one undoable step. */
    Object runSingleAction(AbstractEditorAction action);

    void beginUpdate();

    void endUpdate();

    boolean isLayoutOn();

    void setCommentsVisible(boolean visible);

    MapMetaData getMapMetaData();

    void setMapAuthor(String author);

    void setMapEmail(String email);

    void setMapComments(String comments);

    void setModified(boolean modified);

    /** Paints the whole map; with controls, the selection and control icons too. */
    IPainter createPainter(boolean background, boolean controls);

    IPainter createPainter(Collection<?> cells, boolean background, boolean controls);

    IPainter createFloatingIdeaPainter(mmFloatingIdeaCell idea, boolean background, boolean controls);

    void addSelectionListener(SelectionListener listener);

    void removeSelectionListener(SelectionListener listener);

    void addModelListener(ModelListener listener);

    void removeModelListener(ModelListener listener);

    void addViewListener(ViewListener listener);

    void removeViewListener(ViewListener listener);

    /** The listener is told of changes of the given property keys only. */
    void addPropertyListener(PropertyListener listener, List<String> propertyKeys);

    void removePropertyListener(PropertyListener listener);
}
