package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.swing.handler.mxInsertHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Event handler that inserts cells in graphs via rubberband selection.
 * 
 */
public class mmInsertHandler extends mxInsertHandler
{

    /**
     * Specifies the minimum size of the cell. Default is a new mxRectangle(0,
     * 0, 10, 10).
     */
    protected mxRectangle minimumSize = new mxRectangle(0, 0, 10, 10);

    /**
     * Creates an insert handler that inserts floating ideas.
     */
    public mmInsertHandler(mxGraphComponent graphComponent)
    {
        // The style given to the superclass is the one applied to every inserted floating idea.
        super(graphComponent, mmConstants.DEFAULT_FLOATING_IDEA_STYLE);
        // These fields set the look of the rubberband preview only.
        lineWidth = 3;
        lineColor = new Color(100, 130, 185);
        rounded = true;
    }

    /**
     * Sets the minimum size of the inserted cells.
     */
    public void setMinimumSize(mxRectangle value)
    {
        minimumSize = value;
    }

    /*
     * (non-Javadoc)
     * @see com.mxgraph.swing.handler.mxInsertHandler#isStartEvent(java.awt.event.MouseEvent)
     */
    @Override
    public boolean isStartEvent(MouseEvent e)
    {
        // Right-button drags are left to other handlers, and a read-only graph never starts an
        // insert.
        return (!SwingUtilities.isRightMouseButton(e))
            && !((mmGraph) graphComponent.getGraph()).isReadOnly();
    }

    /**
     * Inserts a floating idea in the given bounds and selects it.
     */
    public Object insertCell(mxRectangle bounds)
    {
        mxGraph graph = graphComponent.getGraph();
        double w = bounds.getWidth();
        double h = bounds.getHeight();

        // With no minimum set, the dragged size is used unchanged, even zero.
        if (minimumSize != null)
        {
            // Example: a 4×30 drag with the default 10×10 minimum yields a 10×30 idea at the drag
            // origin.
            w = Math.max(w, minimumSize.getWidth());
            h = Math.max(h, minimumSize.getHeight());
        }

        Object v = ((mmGraph) graph).insertFloatingIdea(null, null,
            new CellProperties("Insert Text"), bounds.getX(), bounds.getY(), w, h, style);
        graph.setSelectionCell(v);

        return v;
    }
}
