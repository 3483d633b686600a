/*
 * Tells the base layout manager which cells a model change affects and which layout to run for a
 * parent. Box-branch parents get the box layout, flow cells get the flow layout, and every other
 * parent gets none. Text property, value and style changes mark their own cell, while geometry
 * changes also mark a branch's enclosing box branch.
 */
package com.mxgraph.mindmap.view;

import com.mxgraph.layout.mxIGraphLayout;
import com.mxgraph.mindmap.layout.mmBranchBoxLayout;
import com.mxgraph.mindmap.layout.mmFlowCellLayout;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmGraphModel;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxLayoutManager;

import java.util.ArrayList;
import java.util.Collection;

public class mmLayoutManager extends mxLayoutManager
{
    /**
     * One instance of each layout is created per manager and reused for every parent.
     */
    protected mmBranchBoxLayout boxlayout;
    protected mmFlowCellLayout flowlayout;

	public mmLayoutManager(mxGraph graph)
    {
		super(graph);
        boxlayout = new mmBranchBoxLayout(graph);
        flowlayout = new mmFlowCellLayout(graph);
	}


    @Override
    protected final Collection<Object> getCellsForChange(mxUndoableEdit.mxUndoableChange change)
    {
        ArrayList<Object> result = new ArrayList<Object>();

        if(change instanceof mmGraphModel.PropertyChange)
        {
            mmGraphModel.PropertyChange pc = (mmGraphModel.PropertyChange)change;

            // Only the text property marks the cell; any other property change returns an empty
            // list, so it triggers no layout.
            if(pc.getKey() == "com.callavo.gaia.cell.text")
            {
                result.add(pc.getCell());
            }
        }
        else if(change instanceof mxGraphModel.mxValueChange)
        {
            result.add(((mxGraphModel.mxValueChange)change).getCell());
        }
        else if(change instanceof mxGraphModel.mxStyleChange)
        {
            result.add(((mxGraphModel.mxStyleChange)change).getCell());
        }
        else if(change instanceof mxGraphModel.mxGeometryChange)
        {
            mxGraphModel.mxGeometryChange gc = (mxGraphModel.mxGeometryChange) change;
            Object cell = gc.getCell();

            result.add(cell);

            //if the cell is a node on a box-branch
            //the boxbranch needs to be laid out as well
            if(cell instanceof mmBranchCell && ((mmBranchCell)cell).getBoxBranch() != null)
            {
                result.add(((mmBranchCell)cell).getBoxBranch());
            }
        }
        else
        {
            // Change types not handled here fall back to the base class.
            return super.getCellsForChange(change);
        }

        return result;
    }

    @Override
    protected final mxIGraphLayout getLayout(Object parent)
    {
        if(((mmGraph)graph).isBranchBoxCell(parent))
        {
           return boxlayout;
        }
        else if(((mmGraph)graph).isFlowCell(parent))
        {
            return flowlayout;
        }

        // Null tells the base manager that no layout applies to this parent.
        return null;
    }
}
