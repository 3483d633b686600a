package com.callavo.gaia.graphlayout;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCollapseBranchChange;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmImageCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmMorphing;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUndoableEdit;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A listener which can be bound to an mxEventSource. The listener will perform
 * the layout, either incrementally or not corresponding to changes in the
 * supplied graph.
 *
 */
public class LayoutEventListener implements mxEventSource.mxIEventListener
{

    /**
     * Chosen per event in markAffectedCellsDirty. runNewFILayout takes precedence over
     * runFullLayout when startLayout picks a layout, so when both are set the focus-in full layout
     * runs.
     */
    private final transient mmGraphComponent graphComponent;
    private transient boolean runFullLayout;
    private transient boolean runNewFILayout;
    private static final transient Logger LOGGER = Logger.getLogger(LayoutEventListener.class);


    /**
     * Snapshot of the condense setting taken at the start of every invoke. markAffectedCellsDirty
     * reads it, and endLayout writes it back after the layout.
     */
    private transient boolean condenseState;

    /**
     * Constructor taking the graph component whose graph we want to layout.
     * @param graphComp - Graph component to layout.
     */
    public LayoutEventListener(mmGraphComponent graphComp)
    {
    	graphComponent = graphComp;
        // Registers on the model's "beforeUndo" event. Each such event carries the "edit" property
        // that markAffectedCellsDirty reads.
        graphComponent.getGraph().getModel().addListener("beforeUndo", this);
    }

    /* (non-Javadoc)
     * @see com.mxgraph.util.mxEventSource.mxIEventListener#invoke(java.lang.Object, com.mxgraph.util.mxEventObject)
     */
    @Override
    public final void invoke(Object sender, mxEventObject evt) {
        // The component's graph must be an mmGraph, otherwise this cast throws ClassCastException.
        final mmGraph graph = (mmGraph) graphComponent.getGraph();

        if(LOGGER.isDebugEnabled()) {
            String message = "layout event listener fired for (event=%s) from (sender=%s)";
            LOGGER.debug(String.format(message, evt.getName(), sender));
        }

        // reset the full layout flag
        runFullLayout = false;
        // Both flags are cleared on every event, so a flag set by an earlier edit never forces a
        // full layout for a later one.
        runNewFILayout = false;
       
        // store the existing condense state of the layout
        condenseState = graph.getLayoutSettings().isCondenseOn();

        // only lay out when layout is enabled and some cells were affected
        if(graph.getLayoutSettings().isLayoutOn() && markAffectedCellsDirty(evt))
        {
            if(graphComponent.isEditing())//A layout event was fired, so stop the editor and commit the changes.
            {
                graphComponent.stopEditing(false);
            }
            // Active connect and move previews are stopped before the layout starts moving the
            // cells they are showing.
            if(graphComponent.getMindMapHandler().getConnectPreview().isActive())
            {
                graphComponent.getMindMapHandler().getConnectPreview().stop(true);
            }
            if(graphComponent.getMindMapHandler().getMovePreview().isActive())
            {
                graphComponent.getMindMapHandler().getMovePreview().stop(true);
            }
            invokeLayout(graph);
          
        }
    }

    /**
     * Set the layout animated or not depending on the flag in the Graph's
     * LayoutSetting instance ( @see LayoutSettings#isAnimate).
     * @param graph - Graph to layout.
     */
    private void invokeLayout(final mmGraph graph)
    {
        // startLayout opens a model update that only endLayout closes. In the animated path
        // endLayout runs when the morph fires "done", so the update stays open until then.
        if(graph.getLayoutSettings().isAnimate())
        {
            // If we want animation, we'll wrap all the layout modifications in an animation
            mmMorphing morph = new mmMorphing(graphComponent);
            // We'll us the end of the animation to finish the layout
            morph.addListener("done", new mxEventSource.mxIEventListener()
            {
                // This listener is registered before startAnimation, so the "done" event cannot
                // fire before endLayout is attached.
                public void invoke(Object sender, mxEventObject evt)
                {
                    endLayout(graph);
                }
            });
            // The layout changes are made first so they already exist in the model when the
            // animation starts.
            try
            {
                startLayout(graph);
            }
            catch (RuntimeException e)
            {
                endLayout(graph);
                throw e;
            }
            morph.startAnimation();
        }
        else
        {
            // Without animation the update is opened and closed straight away, inside this same
            // call.
            try
            {
                startLayout(graph);
            }
            finally
            {
                endLayout(graph);
            }
        }
    }
    /**
     * This should be called with the next steps in the layout performed
     * immediately after this call general purpose method to do the layout based
     * on weather this is a full layout or partial layout.
     *
     * @see Layout#performFocusInFullLayout
     * @see Layout#performHybridFullIdeaLayout
     * @see Layout#performHybridPartialLayout
     */
    private void startLayout(mmGraph graph)
    {
        // Because our layout calculations may upset our layout we don't
        // want to update them here. It will cause our selection cells handler
        // to ask about updating our layout during the recalculations, ignore
        // these updates.
        graphComponent.getSelectionCellsHandler().setVisible(false);
        // register all the changes we make to the model as an undoable edit
        // later to avoid too many context events
        graph.getModel().beginUpdate();
        // make sure the pre and post processors of our layout steps know that
        // we are inside our layout computations
        Layout.setLayoutInProgress(true);
                
        // Precedence is focus-in full layout first, then hybrid full, then hybrid partial as the
        // default.
        if(runNewFILayout)
        {
            Layout.performFocusInFullLayout(graph, graph.getLayoutSettings());
        }
        else
        {
            if(runFullLayout)
            {
                  Layout.performHybridFullIdeaLayout(graph, graph.getLayoutSettings());
            }
            else
            {
                Layout.performHybridPartialLayout(graph, graph.getLayoutSettings());
            }
        }
       
    }

