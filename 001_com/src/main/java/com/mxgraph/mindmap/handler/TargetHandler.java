package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.view.mxCellState;

/**
 * Passes every target call to activeTarget, which is always either hoverTarget or selectionTarget.
 */
public class TargetHandler implements ITargetHandler
{
    private transient mmITargetHandle hoverTarget;

    private transient mmITargetHandle selectionTarget;

    private transient mmITargetHandle activeTarget;

    /**
     * The constructor leaves selectionTarget null, so every use of it is null-checked.
     */
    public TargetHandler(final mmGraphComponent graphComponentIn,
            final boolean touchSupport)
    {
        hoverTarget = new TouchTarget(graphComponentIn);
        // Starts on the hover target so the delegate methods never see a null activeTarget.
        activeTarget = hoverTarget; 
    }

    /************** Delegator methods **************/

    /**
     * Returns the target's inner radius.
     * 
     * @return the target radius
     */
    public final int getInnerRadius()
    {
        return activeTarget.getInnerRadius();
    }

    /**
     * Returns the target's radius per band.
     * 
     * @return the target bandspacing
     */
    public final int getRadiusSpacing()
    {
        return activeTarget.getRadiusSpacing();
    }

    /**
     * Returns the target's total width.
     * 
     * @return the target width
     */
    public final int getOuterWidth()
    {
        return activeTarget.getOuterWidth();
    }

    /**
     * Returns the total hover radius for a given mxGraph scale.
     * 
     * @param scale
     *            mxGraph scale
     * @return Returns the total hover radius
     */
    public final int getTotalHoverRadius(final double scale)
    {
        return activeTarget.getTotalHoverRadius(scale);
    }

    /**
     * Returns the total radius for a given mxGraph scale.
     * 
     * @param scale
     *            mxGraph scale
     * @return Returns the total radius
     */
    public final int getTotalRadius(final double scale)
    {
        return activeTarget.getTotalRadius(scale);
    }

    /**
     * Returns whether the given point hits the draw target.
     * 
     * @param state
     *            the state for which to check for hits.
     * @param x
     *            the hit x value on the screen
     * @param y
     *            the hit y value on the screen
     * @return Returns true if the draw target is hit
     */
    public final boolean hitsDrawTarget(final mxCellState state, final double x,
            final double y)
    {
        return activeTarget.hitsDrawTarget(state, x, y);
    }

    /**
     * Returns whether the given point hits the move target.
     * 
     * @param state
     *            the state for which to check for hits.
     * @param x
     *            the hit x value on the screen
     * @param y
     *            the hit y value on the screen
     * @return Returns true if the move target is hit
     */
    public final boolean hitsMoveTarget(final mxCellState state, final double x,
            final double y)
    {
        return activeTarget.hitsMoveTarget(state, x, y);
    }

    /**
     * Returns the current state for moving.
     * 
     * @return the state for moving.
     */
    public final mxCellState getState()
    {
        return activeTarget.getState();
    }

    /**
     * Set current state for moving.
     * 
     * @param value
     *            the state for moving.
     */
    public final void setState(final mxCellState value)
    {
        // When the state is the selection target's forced cell, that target becomes active and
        // takes the newer state. The hover target is cleared so only one target is shown.
        // value.getCell() must not be null.
        if (selectionTarget != null
                && selectionTarget.getForcedSelection() != null && value != null
                && value.getCell().equals(
                        selectionTarget.getForcedSelection().getCell()))
        {
            activeTarget = selectionTarget;
            selectionTarget.setForcedSelection(value);
            
            hoverTarget.setState(null); 
        }
        else if (hoverTarget.getForcedSelection() != null
                && value != null
                && !value.getCell().equals(
                        hoverTarget.getForcedSelection().getCell()))
        {
            hoverTarget.setForcedSelection(null);
            hoverTarget.setState(value);
            activeTarget = hoverTarget;
        }
        else
        {
            hoverTarget.setState(value);
            activeTarget = hoverTarget;
        }
    }

    /**
     * @return Returns the isDrawVisible.
     */
    public final boolean isDrawVisible()
    {
        return activeTarget.isDrawVisible();
    }

    /**
     * @param isDrawVisible
     *            The isDrawVisible to set.
     */
    public final void setDrawVisible(final boolean isDrawVisible)
    {
        activeTarget.setDrawVisible(isDrawVisible);
    }

