package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxPoint;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.dnd.handler.utils.Validator;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.UUID;

/**
 * Base of the handlers of map cells dragged or pasted inside the program. It takes a mind-map transferable whose cells
 * are all of its kind. Cells of this map are moved; cells from the clipboard or another map, or dragged with the
 * copy key held, are copied, so one clipboard content can be pasted again and again.
 */
abstract class AbstractCellDropHandler extends AbstractDropHandler {

	static final ImportResult CANNOT_IMPORT = new ImportResult(false, null);
	static final ImportResult CAN_IMPORT = new ImportResult(true, null);

	/** Whether the handler takes this transferred cell. */
	abstract boolean isOfKind(Object cell);

	/** Whether the handler takes this drop target (null: the empty canvas, the only one taken here). */
	boolean isTarget(Object target) {
		return target == null;
	}

	/**
	 * Puts the cell (the original to move, or a copy not in the map yet) at the target or point. Here a cell that
	 * stands alone (with its sub-tree) is centred at the point, or, with no point, a copy goes 10 pixels off the
	 * original.
	 */
	void drop(IEditorComponent editor, mxICell cell, boolean copy, Object target, Point point) {
		mmGraph graph = (mmGraph) editor.getGraphComponent().getGraph();
		if (copy) {
			mmUtils.importCell(graph, cell);
		}
		mxGeometry geo = cell.getGeometry();
		double scale = graph.getView().getScale();
		mxPoint translate = graph.getView().getTranslate();
		double dx = point == null ? (copy ? 10 : 0) : point.getX() / scale - translate.getX() - geo.getCenterX();
		double dy = point == null ? (copy ? 10 : 0) : point.getY() / scale - translate.getY() - geo.getCenterY();
		editor.getGraphComponent().moveBranches(new Object[] { cell }, dx, dy, point);
	}

	/** Whether the drop copies when the copy key is held. */
	boolean copiesWithKey() {
		return false;
	}

	@Override
	public ImportResult canImport(Transferable transferable, Object target) {
		Validator.validateTransferable(transferable);
		Object[] cells = DndHelper.getCells(transferable);
		if (cells == null || cells.length == 0 || !isTarget(target)
				|| (target instanceof mxICell && mmUtils.isDescendant(Arrays.asList(cells), (mxICell) target))) {
			return CANNOT_IMPORT;
		}
		for (Object cell : cells) {
			if (!isOfKind(cell)) {
				return CANNOT_IMPORT;
			}
		}
		return CAN_IMPORT;
	}

	@Override
	public boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point) {
		return doImport(transferable, editor, target, point, false);
	}

	@Override
	public boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point, KeyEvent key) {
		return doImport(transferable, editor, target, point, copiesWithKey() && key != null && key.isControlDown());
	}

	private boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point, boolean copyKey) {
		mmGraph graph = (mmGraph) editor.getGraphComponent().getGraph();
		Object[] cells = DndHelper.getCells(transferable);
		graph.getModel().beginUpdate();
		try {
			for (Object cell : cells) {
				boolean copy = copyKey || !graph.getModel().contains(cell);
				drop(editor, copy ? copyOf(graph, cell) : (mxICell) cell, copy, target, point);
			}
		} finally {
			graph.getModel().endUpdate();
		}
		return true;
	}

	/** A copy of the cell with its sub-tree and children, with new ids. */
	static mxICell copyOf(mmGraph graph, Object cell) {
		mxICell copy = (mxICell) graph.getModel().cloneCells(mmUtils.getSubtree(cell).toArray(), true)[0];
		for (Object c : mmUtils.getDescendantsWithChildren(copy)) {
			if (c instanceof mmCell) {
				((mmCell) c).setUUID(UUID.randomUUID());
			}
		}
		return copy;
	}

	/** The structure a drop onto this cell goes to: a box stands for its branch. */
	static Object structureOf(Object target) {
		return target instanceof mmBranchBoxCell ? ((mmBranchBoxCell) target).getBranch() : target;
	}
}
