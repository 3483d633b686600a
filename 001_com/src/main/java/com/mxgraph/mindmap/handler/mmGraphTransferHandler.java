package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmCellState;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.Reader;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

@Deprecated
public class mmGraphTransferHandler extends mxGraphTransferHandler {

  /**
   * Changing this value breaks deserialization of instances serialized with the current one.
   */
  private static final long serialVersionUID = 3690225919295109301L;

  /**
   * Creates a transferable object to be used for the given component and cells.
   * 
   * @param graphComponent
   * @param cells
   * @param bounds
   */
  public mxGraphTransferable createGraphTransferable( mxGraphComponent graphComponent,
      Object[] cells, mxRectangle bounds, ImageIcon icon )
  {
    mxGraph graph = graphComponent.getGraph();
    cells = getCellsForTransfer( graphComponent, cells );

    return new mmGraphTransferable( graph.cloneCells( cells ),
        getActualBoundsForCells( graphComponent, cells ), bounds, icon );
  }

  /**
   * Returns the unscaled, untranslated bounds of the given cells. Entries for cells without a
   * state are null.
   * 
   * @param graphComponent
   * @param cells
   */
  protected mxRectangle[] getActualBoundsForCells( mxGraphComponent graphComponent, Object[] cells )
  {
    mxRectangle[] result = new mxRectangle[cells.length];

    mxGraph graph = graphComponent.getGraph();
    mxPoint tr = graph.getView().getTranslate();
    double scale = graph.getView().getScale();

    for( int i = 0; i < cells.length; i++ )
    {
      mxCellState state = graph.getView().getState( cells[i] );

      if( state != null )
        result[i] = new mxRectangle( state.getX() / scale - tr.getX(), state.getY() / scale
            - tr.getY(), state.getWidth() / scale, state.getHeight() / scale );
    }

    return result;
  }

  /**
   * Selects the cells to be exported for the given component and cells.
   * 
   * @param graphComponent
   * @param cells
   */
  protected Object[] getCellsForTransfer( mxGraphComponent graphComponent, Object[] cells )
  {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    LinkedList<Object> result = new LinkedList<Object>();

    for( int i = 0; i < cells.length; i++ )
    {
      if( !graph.isArrowCell( cells[i] ) )
      {
        result.add( cells[i] );
        // A branch is copied together with its target node, so a pasted branch keeps its node.
        if( graph.isBranchCell( cells[i] ) )
          result.add( graph.getModel().getTerminal( cells[i], false ) );

      }
    }
    return result.toArray();
  }

