/*
 * Prepares the in-place text editor for mind-map cells, then hands over to the generic editor.
 * startEditing picks background painting and colour from the legacy-style flag and the cell type.
 * It also turns on multiline mode and the info component for box, floating and flow cells.
 * stopEditing delegates first; after a committed edit with the empty-label hint enabled, it raises
 * a per-user hidden preference counter. getEditorBounds sizes branch-box editors from their label
 * and recentres any editor on a visible wrapper.
 */
package com.mxgraph.mindmap.swing.view;

import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.mxgraph.mindmap.util.mmConstants;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.util.osgi.ServiceManager;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.JEditorPane;

import org.apache.log4j.Logger;

public class mmCellEditor extends mmGenericCellEditor
{
	public mmCellEditor(mmGraphComponent component)
    {
	super(component);
	minimumHeight = 20;
    }

    /**
     * Invoked when the editing is about to start.
     */
    public final void startEditing(Object cell, EventObject trigger)
    {
        if (getWrapperComponent().isUseLegacyStyle())
        {
            // Changes default background colour of a cell depending on cell type
            getWrapperComponent().setBackgroundPainted(isBackgroundToBePainted(cell));
            // Branch boxes and flow cells show their own fill colour, with white as the fallback
            // when the style has none. Every other cell type uses the map background.
            if (((mmGraph) graphComponent.getGraph()).isBranchBoxCell(cell) || ((mmGraph) graphComponent.getGraph()).isFlowCell(cell))
            {

                String colour = mmUtils.getStyle((((mmCell) cell).getStyle()), mxConstants.STYLE_FILLCOLOR,
                    mxUtils.hexString(Color.WHITE));
                getWrapperComponent().setBackgroundColor(mxUtils.parseColor(colour));
            }
            else
            {
                getWrapperComponent().setBackgroundColor(graphComponent.getMapBackground());
            }
        }
        else
        {
            getWrapperComponent().setBackgroundPainted(true);
            getWrapperComponent().setBackgroundColor(graphComponent.getMapBackground());
        }
        // Multiline mode and the info component are set before delegating, so they are already in
        // place when the generic editor takes over.
        boolean multiline = isCellMultiline(cell);
        setMultiline(multiline);
        getWrapperComponent().setInfoComponentVisible(multiline);
        super.startEditing(cell, trigger);
    }


    /**
     * Invoked when the editing is to be stopped.
     * 
     * @param cancel
     *            Boolean that specifies if the stopEditing was canceled by the
     *            user.
     */
    public final void stopEditing(boolean cancel)
    {
        mmGraph graph = (mmGraph) graphComponent.getGraph();
        // Worked out before delegating, so it reflects whether an edit was active at the moment
        // this call was made.
        boolean updatePref = this.editingState != null && !cancel && graph.isEmptyLabelHintEnabled();

        super.stopEditing(cancel);

        if (updatePref && ServiceManager.getPreferencesService() != null
            && ServiceManager.getPreferencesService().getCurrentUserHiddenPreferences() != null)
        {
            try
            {
                // Read, increment, write: a missing key counts as 0, so the first committed edit
                // stores 1. If the preference store throws IllegalStateException, the warning is
                // logged and the edit itself still ends normally.
                int count = ServiceManager.getPreferencesService().getCurrentUserHiddenPreferences()
                    .getInt("com.callavo.i18n.common.emptylabeltext", 0);
                ServiceManager.getPreferencesService().getCurrentUserHiddenPreferences()
                    .putInt("com.callavo.i18n.common.emptylabeltext", ++count);
            }
            catch (IllegalStateException exc)
            {
                Logger.getLogger(getClass()).warn("Could not update count for empty text hint", exc);
            }
        }
    }

    /**
     * Consulted only in legacy style; any other cell type is edited without a painted background.
     */
    private boolean isBackgroundToBePainted(Object cell)
    {
        return cell instanceof mmBranchCell || cell instanceof mmBranchBoxCell || cell instanceof mmFloatingTextCell
            || cell instanceof mmRelationshipCell || cell instanceof mmFlowCell || cell instanceof mmFloatingIdeaCell;
    }