    /**
     * Finish the layout by calling the methods for it to be finished as
     * detailed in the corresponding methods of mxGraph for beginUpdate and
     * endUpdate.
     * @param graph - graph to apply the finish method to.
     */
    private void endLayout(mmGraph graph)
    {
        // commit the model changes
        graph.getModel().endUpdate();
        // now remove the flag as we are done with the layout
        Layout.setLayoutInProgress(false);
        // refresh the graph view as a last step
        graph.getView().revalidate();
        graph.repaint();
        // ensure the selection handles are visible again
        graphComponent.getSelectionCellsHandler().setVisible(true);
       
        graph.getLayoutSettings().setCenteringOn(condenseState);

        // return the condense state to whatever it was before
        graph.getLayoutSettings().setCondenseOn(this.condenseState);
        
    }

    /**
     * This will mark the cells that are affected by a change in the graph.
     * This currently won't cause a full layout and will only mark the
     * affected cells as being dirty.cascading up/down the hierarchy will
     * be handled in the layout itself.
     * @param evt
     * @return boolean for if a layout needs to be performed or not.
     */
    private boolean markAffectedCellsDirty(mxEventObject evt)
    {
        // get the changes to the graph as you will need to work out the areas
        // of the graph that require redrawing
        mxUndoableEdit edit = (mxUndoableEdit) evt.getProperty("edit");
		// A missing "edit" property makes edit null, and the call to getChanges below then throws
		// NullPointerException.
		mmGraph graph = (mmGraph) graphComponent.getGraph();
        boolean doLayout = false;
        List<mxUndoableEdit.mxUndoableChange> changes = edit.getChanges();

        // variables to store the cells that need layout
        Set<Object> deletedCells = new HashSet<Object>();
        Set<Object> insertedCells = new HashSet<Object>();
        Set<Object> updated = new HashSet<Object>();

        // Starts from the condense-all setting. A collapse change can raise it below, and it is
        // then combined with condenseState before use.
        boolean newCondenseState = graph.getLayoutSettings().isCondenseAllOn();
        // sort the changed cells into deleted, inserted and updated cells
        for(Object item : changes)
		{
            if(item instanceof mxGraphModel.mxChildChange)
            {
                mxGraphModel.mxChildChange childChange = (mxGraphModel.mxChildChange) item;

                Object previous = childChange.getPrevious();
                Object newParent = childChange.getParent();
                Object child = childChange.getChild();

                // A child change with a previous parent counts as a removal from the old place. A
                // move therefore lands in both sets. Example: moving a branch from A to B gives
                // previous=A and parent=B, so the branch is in deletedCells and insertedCells.
                if(previous != null)
                {
                    deletedCells.add(child);
                    
                    // if an image is removed from a branch we want to add
                    // the parent cell to the updated list.
                    if(child instanceof mmImageCell)
                    {
                        // The branch the image left is laid out again, because its size can depend
                        // on the image.
                        if(previous instanceof mmBranchCell)
                        {
                            updated.add(previous);
                        }   
                    }
                }
                // A null new parent is a plain removal with no insertion.
                if(newParent == null)
                {
                    deletedCells.add(child);
                }
                else
                {
                    insertedCells.add(child);
                }
            }
            else if(item instanceof mxGraphModel.mxGeometryChange)
            {
                // any moving changes need to be added to the list as 
                // updated.
                mxGraphModel.mxGeometryChange change = (mxGraphModel.mxGeometryChange)item;
                updated.add(change.getCell());
            }
            else if (item instanceof mxGraphModel.mxTerminalChange)
            {
                // terminal changes need to be added in the appropriate 
                // collection depending on if they are new or existing.
                mxGraphModel.mxTerminalChange change = (mxGraphModel.mxTerminalChange)item;
                Object cell = change.getCell();
                Object previous = change.getPrevious();
                Object terminal = change.getTerminal();
                
                // Terminal changes use the same rule as child changes: a reconnected edge ends up
                // in both the deleted and the inserted set.
                if(previous != null)
                {
                    deletedCells.add(cell);
                }
                if(terminal == null)
                {
                    deletedCells.add(cell);
                }
                else
                {
                    insertedCells.add(cell);
                }                
            }
            else if (item instanceof mmCollapseBranchChange)
            {
            	// collapsed nodes need to be added to the updated 
                // collection, and the views of the hidden subtree of a
                // collapsed branch are cleared.
                mmCollapseBranchChange change = (mmCollapseBranchChange) item;
                updated.add(change.getCell());
                
                // Only on collapse are the views of the hidden subtree cleared. The target itself
                // is removed from the collection first so its own view is kept.
                if(change.isCollapsed())
                {
                    mmBranchCell branch = change.getCell();
                    Collection<Object> childStructures = graph.getSubtree(branch.getTarget());
                    childStructures.remove(branch.getTarget());
                    for(Object child : childStructures)
                    {
                        graphComponent.getGraph().getView().clear(child, true, true);
                    }
                    graphComponent.getGraph().repaint();
                }
                
                // if condense is on we want to turn the condense back 
                // on once we have finished the layout.   
                if (condenseState)
                {
                    newCondenseState = true;
                }
            }
            else if (item instanceof mmGraphModel.PropertyChange)
            {
            	// when certain property style changes occur we will want to lay 
                // out the cell that they effect. These are implemented as 
                // property changes in the model.
                mmGraphModel.PropertyChange change = (mmGraphModel.PropertyChange) item;
                String key = change.getKey();
                Object cell = change.getCell();
                // A branch box stands for its incoming branch, so that branch is the one marked.
                if(cell instanceof mmBranchBoxCell)
                {
                    cell = graph.getIncomingBranch(cell);
                }
                if(cell instanceof mmBranchCell)
                {
                    // Only icon and text property changes lead to a layout. Other property keys
                    // are ignored.
                    if("com.callavo.gaia.cell.icons".equals(key) || "com.callavo.gaia.cell.text".equals(key))
                    {
                        updated.add(cell);
                    }
                }
            }
            else if (item instanceof mxGraphModel.mxStyleChange)
            {
                // similar to attribute changes we also have to add the 
                // incoming branch of any branch box cells that have changed 
                // style as they can effect the branch layout.
                mxGraphModel.mxStyleChange change = (mxGraphModel.mxStyleChange) item;
                Object cell = change.getCell();
                // A style change on a branch box is redirected to its incoming branch. Style
                // changes on any other kind of cell are ignored.
                if(cell instanceof mmBranchBoxCell)
                {
                    cell = graph.getIncomingBranch(cell);
                }                
                if(cell instanceof mmBranchCell)
                {
                    updated.add(cell);
                }
            }
		}
       

        // Mark the layout of any cells as dirty dependent on how they 
        // have been effected by the changes in the model.
        for(Object cell : deletedCells)
        {
            // A removed branch marks its parent and all of the parent's visible child branches. A
            // removed floating idea forces a hybrid full layout.
            if(cell instanceof mmBranchCell)
            {
                doLayout = true;
                markRemovedCells((mmBranchCell) cell);
            }
            else if(cell instanceof mmImageCell && ((mmImageCell) cell).getParent() instanceof mmBranchCell)
            {
                ((mmBranchCell)((mmImageCell)cell).getParent()).getCellLayout().setDirty(true);
                doLayout = true;
            }
            else if(cell instanceof mmFloatingIdeaCell)
            {
                ((mmFloatingIdeaCell)cell).getCellLayout().setDirty(true);
                runFullLayout = true;
                doLayout = true;
            }
        }

        for(Object cell : insertedCells)
        {
            if(cell instanceof mmBranchCell)
            {
                doLayout = true;
                ((mmBranchCell)cell).getCellLayout().setDirty(true);
            }
            else if(cell instanceof mmImageCell)
            {
                // An image inside a branch box dirties the box's incoming branch. If there is no
                // incoming branch, this image does not trigger a layout.
                if(((mmImageCell)cell).getParent() instanceof mmBranchCell)
                {
                    ((mmBranchCell)((mmImageCell)cell).getParent()).getCellLayout().setDirty(true);
                    doLayout = true;
                }else if(((mmImageCell)cell).getParent() instanceof mmBranchBoxCell){
                    mmBranchCell incomingBranch = graph.getIncomingBranch(((mmImageCell)cell).getParent());
                    if(incomingBranch != null){
                        incomingBranch.getCellLayout().setDirty(true);
                        doLayout = true;
                    }
                }
            }
            else if(cell instanceof mmFloatingIdeaCell)
            {
                ((mmFloatingIdeaCell)cell).getCellLayout().setDirty(true);
                // A new floating idea selects the focus-in full layout, which overrides any
                // runFullLayout set by the other changes in this edit.
                runNewFILayout =  true;
                doLayout = true;
            }
            
        }
        
        for(Object cell : updated)
        {
            if(cell instanceof mmBranchCell)
            {
                doLayout = true;
                ((mmBranchCell)cell).getCellLayout().setDirty(true);
            }
            else if(cell instanceof mmImageCell && ((mmImageCell)cell).getParent() instanceof mmBranchCell)
            {
                ((mmBranchCell)((mmImageCell)cell).getParent()).getCellLayout().setDirty(true);
                doLayout = true;
            }
            else if(cell instanceof mmFloatingIdeaCell)
            {
                runFullLayout=true;
                ((mmFloatingIdeaCell)cell).getCellLayout().setDirty(true);
                doLayout = true;
            }
            else if(cell instanceof mmRelationshipCell)
            {
            	//Need to reset the terminal point for the edge if in condense mode
                if (graph.getLayoutSettings().isCondenseOn() && graph.getLayoutSettings().isCondenseAllOn())
                {
                	// Relationship cells only get their edge reset, and only when both condense
                	// and condense-all are on. They never set doLayout on their own.
                	graph.resetEdge(cell);
                }
            }
        }
        

        // the visible child branches of an updated branch are marked as
        // not dirty.
        for(Object cell : updated)
        {
            // This pass runs after all the marking passes. It therefore clears dirty flags that
            // those passes set on the visible child branches of updated branches, including
            // children that were themselves inserted or updated.
            if(cell instanceof mmBranchCell)
            {
                for (mmIStructureCell child : ((mmBranchCell)cell).getVisibleChildStructures())
                {
                	if (child instanceof mmBranchCell)
                	{
                		((mmBranchCell)child).getCellLayout().setDirty(false);
                	}
                	
                }
            }

        }
        
        // keep condense on during the layout only if it was on before and
        // should stay on.
        if (doLayout)
        {
            // Condense stays on during the layout only if it was on before and newCondenseState
            // agrees. Example: condenseState=true and condense-all off with no collapse gives
            // false. endLayout later restores condenseState.
            newCondenseState = condenseState && newCondenseState;
            graph.getLayoutSettings().setCenteringOn(newCondenseState);
            graph.getLayoutSettings().setCondenseOn(newCondenseState);
            // Automatic branch length follows the condense-all setting for this layout.
            graph.getLayoutSettings().setAutoLength(graph.getLayoutSettings().isCondenseAllOn());
        }
        // When this returns false, invoke does no layout and the layout settings are left as they
        // were.
        return doLayout;
    }

    /**
     * This method should be used when a branch is removed from the graph. This
     * will mark the parent and global siblings as requiring a redraw, again
     * this won't result in a full layout and any recalculations needed will
     * be handled in the layout algorithm that is performed.
     * @param cell - removed from the graph
     */
    private void markRemovedCells(mmBranchCell cell)
    {
        mmIStructureCell parent = cell.getParentCell();

        // Only floating ideas and branches carry a cell layout to mark. For any other kind of
        // parent just the siblings are marked.
        if(parent instanceof mmFloatingIdeaCell)
        {
            ((mmFloatingIdeaCell)parent).getCellLayout().setDirty(true);
        }
        else if(parent instanceof mmBranchCell)
        {
            ((mmBranchCell)parent).getCellLayout().setDirty(true);
        }
        
        // A branch with no parent cell marks nothing.
        if(parent != null)
        {
            for(mmIStructureCell sibling : parent.getVisibleChildStructures())
            {
                if(sibling instanceof mmBranchCell)
                {
                    ((mmBranchCell)sibling).getCellLayout().setDirty(true);
                }
            }
        }
    }
}