    /**
     * @return Returns the isMoveVisible.
     */
    public final boolean isMoveVisible()
    {
        return activeTarget.isMoveVisible();
    }

    /**
     * @param isMoveVisible
     *            The isMoveVisible to set.
     */
    public final void setMoveVisible(final boolean isMoveVisible)
    {
        activeTarget.setMoveVisible(isMoveVisible);
    }

    /**
     * Returns whether a target should be visible.
     * 
     * @return Returns true if the target should be visible.
     */
    public final boolean isVisible()
    {
        return activeTarget.isVisible();
    }

    /**
     * The transitions between the DrawModes vary from tool to tool.
     * 
     * @param draw
     *            the draw tool
     */
    public final void drawToolChanged(final mmConnectPreview.DrawMode draw)
    {
        // activeTarget is also one of the two handles below, so it receives the same mode twice in
        // a row.
        activeTarget.drawToolChanged(draw);

        if (hoverTarget != null)
        {
            hoverTarget.drawToolChanged(draw);
        }

        if (selectionTarget != null)
        {
            selectionTarget.drawToolChanged(draw);
        }
    }

    /**
     * Returns whether a repaint is necessary.
     * 
     * @return
     *         whether a repaint is necessary.
     */
    public final boolean isNeedRepaint()
    {
        return activeTarget.isNeedRepaint();
    }

    public final mmITargetHandle getTarget()
    {
        return activeTarget;
    }

    /**
     * Forces a target onto the given state.
     * 
     * @param targetState
     *            the state to show the target on
     */
    public final void setForcedSelection(final mxCellState targetState)
    {
        // Does not change activeTarget; setState makes the switch once it sees the forced cell.
        // Without a selection target, the hover target is forced onto the state and shown there.
        if (selectionTarget != null)
        {
            selectionTarget.setForcedSelection(targetState);
            hoverTarget.setState(null);
        }
        else
        {
            hoverTarget.setForcedSelection(targetState);
            hoverTarget.setState(targetState);
        }
    }

    public final mmITargetHandle getSelectionTarget()
    {
        return selectionTarget;
    }

    /**
     * Only the selection target's highlight is reset. Without one, this does nothing.
     */
    public final void resetHighlight()
    {
        if (selectionTarget != null)
        {
            selectionTarget.resetHighlight();
        }
    }

    public final boolean hitsSettingsTarget(final mxCellState state,
            final int x, final int y)
    {
        // Only mmDrawToolTargetHandle has a settings area. Other handles never report a hit.
        if (activeTarget instanceof mmDrawToolTargetHandle)
        {
            return ((mmDrawToolTargetHandle) activeTarget).hitsSettingsTarget(
                    state, x, y);
        }
        return false;
    }

    @Override
    public void setCentralIdeaTargetFlip(final boolean flipState)
    {
        // Every handle of that type is updated, so whichever becomes active later already matches.
        // The active one is set twice.
        if(activeTarget instanceof mmDrawToolTargetHandle)
        {
            ((mmDrawToolTargetHandle) activeTarget).setCentralIdeaTargetFlip(flipState);
        }
        if(hoverTarget instanceof mmDrawToolTargetHandle)
        {
            ((mmDrawToolTargetHandle) hoverTarget).setCentralIdeaTargetFlip(flipState);
        }
        if(selectionTarget instanceof mmDrawToolTargetHandle)
        {
            ((mmDrawToolTargetHandle) selectionTarget).setCentralIdeaTargetFlip(flipState);
        }
    }

    @Override
    public boolean isTargetFlip()
    {
        // True if any handle reports a flip. The checks run active, then hover, then selection,
        // and stop at the first true.
        boolean flip = false;
        if(activeTarget instanceof mmDrawToolTargetHandle)
        {
            flip = flip ||((mmDrawToolTargetHandle) activeTarget).isTargetFlipped();
        }
        if(!flip && hoverTarget instanceof mmDrawToolTargetHandle)
        {
            flip = flip ||((mmDrawToolTargetHandle) hoverTarget).isTargetFlipped();
        }
        if(!flip && selectionTarget instanceof mmDrawToolTargetHandle)
        {
            flip = flip ||((mmDrawToolTargetHandle) selectionTarget).isTargetFlipped();
        }
        return flip;
    }
}
