package com.mxgraph.mindmap.handler;

import com.mxgraph.view.mxCellState;

/**
 * One target drawn around a cell state: its size in pixels, hit tests for its draw and move areas,
 * and its visibility.
 */
public interface ITargetHandler
{
    /**
     * Returns the target for the current state.
     * 
     * @return Returns the target.
     */
    mmITargetHandle getTarget();
    
    /**
     * Returns the target for the currently selected item.
     * 
     * @return Returns the target.
     */
    mmITargetHandle getSelectionTarget();

    /**
     * Returns the target's inner radius.
     * 
     * @return the target radius
     */
    int getInnerRadius();

    /**
     * Returns the target's radius per band.
     * 
     * @return the target bandspacing
     */
    int getRadiusSpacing();

    /**
     * Returns the target's total width.
     * 
     * @return the target width
     */
    int getOuterWidth();

    /**
     * Returns the total hover radius for a given mxGraph scale.
     * 
     * @param scale
     *            mxGraph scale
     * @return Returns the total hover radius
     */
    int getTotalHoverRadius(final double scale);

    /**
     * Returns the total radius for a given mxGraph scale.
     * 
     * @param scale
     *            mxGraph scale
     * @return Returns the total radius
     */
    int getTotalRadius(final double scale);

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
    boolean hitsDrawTarget(final mxCellState state, final double x,
            final double y);
 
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
    boolean hitsMoveTarget(final mxCellState state, final double x,
            final double y);

    /**
     * Returns the current state for moving.
     * 
     * @return the state for moving.
     */
    mxCellState getState();

    /**
     * Set current state for moving.
     * 
     * @param state
     *            the state for moving.
     */
    void setState(final mxCellState state);

    /**
     * @return Returns the isDrawVisible.
     */
    boolean isDrawVisible();

    /**
     * @param isDrawVisible
     *            The isDrawVisible to set.
     */
    void setDrawVisible(final boolean isDrawVisible);

    /**
     * @return Returns the isMoveVisible.
     */
    boolean isMoveVisible();

    /**
     * @param isMoveVisible
     *            The isMoveVisible to set.
     */
    void setMoveVisible(final boolean isMoveVisible);

    /**
     * Returns whether a target should be visible.
     * 
     * @return Returns true if the target should be visible.
     */
    boolean isVisible();

    /**
     * The transitions between the DrawModes vary from tool to tool.
     * 
     * @param drawMode
     *            the draw tool
     */
    void drawToolChanged(final mmConnectPreview.DrawMode drawMode);

    /**
     * Returns whether a repaint is necessary.
     * 
     * @return
     *         whether a repaint is necessary.
     */
    boolean isNeedRepaint();
    
    /**
     * Forces a target onto the given state.
     * 
     * @param selectState
     *            the state to show the target on
     */
    void setForcedSelection(final mxCellState selectState);
    
    /**
     * Clears any highlight the target currently shows.
     */
    void resetHighlight();

    /**
     * Takes integer screen coordinates, unlike hitsDrawTarget and hitsMoveTarget, which take
     * doubles.
     */
    boolean hitsSettingsTarget(final mxCellState state, final int x,
            final int y);

    /**
     * @param flipState the flipState to set
     */
    void setCentralIdeaTargetFlip(final boolean flipState);

    /**
     * @return the targetFlip
     */
    boolean isTargetFlip();

}
