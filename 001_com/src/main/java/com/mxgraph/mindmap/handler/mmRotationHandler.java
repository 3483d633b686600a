/*
 * Adapts the mxGraph rotation handler to mind maps: it swaps in a mind map rotate icon, allows
 * rotation only for editable image cells outside branch boxes, and paints the dragged cell's
 * outline turned about its centre as a preview.
 */
package com.mxgraph.mindmap.handler;

import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.swing.handler.mxRotationHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * mindmap rotation handler.
 * 
 */
public class mmRotationHandler extends mxRotationHandler
{

    static
    {
    	ROTATE_ICON = new ImageIcon(
                mxRotationHandler.class.getResource("/com/mxgraph/mindmap/resources/rotate.png"));
    }

    /**
     * Creates a rotation handler for the given graph component.
     */
    public mmRotationHandler(mxGraphComponent graphComponent)
    {
        super(graphComponent);
    }

    /**
     * Only image cells outside branch boxes, and only when the graph is editable
     */
    public boolean isStateHandled(mxCellState state)
    {
        mmGraph graph = (mmGraph) graphComponent.getGraph();
        // The parent is read through the model so that images held inside a branch box can be
        // excluded.
        Object parent = graph.getModel().getParent(state.getCell());
        
        return !graph.isReadOnly() && graph.isImageCell(state.getCell()) 
        		&& !graph.isBranchBoxCell(parent);
    }

    public void paint(Graphics g)
    {
        // The preview is drawn only while a rotation is under way, when both a state and a start
        // point are set.
        if (currentState != null && first != null)
        {
            Graphics2D g2d = (Graphics2D) g.create();

            try
            {
                Rectangle rect = currentState.getRectangle();
                // The radian angle becomes degrees and back again; for example π/2 gives 90, and
                // zero skips the rotate call.
                double deg = currentAngle * mxConstants.DEG_PER_RAD;

                if (deg != 0)
                {
                    g2d.rotate(Math.toRadians(deg), currentState.getCenterX(),
                            currentState.getCenterY());
                }

                mxUtils.setAntiAlias(g2d, true, false);
                g2d.drawRect(rect.x, rect.y, rect.width, rect.height);
            }
            finally
            {
                // Disposing the copy in finally keeps the rotation from reaching the caller's
                // graphics.
                g2d.dispose();
            }
        }
    }
}
