/*
 * Holds one open map: the graph model (spell-checked when a checker is given), the graph built on
 * it and the Swing canvas that shows it, and it turns the graph library's events into calls on
 * this editor's own listener lists. The constructor builds model, graph and canvas in that order,
 * each from the one before, puts the canvas in the panel's centre and then wires every event once
 * through listen(). Model changes set the modified flag and are split into added and removed
 * cells, while label, move, resize, fold, grid and selection events each go to their own
 * listeners. setView swaps the panel's content for another view's component. The file and the
 * modified flag are stored here but set from outside, by MapFiles after opening or saving.
 */
package com.callavo.gaia.editor;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import com.callavo.gaia.editor.actions.AbstractEditorAction;
import com.callavo.gaia.editor.listeners.ModelListener;
import com.callavo.gaia.editor.listeners.PropertyListener;
import com.callavo.gaia.editor.listeners.ViewListener;
import com.callavo.gaia.mapstorage.MapStorage;
import com.callavo.gaia.spellchecker.SpellCheckerService;
import com.callavo.gaia.view.IView;
import com.callavo.gaia.view.mindmap.MindMapView;
import com.callavo.pascal.services.editor.IPainter;
import com.callavo.pascal.services.editor.listeners.IToggleListener;
import com.callavo.pascal.services.editor.listeners.IViewListener;
import com.callavo.pascal.services.editor.listeners.SelectionListener;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.ThemeSettings;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource.mxIEventListener;
import com.zalbevio.chaos.action.ActionManager;

/**
 * An editor of one map: the spell-checked model, the graph and its canvas (with the map's storage, theme and the
 * action registry), the map's data, and the listeners of its changes.
 */