  /**
   * Falls back to importing plain text if the default import fails.
   */
  public boolean importData(
		final JComponent c, Transferable t
	)
	{
		// Plain text is tried only if the regular import fails.
		boolean result = super.importData(c, t);
		
		if (!result)
		{
			try
			{
				if (c instanceof mxGraphComponent)
				{
					mxGraphComponent graphComponent = (mxGraphComponent) c;
					
					if (graphComponent.isEnabled() && t.isDataFlavorSupported(DataFlavor.getTextPlainUnicodeFlavor()))
					{
						Reader reader = null;
						try
						{
							reader = DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(t);
							StringBuffer b = new StringBuffer();

							char[] ca = new char[1024];

							while (true)
							{
								// Reads in 1024-char chunks until read returns -1.
								int i = reader.read(ca);

								if (i < 0)
								{
									break;
								}

								b.append(ca, 0, i);
							}

							result = importText(graphComponent, b.toString());
						}
						catch (Exception e)
						{
							// Any failure while reading or applying the text makes the import
							// report false.
							result = false;
						}
						finally
						{
							if (reader != null)
							{
								reader.close();
							}
						}
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return result;
	}

  /**
   * Sets the given text as label of the single selected branch or floating idea, or of its branch
   * box if it has one. Returns true if the text was applied.
   * 
   * @param graphComponent
   * @param text
   */
  protected boolean importText(
									mxGraphComponent graphComponent, String text) {
		boolean result = false;
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    Object cell = graph.getSelectionCell();
    
    // Text is applied only to a single selected branch or floating idea, and goes to its branch
    // box if it has one.
    if (graph.getSelectionCount() == 1 && (graph.isBranchCell(cell) || graph.isFloatingIdeaCell(cell)))
			{
      Object child = graph.getBranchBoxChild(cell);
      
      if (child != null)
        cell = child;
      graphComponent.labelChanged(cell, text, null);
      result = true;
    }
		
    return result;
  }

  /**
   * Imports the cells of the given transferable into the specified graphComponent. Without a
   * location the cells are pasted via pasteCells. The location contains the mouse coordinates or
   * the drop location.
   * 
   * @param graphComponent
   * @param gt
   * @param dx
   * @param dy
   */
  protected Object[] importCells( mxGraphComponent graphComponent, mxGraphTransferable gt,
      double dx, double dy )
  {
    Object target = getDropTarget( graphComponent, gt );
    Object[] cells = graphComponent.getImportableCells( gt.getCells() );

    // With no drop location the cells are pasted onto the selection with their stored bounds;
    // otherwise they are imported at the drop point and image cells dropped on a branch are then
    // anchored to it.
    if( location == null && gt instanceof mmGraphTransferable )
      cells = pasteCells( graphComponent, cells, ( (mmGraphTransferable) gt ).getCellBounds() );
    else
    {
      mmGraph mg = (mmGraph) graphComponent.getGraph();
      mxIGraphModel model = mg.getModel();
      model.beginUpdate();

      try
      {
        cells = super.importCells( graphComponent, gt, dx, dy );

        // The target was taken before super.importCells, so it refers to the cell under the drop,
        // not to an imported cell.
        if( gt instanceof mmGraphTransferable && (  mg.isBranchCell( target ) ) )
        {
          mxCellState branchState = mg.getView().getState( target );
          if( branchState != null )
          {
            // Drop location relative to the target branch
            mxPoint pt = mg.absoluteToRelativePoint( branchState, location.getX(), location.getY() );
            for( int i = 0; i < cells.length; i++ )
            {
              if( mg.isImageCell( cells[i] ) )
              {
                // Sets the cell geometry of the target cell
                mxGeometry geo = model.getGeometry( cells[i] );

                if( geo != null )
                {
                  geo.setRelative( true );

                  if( branchState instanceof mmCellState )
                  {
                    ( (mmCellState) branchState ).updateGeometryFromAbsolutePosition( model
                        .getGeometry( cells[i] ), new mxPoint( location ) );

                  }
                  else
                  {
                    // Sets the relative location for the cell so that the image keeps its
                    // relative position when the branch cell is resized
                    geo.setX( pt.getX() );
                    geo.setY( pt.getY() );
                  }
                }
              }
            }
          }
        }
      }
      finally
      {
        model.endUpdate();
      }

    }

    return cells;
  }

  /**
   * Clones the given cells and pastes them onto the selected branch or floating idea, or into the
   * graph if nothing is selected. Returns the cells that should be selected.
   * 
   * @param graphComponent
   * @param cells
   * @param bounds
   */
  public Object[] pasteCells( mxGraphComponent graphComponent, Object[] cells, mxRectangle[] bounds )
  {
    LinkedList<Object> result = new LinkedList<Object>();
    mmGraph graph = (mmGraph) graphComponent.getGraph();

    // With any other selection nothing is pasted and an empty array is returned.
    if( graph.isSelectionEmpty()
        || ( graph.getSelectionCount() == 1 && ( graph.isBranchCell( graph.getSelectionCell() ) || graph
            .isFloatingIdeaCell( graph.getSelectionCell() ) ) ) )
    {
      cells = graph.cloneCells( cells );

      // Target is the selected cell, if any
      Object target = graph.getSelectionCell();
      graph.getModel().beginUpdate();

      try
      {
        for( int i = 0; i < cells.length; i++ )
        {
          // bounds is indexed in step with cells, so both arrays must have the same length and
          // order.
          Object tmp = pasteCell( graphComponent, cells, cells[i], bounds[i], target );

          if( tmp != null )
            result.add( tmp );

        }

      }
      finally
      {
        graph.getModel().endUpdate();
      }

      if( result.size() > 0 )
        graph.setSelectionCells( result.toArray() );

    }
    return result.toArray();
  }

  /**
   * Pastes the given cell onto the target. A branch is attached to a target branch or floating
   * idea, a branch node alone is not pasted. Returns the pasted cell or null.
   * 
   * @param graphComponent to refer to the graph component
   * @param cells to paste whole selection
   * @param cell to paste just one cell
   * @param bounds is cell bounds
   */
  public Object pasteCell( mxGraphComponent graphComponent, Object[] cells, Object cell,
      mxRectangle bounds, Object target )
  {
    mmGraph graph = (mmGraph) graphComponent.getGraph();

    if( graph.isBranchCell( cell )
        && ( graph.isBranchCell( target ) || graph.isFloatingIdeaCell( target ) ) )
    {
      // branch on branch
      cell = pasteBranchOnBranch( graphComponent, cell, bounds, target );
    }
    else if( !graph.isBranchNodeCell( cell ) )
    {
      // generic cell
      cell = pasteGenericCell( graphComponent, cell, bounds, target );
    }
    else
    {
      // do not paste branch node alone
      cell = null;
    }
    return cell;
  }

  protected Object pasteGenericCell( mxGraphComponent graphComponent, Object cell,
      mxRectangle bounds, Object target )
  {
    mmGraph graph = (mmGraph) graphComponent.getGraph();

    if( graph.isBranchCell( target ) )
    {
      Object box = graph.getBranchBoxChild( target );
      // Content pasted onto a branch that has a branch box goes into the box.
      if( box != null )
      {
        target = box;
      }
    }
    if( !graph.isBranchCell( target ) && !graph.isBranchBoxCell( target ) )
    {
      target = graph.getDefaultParent();

    }
    mxGeometry geo = graph.getCellGeometry( cell );
    if( geo != null )
    {
      if( graph.isBranchCell( target ) )
      {
        // On a branch the cell is placed at relative (0.5, 0); an already relative geometry is
        // left as it is.
        if( !geo.isRelative() )
        {
          geo.setX( 0.5 );
          geo.setY( 0 );
          geo.setRelative( true );
        }
      }
      else
      {
        // Away from a branch, relative geometry becomes absolute at the stored bounds, or at the
        // origin without them.
        if( geo.isRelative() )
        {
          geo.setRelative( false );
          if( bounds != null )
          {
            geo.setX( bounds.getX() );
            geo.setY( bounds.getY() );
          }
          else
          {
            geo.setX( 0 );
            geo.setY( 0 );
          }
        }
      }
    }

    graph
        .moveCells( new Object[] { cell }, importCount * 10, importCount * 10, false, target, null );
    return cell;
  }

  protected Object pasteBranchOnBranch( mxGraphComponent graphComponent, Object cell,
      mxRectangle bounds, Object target )
  {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    Object branchNode = graph.getModel().getTerminal( cell, false );
    // A branch copied without its source has no source terminal; it gets attached to the target,
    // or to the target branch's node, and its whole subtree is shifted there.
    if( graph.getModel().getTerminal( cell, true ) == null )
    {
      Object source = graph.isFloatingIdeaCell( target ) ? target : graph.getModel().getTerminal(
          target, false );
      //Place it into the graph
      graph.moveCells( new Object[] { cell, branchNode }, importCount * 10, importCount * 10,
          false, graph.getDefaultParent(), null );
      graph.getModel().setTerminal( cell, source, true );

      mxGeometry sourceGeo = graph.getCellGeometry( source );
      mxGeometry branchGeo = graph.getCellGeometry( cell );
      mxGeometry nodeGeo = graph.getCellGeometry( branchNode );

      //Recalculate geometry data for the branch and all of it's subtree
      // get terminal point absolute loc
      mxPoint terminalPoint = branchGeo.getTerminalPoint( true );
      if( terminalPoint != null )
      {
        // the branch now has a source terminal, so the terminal point is cleared
        branchGeo.setTerminalPoint( null, true );
        // calculate translation
        double dx = sourceGeo.getX() - terminalPoint.getX();
        double dy = sourceGeo.getY() - terminalPoint.getY();

        // check is source for pasted branch and its copy are on the same side relative to CI
        boolean invert = false;
        double x0 = 0;
        // The first floating idea is taken as the central idea, so at least one must exist.
        Object centralIdea = graph.getFloatingIdeas()[0];
        mxCellState ciState = graph.getView().getState( centralIdea );
        mxCellState sourceState = graph.getView().getState( source );
        if( ciState != null && sourceState != null )
        {
          double cx = ciState.getCenterX();
          double sx = sourceState.getCenterX();
          // Invert is true when the new source and the old attachment point lie on opposite sides
          // of the central idea's center, so the copied subtree is flipped horizontally.
          invert = ( sx < cx ) != ( terminalPoint.getX() < cx );
          // Mirroring about x0 maps x to 2*x0 - x, e.g. x0=100 and x=160 give 40; it runs before
          // the dx shift because x0 is in the old coordinates.
          if( invert )
            x0 = terminalPoint.getX();
        }

        //Apply translation to the branch node and all of it's subtree
        // Set branch node geometry first
        if( invert )
          nodeGeo.setX( nodeGeo.getX() - 2 * ( nodeGeo.getX() - x0 ) );
        nodeGeo.setX( nodeGeo.getX() + dx );
        nodeGeo.setY( nodeGeo.getY() + dy );

        // move whole subtree for branch
        moveSubtree( graphComponent, branchNode, dx, dy, invert, x0 );
      }

    }
    else
    {
      // A branch that still has a source is added unchanged.
      graph.addCells( new Object[] { cell, branchNode } );
    }

    return cell;
  }

  protected Object pasteTextOnBranch( mxGraphComponent graphComponent, Object cell,
      mxRectangle bounds, Object target )
  {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    Object box = graph.getBranchBoxChild( target );
    if( box == null )
    {
      // string on branch
      graph.cellLabelChanged( target, "", false );
      graph.insertBranchBox( target, null, graph.getModel().getValue( cell ),
          mmConstants.DEFAULT_BRANCHBOX_STYLE );
    }
    else
    {
      graph.getModel().setValue( box, graph.getModel().getValue( cell ) );
    }
    return target;
  }

  protected void moveSubtree( mxGraphComponent graphComponent, Object cell, double dx, double dy,
      boolean invert, double x0 )
  {
    mmGraph graph = (mmGraph) graphComponent.getGraph();
    int edgeCount = graph.getModel().getEdgeCount( cell );
    for( int i = 0; i < edgeCount; i++ )
    {
      Object edge = graph.getModel().getEdgeAt( cell, i );
      // Only outgoing branches are followed, so the walk never goes back up toward the source.
      if( graph.getModel().getTerminal( edge, true ) == cell && graph.isBranchCell( edge ) )
      {
        Object branchNode = graph.getModel().getTerminal( edge, false );
        mxGeometry nodeGeo = graph.getCellGeometry( branchNode );
        if( nodeGeo != null )
        {
          if( invert )
            nodeGeo.setX( nodeGeo.getX() - 2 * ( nodeGeo.getX() - x0 ) );
          nodeGeo.setX( nodeGeo.getX() + dx );
          nodeGeo.setY( nodeGeo.getY() + dy );
        }
        moveSubtree( graphComponent, branchNode, dx, dy, invert, x0 );
      }
    }
  }
}
