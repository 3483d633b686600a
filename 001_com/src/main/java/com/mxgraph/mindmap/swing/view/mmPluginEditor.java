package com.mxgraph.mindmap.swing.view;

import com.mxgraph.mindmap.model.IncompatiblePropertyException;
import com.mxgraph.mindmap.model.PluginsRegistry;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmPlugin;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.osgi.Messages;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.view.mxICellEditor;
import com.mxgraph.view.mxCellState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Edits a cell through a plugin-supplied component placed over the graph. The cell stays hidden
 * until editing stops.
 */
public class mmPluginEditor implements mxICellEditor
{

    /**
     * Default minimum width used for the in-place editor.
     */
    public static int DEFAULT_MIN_WIDTH = 100;

    /**
     * Default minimum height used for the in-place editor.
     */
    public static int DEFAULT_MIN_HEIGHT = 60;

    /**
     * Default value for the minimum editor scale.
     */
    public static double DEFAULT_MINIMUM_EDITOR_SCALE = 1;

    /**
     * Reference back to the enclosing graph component.
     */
    protected mxGraphComponent graphComponent;

    /**
     * Panel that hosts the plugin editor while editing.
     */
    JComponent currentComponent;
    /**
     * The plugin's own editor. It is held as child 0 of currentComponent, which every
     * getComponent(0) call relies on.
     */
    JComponent pluginComponent;

    /**
     * Minimum scale for the in-place editor.
     */
    protected double minimumEditorScale = DEFAULT_MINIMUM_EDITOR_SCALE;

    /**
     * Minimum width for the in-place editor.
     */
    protected int minimumWidth = DEFAULT_MIN_WIDTH;

    /**
     * Minimum height for the in-place editor.
     */
    protected int minimumHeight = DEFAULT_MIN_HEIGHT;

    /**
     * Holds the cell that is currently being edited.
     */
    protected transient Object editingCell;

    /**
     * Holds the event that triggered the current editing.
     */
    protected transient EventObject trigger;

    /**
     * The plugin serving the current edit. It is set on every startEditing call.
     */
    private mmPlugin currentPlugin;

    /**
     * Constructs a new in-place editor for the given graph component.
     * 
     * @param graphComponent
     *            Reference to the enclosing graph.
     */
    public mmPluginEditor(mxGraphComponent graphComponent)
    {
        this.graphComponent = graphComponent;

    }

    public JComponent getPluginComponent()
    {
        return pluginComponent;
    }


    /**
     * Asks how to end the current edit. It returns false only when the user picks Cancel or
     * closes the dialog. An unmodified editor is closed as cancelled without asking.
     */
    private boolean stopEditingRequest()
    {
        if (!currentPlugin.isModified((JComponent) currentComponent.getComponent(0)))
        {
            stopEditing(true);
            return true;
        }

        int result = JOptionPane.showConfirmDialog(graphComponent,
            Messages.getLocalizedText("com.callavo.i18n.imindmap.shouldSavePluginEditMessage"),
            Messages.getLocalizedText("com.callavo.i18n.imindmap.shouldSavePluginEditTitle"), JOptionPane.YES_NO_CANCEL_OPTION);

        if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
        {
            return false;
        }

        // OK_OPTION has the same value as YES_OPTION, so this branch is the "Yes, keep changes"
        // answer.
        if (result == JOptionPane.OK_OPTION)
        {
            stopEditing(false);
        }
        else if (result == JOptionPane.NO_OPTION)
        {
            stopEditing(true);
        }

        return true;
    }

    /**
     * Invoked when the editing is about to start.
     * 
     * @param cell
     *            Cell that identifies the cell to be edited.
     * @param trigger
     *            Optional mouse or keystrokes that have triggered the start
     *            editing.
     */
    public void startEditing(Object cell, EventObject trigger)
    {
        // A running edit must be resolved first. If the user cancels, the new edit does not start.
        if (editingCell != null)
        {
            if (!stopEditingRequest())
            {
                return;
            }
        }

        mmCell editedCell = ((mmCell) cell);
        String pluginId;
        boolean hasImage = false;
        try
        {
            pluginId = editedCell.getPropertyString(mmConstants.EDITOR_KEY);
            String style = editedCell.getStyle();

            if (style != null)
            {
                hasImage = style.contains("image=");
            }
        }
        catch (IncompatiblePropertyException exception)
        {
            // The checked property exception is rethrown unchecked, so callers need no handling.
            throw new IllegalArgumentException(exception);
        }

        // Cells with an image but no editor are edited as sketches
        if (pluginId == null && hasImage)
        {
            // Any style containing "image=" counts as having an image.
            pluginId = "com.callavo.sketch";
        }

        currentPlugin = PluginsRegistry.getPlugin(pluginId);

        if (currentPlugin != null)
        {
            pluginComponent = currentPlugin.createEditor((mmGraphComponent) graphComponent, editedCell);
            currentComponent = null;

            if (pluginComponent != null)
            {
                PluginPanel pluginPanel = new PluginPanel(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        stopEditingRequest();
                    }
                });
                pluginPanel.setLayout(new BorderLayout());
                pluginPanel.add(pluginComponent, BorderLayout.CENTER);
                currentComponent = pluginPanel;
            }

