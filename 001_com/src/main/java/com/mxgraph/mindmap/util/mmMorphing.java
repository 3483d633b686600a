/*
 * Restricts the inherited cell animation: boundary cells are skipped, and cells that are not
 * visible have their view state removed instead of being animated. Every other cell goes to the
 * inherited animation unchanged.
 */
package com.mxgraph.mindmap.util;

import com.mxgraph.mindmap.model.mmBoundaryCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxMorphing;
import com.mxgraph.swing.view.mxCellStatePreview;

/**
 * Morphing that skips boundary cells and removes the view state of
 * invisible cells instead of animating them
 */

public class mmMorphing extends mxMorphing {
	
	public mmMorphing(mxGraphComponent graphComponent, int steps, double ease, int delay) {
		super(graphComponent, steps, ease, delay);
	}
	
	public mmMorphing(mxGraphComponent graphComponent) {
		super(graphComponent);
	}
	
	@Override
	protected void animateCell(Object cell, mxCellStatePreview move,
			boolean recurse) {
		// Returning before the superclass call means no preview move is made for a boundary cell.
		if (cell instanceof mmBoundaryCell) {
			return;
		}

		if (cell instanceof mxICell && !((mxICell)cell).isVisible()) {
			graphComponent.getGraph().getView().removeState(cell);
			return;
		}
		super.animateCell(cell, move, recurse);
	}
}