    /**
     * Box, floating and flow cells are edited as multiline text; branch and relationship cells
     * stay single-line.
     */
    private boolean isCellMultiline(Object cell)
    {
        return cell instanceof mmBranchBoxCell || cell instanceof mmFloatingIdeaCell || cell instanceof mmFloatingTextCell
            || cell instanceof mmFlowCell;
    }

    protected final boolean useLabelBounds(mxCellState state)
    {
        return ((mmGraph) graphComponent.getGraph()).isBranchBoxCell(state.getCell());
    }
    
    public final Rectangle getEditorBounds(mxCellState state, double scale)
    {
	Rectangle bounds;
        // Branch boxes get their own bounds, which are then widened for the wrapper; other cells
        // use the inherited calculation.
        if (((mmGraph) graphComponent.getGraph()).isBranchBoxCell(state.getCell()))
        {
            Rectangle tmp = getBoxBranchEditorBounds(state);
            bounds = getBoundsAdjustedForWrapper(tmp.x, tmp.y, tmp.width, tmp.height);
        }
        else
        {
        	bounds = super.getEditorBounds(state, scale);
        }
        
	// With a visible wrapper, the editor is centred horizontally on it and aligned to its top. For
	// example, wrapper x=100 and width=200 with an editor width of 80 gives x = 100 + 100 - 40 =
	// 160.
	if (wrapper.isVisible())
	{
	    bounds.x = wrapper.getX()+ wrapper.getWidth()/2 - bounds.width/2;
	    bounds.y = wrapper.getY();
	}

	return bounds;
    }

    /**
     * Gets the bounding box for the textbox
     * 
     * @param state
     *            The cellState
     * @return the bounding box
     */
    private Rectangle getBoxBranchEditorBounds(mxCellState state)
    {
        mxRectangle labelBounds = state.getLabelBounds();

        // Uses the label bounds only when both sides are positive; otherwise it falls back to a
        // box derived from the state and the font size.
        if (labelBounds != null && labelBounds.getWidth() > 0 && labelBounds.getHeight() > 0)
        {
            Rectangle rec = labelBounds.getRectangle();
            double scale = graphComponent.getGraph().getView().getScale();

            // Adds a width margin only when zoomed in; at scale 2 the width grows by 20.
            if (scale > 1.0)
            {
                double widthOffset = 10;
                rec.width = (int) (rec.width + widthOffset * scale);
            }

            boolean branchBoxUserSized = mxUtils.isTrue(state.getStyle(), "branchBoxUserSized");
            // Unless the user has sized the box, the width is never less than half of
            // BRANCHBOX_MAX_RESIZE_WIDTH.
            if (!branchBoxUserSized && rec.width < mmConstants.BRANCHBOX_MAX_RESIZE_WIDTH / 2)
            {
                rec.width = mmConstants.BRANCHBOX_MAX_RESIZE_WIDTH / 2;
            }

            return new Rectangle(rec.x, rec.y, rec.width, rec.height);
        }
        else
        {
            // The fallback is one line high: font size plus 8, vertically centred and then raised
            // by 4. For example, state y=50, height=40 and font 12 give y = 50 + 14 - 4 = 60 and
            // height = 20.
            double size = mxUtils.getDouble(state.getStyle(), mxConstants.STYLE_FONTSIZE, mxConstants.DEFAULT_FONTSIZE);
            int x = (int) (state.getX() + 7.5); // +15/2.
            int y = (int) (state.getY() + (state.getHeight() - size) / 2 - 4);
            int widthOffset = 10;
            // Width is the state width minus 10; the same minimum-width rule as the label path
            // applies below.
            int width = (int) state.getWidth() - widthOffset;
            int heightOffset = 8;
            int height = (int) size + heightOffset;

            boolean branchBoxUserSized = mxUtils.isTrue(state.getStyle(), "branchBoxUserSized");
            if (!branchBoxUserSized && width < mmConstants.BRANCHBOX_MAX_RESIZE_WIDTH / 2)
            {
                width = mmConstants.BRANCHBOX_MAX_RESIZE_WIDTH / 2;
            }

            return new Rectangle(x, y, width, height);
        }
    }

    public final int[] getHighlightedSection()
    {
		    // Returns the selection start and end as a two-element array; the editor must be a
		    // JEditorPane for the cast to succeed.
		    return new int[] { (((JEditorPane)getEditor()).getSelectionStart()),
			    (((JEditorPane)getEditor()).getSelectionEnd())};
    }
}