            if (currentComponent != null)
            {
                JComponent currentEditor = null;
                this.trigger = trigger;
                editingCell = cell;

                // Calculates the bounds of the editor
                mxCellState state = graphComponent.getGraph().getView().getState(this.editingCell, true);
                double x = state.getCenterX();
                double y = state.getCenterY();
                Dimension prefBounds = currentComponent.getPreferredSize();
                // The editor is first centred on the cell, then clamped into the viewport. The
                // right and bottom edges are pulled in first, then the left and top, so when the
                // editor is larger than the viewport its top-left corner stays visible. For
                // example, viewport 0..800, width 300 and centre 750 give 600, then 900-800 pulls
                // it back to 500.
                int componentX = (int) x - (int) prefBounds.getWidth() / 2;
                int componentY = (int) y - (int) prefBounds.getHeight() / 2;

                Rectangle viewRect = graphComponent.getViewport().getViewRect();

                componentX = Math.min(componentX + (int) prefBounds.getWidth(), viewRect.x + viewRect.width)
                    - (int) prefBounds.getWidth();
                componentY = Math.min(componentY + (int) prefBounds.getHeight(), viewRect.y + viewRect.height)
                    - (int) prefBounds.getHeight();

                componentX = Math.max(componentX, viewRect.x);
                componentY = Math.max(componentY, viewRect.y);
                currentComponent.setBounds(new Rectangle(componentX, componentY, (int) prefBounds.getWidth(),
                    (int) prefBounds.getHeight()));

                ((mmCell) cell).setVisible(false);
                graphComponent.getGraph().getView().removeState((mmCell) cell);
                currentComponent.setVisible(true);
                currentEditor = currentComponent;

                // And adds the editor to the graph component
                graphComponent.getGraphControl().add(currentComponent, 0);
                graphComponent.getGraphControl().repaint(currentComponent.getBounds());
                currentEditor.revalidate();
                currentEditor.requestFocusInWindow();
            }
        }
    }

    /**
     * Invoked when the editing is to be stopped.
     * 
     * @param cancel
     *            Boolean that specifies if the stopEditing was canceled by the
     *            user.
     */
    public void stopEditing(boolean cancel)
    {
        if (editingCell != null && currentComponent != null)
        {
            // Focus leaves the editor before the panel is removed.
            currentComponent.transferFocusUpCycle();
            mmCell cell = ((mmCell) editingCell);
            cell.setVisible(true);

            // Recreates the state now that the cell is visible again
            mxCellState state = graphComponent.getGraph().getView().getState(cell, true);
            if (!cancel)
            {
                mxIGraphModel model = graphComponent.getGraph().getModel();
                // The plugin's changes are applied within a single model update. The finally block
                // makes sure endUpdate runs even if the plugin throws.
                model.beginUpdate();
                try
                {
                    currentPlugin.stopEditing((JComponent) currentComponent.getComponent(0),
                        (mmGraphComponent) graphComponent, cell, cancel);
                }
                finally
                {
                    model.endUpdate();
                }
            }
            else
            {
                currentPlugin.stopEditing((JComponent) currentComponent.getComponent(0), (mmGraphComponent) graphComponent, cell,
                    cancel);
                // Cancelling the first edit of a new cell deletes that cell.
                if (currentPlugin.isEditedFirstTime((JComponent) currentComponent.getComponent(0)))
                {
                    graphComponent.getGraph().removeCells(new Object[] { cell });
                }

                // The state is read again because the cell may have just been removed. It is
                // redrawn only if it still has a bounding box.
                state = graphComponent.getGraph().getView().getState(cell);
                graphComponent.getGraph().getView().revalidate();
                ((mmGraphComponent) graphComponent).updateDisplayList();
                if (state != null && state.getBoundingBox() != null)
                {
                    graphComponent.redraw(state);
                }
            }

            // The panel is detached only if it is still attached to a parent.
            if (currentComponent.getParent() != null)
            {
                currentComponent.setVisible(false);
                currentComponent.getParent().remove(currentComponent);
                graphComponent.repaint(currentComponent.getBounds());
            }

            graphComponent.requestFocusInWindow();
        }
        // The editing cell is cleared even when no edit was active.
        editingCell = null;
    }

    /**
     * Returns the cell that is currently being edited.
     * 
     * @return Returns the current cell.
     */
    public Object getEditingCell()
    {
        return editingCell;
    }

    /**
     * Returns the minimum scale for the editor. The default value is 1.
     */
    public double getMinimumEditorScale()
    {
        return minimumEditorScale;
    }

    /**
     * Sets the minimum scale for the editor.
     * 
     * @param minimumEditorScale
     */
    public void setMinimumEditorScale(double minimumEditorScale)
    {
        this.minimumEditorScale = minimumEditorScale;
    }

    /**
     * Returns the minimum width for the editor. Default is
     * {@link #DEFAULT_MIN_WIDTH}.
     */
    public int getMinimumWidth()
    {
        return minimumWidth;
    }

    /**
     * Sets the minimum width for the editor.
     * 
     * @param minimumWidth
     */
    public void setMinimumWidth(int minimumWidth)
    {
        this.minimumWidth = minimumWidth;
    }

    /**
     * Returns the minimum height for the editor. Default is
     * {@link #DEFAULT_MIN_HEIGHT}.
     */
    public int getMinimumHeight()
    {
        return minimumHeight;
    }

    /**
     * Sets the minimum height for the editor.
     * 
     * @param minimumHeight
     */
    public void setMinimumHeight(int minimumHeight)
    {
        this.minimumHeight = minimumHeight;
    }
}