public class EditorComponent extends JPanel implements IEditorComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Made once per editor and never changed; EditorManager looks editors up by this id when it
     * switches a view.
     */
    private final UUID id = UUID.randomUUID();
    private final mmGraphModel model;
    private final mmGraph graph;
    private final mmGraphComponent graphComponent;
    private final MapMetaData metaData = new MapMetaData();
    /**
     * Copy-on-write lists let a listener add or remove listeners while it is being called; each
     * loop runs over the list as it was when the loop began.
     */
    private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<SelectionListener>();
    private final List<ModelListener> modelListeners = new CopyOnWriteArrayList<ModelListener>();
    private final List<ViewListener> viewListeners = new CopyOnWriteArrayList<ViewListener>();
    private final List<IViewListener> viewTypeListeners = new CopyOnWriteArrayList<IViewListener>();
    /**
     * Maps each property listener to the keys it wants; adding the same listener again replaces
     * its key list, and ConcurrentHashMap refuses a null listener or a null key list.
     */
    private final Map<PropertyListener, List<String>> propertyListeners = new ConcurrentHashMap<PropertyListener, List<String>>();
    private final List<IToggleListener> layoutToggleListeners = new CopyOnWriteArrayList<IToggleListener>();
    private final List<IToggleListener> gridToggleListeners = new CopyOnWriteArrayList<IToggleListener>();
    private final List<IToggleListener> controlsToggleListeners = new CopyOnWriteArrayList<IToggleListener>();
    /**
     * Starts as a MindMapView; setView compares instances by identity, so passing this same object
     * again does nothing.
     */
    private IView view = new MindMapView();
    /**
     * Set on every model change event, including the ones fired while a file is decoded, which is
     * why MapFiles.open clears it afterwards.
     */
    private boolean modified;
    private File file;

    public EditorComponent(SpellCheckerService spellChecker, MapStorage storage, ThemeSettings theme, ActionManager actions) {
        super(new BorderLayout());
        // With a null spell checker, as the cloned editor passes, the model comes from its
        // no-argument constructor.
        model = spellChecker == null ? new mmGraphModel() : new mmGraphModel(spellChecker);
        graph = new mmGraph(model);
        graphComponent = new mmGraphComponent(graph);
        graphComponent.setStorage(storage);
        graphComponent.setThemeSettings(theme);
        graphComponent.setActionManager(actions);
        add(graphComponent, BorderLayout.CENTER);
        // Runs last because it adds a listener on graphComponent, which must already exist.
        listen();
    }

    private void listen() {
        model.addListener(mxEvent.CHANGE, new mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                modified = true;
                List<Object> added = new ArrayList<Object>();
                List<Object> removed = new ArrayList<Object>();
                // A child change whose parent is null counts as a removal and any other as an
                // addition; for example, a batch that adds two cells and deletes one gives
                // cellsAdded with two cells and cellsRemoved with one, and all other kinds of
                // change reach only modelChanged.
                for (Object change : (List<?>) evt.getProperty("changes")) {
                    if (change instanceof mxGraphModel.mxChildChange) {
                        mxGraphModel.mxChildChange child = (mxGraphModel.mxChildChange) change;
                        (child.getParent() == null ? removed : added).add(child.getChild());
                    }
                }
                // Each listener gets the added cells, then the removed ones, each call made only
                // when its list is non-empty, and then modelChanged every time, even when both
                // lists are empty.
                for (ModelListener listener : modelListeners) {
                    if (!added.isEmpty()) {
                        listener.cellsAdded(added.toArray());
                    }
                    if (!removed.isEmpty()) {
                        listener.cellsRemoved(removed.toArray());
                    }
                    listener.modelChanged();
                }
            }
        });
        // Reaches only the listeners whose key list contains the event's key, passing that key and
        // the event's cell.
        model.addListener("propertyChanged", new mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                String key = (String) evt.getProperty("key");
                for (Map.Entry<PropertyListener, List<String>> entry : propertyListeners.entrySet()) {
                    if (entry.getValue().contains(key)) {
                        entry.getKey().propertyChanged(key, evt.getProperty("cell"));
                    }
                }
            }
        });
        // A label edit on the canvas reaches the model listeners as a one-cell array.
        graphComponent.addListener(mxEvent.LABEL_CHANGED, new mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                for (ModelListener listener : modelListeners) {
                    listener.cellLabelChanged(new Object[] { evt.getProperty("cell") });
                }
            }
        });
        // A single listener serves moves, resizes and folds; a fold event carries one "branch"
        // object, which is wrapped in an array so that every ViewListener call takes an array.
        mxIEventListener viewChange = new mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                Object[] cells = "branchFolded".equals(evt.getName()) ? new Object[] { evt.getProperty("branch") }
                        : (Object[]) evt.getProperty("cells");
                for (ViewListener listener : viewListeners) {
                    if (mxEvent.CELLS_MOVED.equals(evt.getName())) {
                        listener.cellsMoved(cells);
                    } else if (mxEvent.CELLS_RESIZED.equals(evt.getName())) {
                        listener.cellsResized(cells);
                    } else {
                        listener.cellsFolded(cells);
                    }
                }
            }
        };
        graph.addListener(mxEvent.CELLS_MOVED, viewChange);
        graph.addListener(mxEvent.CELLS_RESIZED, viewChange);
        graph.addListener("branchFolded", viewChange);
        // Grid listeners get the state read back from the graph, not the new value carried by the
        // property event.
        graph.addPropertyChangeListener("gridEnabled", e -> {
            for (IToggleListener listener : gridToggleListeners) {
                listener.toggled(graph.isGridEnabled());
            }
        });
        // On each selection change the whole current selection is sent, not only the cells that
        // changed.
        graph.getSelectionModel().addListener(mxEvent.CHANGE, new mxIEventListener() {
            public void invoke(Object sender, mxEventObject evt) {
                for (SelectionListener listener : selectionListeners) {
                    listener.selectionChanged(graph.getSelectionCells());
                }
            }
        });
    }

    public UUID getId() {
        return id;
    }

    public mmGraphComponent getGraphComponent() {
        return graphComponent;
    }

    public MapStorage getMapStorage() {
        return graphComponent.getStorage();
    }

    public List<mmFloatingIdeaCell> getFloatingIdeas() {
        return graph.getFloatingIdeaCells();
    }

    public List<mmFlowCell> getFlowchartCells() {
        return graph.getFlowchartCells();
    }

    /**
     * Keeps only the mmCell objects of the selection, in selection order; an empty selection gives
     * an empty list.
     */
    public List<mmCell> getAllSelectionCells() {
        List<mmCell> cells = new ArrayList<mmCell>();
        for (Object cell : graph.getSelectionCells()) {
            if (cell instanceof mmCell) {
                cells.add((mmCell) cell);
            }
        }
        return cells;
    }

    /**
     * Runs the action without wrapping it in a model update of its own; runSingleAction is the
     * batched form.
     */
    public Object runAction(AbstractEditorAction action) {
        return action.run(this);
    }

    /**
     * Wrapping the action in beginUpdate and endUpdate makes its changes reach the model as one
     * batch; the finally block ends the update even when the action throws, so the model's update
     * nesting stays balanced.
     */
    public Object runSingleAction(AbstractEditorAction action) {
        model.beginUpdate();
        try {
            return action.run(this);
        } finally {
            model.endUpdate();
        }
    }

    /**
     * Must be paired with endUpdate; pairs may nest, and the model fires its change event when the
     * outermost endUpdate runs.
     */
    public void beginUpdate() {
        model.beginUpdate();
    }

    public void endUpdate() {
        model.endUpdate();
    }

    public boolean isLayoutOn() {
        return graph.getLayoutSettings().isLayoutOn();
    }

    /** Switches the automatic layout on (with its licence only) or off and tells the layout toggle listeners. */
    public void setLayoutOn(boolean on) {
        // Listeners are told the state read back from the layout settings, not the value that was
        // passed in.
        graph.getLayoutSettings().setLayoutEnabled(on);
        for (IToggleListener listener : layoutToggleListeners) {
            listener.toggled(isLayoutOn());
        }
    }

    public boolean isGridEnabled() {
        return graph.isGridEnabled();
    }

    public boolean isControlsEnabled() {
        return graphComponent.isControlsVisible();
    }

    public void addLayoutToggleListener(IToggleListener listener) {
        layoutToggleListeners.add(listener);
    }

    public void removeLayoutToggleListener(IToggleListener listener) {
        layoutToggleListeners.remove(listener);
    }

    public void addGridToggleListener(IToggleListener listener) {
        gridToggleListeners.add(listener);
    }

    public void removeGridToggleListener(IToggleListener listener) {
        gridToggleListeners.remove(listener);
    }

    public void addControlsToggleListener(IToggleListener listener) {
        controlsToggleListeners.add(listener);
    }

    public void removeControlsToggleListener(IToggleListener listener) {
        controlsToggleListeners.remove(listener);
    }

    public void setCommentsVisible(boolean visible) {
        graphComponent.setShowComments(visible);
    }

    public MapMetaData getMapMetaData() {
        return metaData;
    }

    public void setMapAuthor(String author) {
        metaData.setAuthor(author);
    }

    public void setMapEmail(String email) {
        metaData.setEmail(email);
    }

    public void setMapComments(String comments) {
        metaData.setComments(comments);
    }

    /** @return the file the map was opened from or last saved to, or null */
    public File getFile() {
        return file;
    }

    /**
     * Package-private; MapFiles sets it after a successful open or save.
     */
    void setFile(File fileIn) {
        file = fileIn;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * MapFiles clears the flag after opening and saving; the next model change sets it again.
     */
    public void setModified(boolean modifiedIn) {
        modified = modifiedIn;
    }

    public IPainter createPainter(boolean background, boolean controls) {
        // Passes null for the cells, which is the whole-map case described on the interface.
        return new MapPainter(graphComponent, null, background, controls);
    }

    public IPainter createPainter(Collection<?> cells, boolean background, boolean controls) {
        // The collection is copied into an array now, so later changes to it do not reach the
        // painter.
        return new MapPainter(graphComponent, cells.toArray(), background, controls);
    }

    public IPainter createFloatingIdeaPainter(mmFloatingIdeaCell idea, boolean background, boolean controls) {
        // Paints the floating idea together with its whole subtree, as the graph reports it.
        return new MapPainter(graphComponent, graph.getSubtree(idea).toArray(), background, controls);
    }

    public IView getView() {
        return view;
    }

    /** Shows the map in another view and tells the view-type listeners. */
    void setView(IView viewIn) {
        if (viewIn == view) {
            return;
        }
        // The old view is released before the panel's content is swapped, then revalidate and
        // repaint make Swing lay out and draw the new child; only after that is the field updated
        // and the listeners told the new view's id.
        view.release(this);
        removeAll();
        add(viewIn.getViewForEditorComponent(this), BorderLayout.CENTER);
        revalidate();
        repaint();
        view = viewIn;
        for (IViewListener listener : viewTypeListeners) {
            listener.viewChanged(view.getId());
        }
    }

    public void addViewTypeListener(IViewListener listener) {
        viewTypeListeners.add(listener);
    }

    public void removeViewTypeListener(IViewListener listener) {
        viewTypeListeners.remove(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void addModelListener(ModelListener listener) {
        modelListeners.add(listener);
    }

    public void removeModelListener(ModelListener listener) {
        modelListeners.remove(listener);
    }

    public void addViewListener(ViewListener listener) {
        viewListeners.add(listener);
    }

    public void removeViewListener(ViewListener listener) {
        viewListeners.remove(listener);
    }

    public void addPropertyListener(PropertyListener listener, List<String> propertyKeys) {
        // The key list is stored as given, not copied, so a later change to that list changes
        // which events this listener gets.
        propertyListeners.put(listener, propertyKeys);
    }

    public void removePropertyListener(PropertyListener listener) {
        propertyListeners.remove(listener);
    }
}
