/*
 * Defines the contract for a handle bound to a cell state: it reports its radius and width sizes,
 * tests whether a point hits its draw target or its move target, keeps separate draw and move
 * visibility flags, and paints itself onto a Graphics.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.view.mxCellState;

import java.awt.Graphics;

/**
 * Interface for mind map target handles.
 */
public interface mmITargetHandle
{

  public int getInnerRadius();

  public int getRadiusSpacing();

  public int getOuterWidth();

  /**
   * Unlike the inner radius, spacing and outer width getters, both total radius getters take a
   * scale argument.
   */
  public int getTotalHoverRadius( double scale );

  public int getTotalRadius( double scale );

  public boolean hitsDrawTarget( mxCellState state, double targetX, double targetY );

  public boolean hitsMoveTarget( mxCellState state, double targetX, double targetY );

  public mxCellState getState();

  public void setState( mxCellState state );

  public boolean isDrawVisible();

  public void setDrawVisible( boolean isDrawVisible );

  public boolean isMoveVisible();

  public void setMoveVisible( boolean isMoveVisible );

  public boolean isVisible();

  public void drawToolChanged( mmConnectPreview.DrawMode draw );

  public boolean isNeedRepaint();

  public void paint( Graphics g );

  public void setForcedSelection( mxCellState forcedSelection );

  public mxCellState getForcedSelection();

  public void resetHighlight();
}
