package com.callavo.gaia.dnd.handler.os;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmBranchBoxCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.dnd.handler.IDropHandler;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Aggregation handler for Text based content, the aggregate is a list of handlers that will attempt to import the inbound content.
 */
public class TextDropHandler implements IDropHandler {

	/**
	 * Handlers for plain text, HTML etc.
	 */
	private final List<IDropHandler> handlers;

	public TextDropHandler() {
		super();
		this.handlers = new ArrayList<IDropHandler>();
		this.handlers.add(new PlainTextDropHandler());
		this.handlers.add(new HTMLTextDropHandler());
		if (importDepth != 0) {
			AbstractDropHandler.debugMode = !AbstractDropHandler.debugMode;
		}
	}

	public static boolean isValidTextDropCell(Object target) {
		boolean isValid = false;
		if (target != null) {
			if (target instanceof mmIStructureCell || target instanceof mmBranchBoxCell || target instanceof mmRelationshipCell || target instanceof mmFloatingTextCell
					|| target instanceof mmFlowCell || target instanceof mmFlowConnectorCell) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Returns the first valid import result or a negative import result if none are valid.
	 */
	public final ImportResult canImport(final Transferable transferable) {
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable);

			if (result != null && result.isCanImport()) {
				return result;
			}
		}
		return new ImportResult(false, null);
	}

	/**
	 * Returns the first valid import result or a negative import result if none are valid.
	 */
	public final ImportResult canImport(final Transferable transferable, final Object target) {
		// check that the target cell isn't already present in the
		// transferable, if so then bail out early
		if (target instanceof mmIStructureCell) {
			Object[] cells = DndHelper.getCells(transferable);
			if (cells != null) {
				for (Object c : cells) {
					if (c instanceof mmIStructureCell && ((mmIStructureCell) target).getId().equals(((mmIStructureCell) c).getId())) {
						return new ImportResult(false, null);
					}
				}
			}
		}

		// iterate the handlers and return the first valid import
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable, target);

			if (result != null && result.isCanImport()) {
				return result;
			}
		}

		// bail;
		ImportResult result = new ImportResult(false, null);
		if (AbstractDropHandler.debugMode) {
			importDepth++;
		}
		return result;
	}

	/**
	 * Returns the first valid import result or a negative import result if none are valid.
	 */
	public final ImportResult canImport(final Transferable transferable, final Object target, final KeyEvent event) {
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable, target, event);

			if (result != null && result.isCanImport()) {
				return result;
			}
		}
		return new ImportResult(false, null);
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component) {
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable);
			if (result != null && result.isCanImport()) {
				handler.doImport(transferable, component);
				return true; // TODO:take from result
			}
		}
		return true;
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target) {
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable, target);
			if (result != null && result.isCanImport()) {
				handler.doImport(transferable, component, target);
				return true;
			}
		}
		return true;
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target, final Point point) {
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable, target);
			if (result != null && result.isCanImport()) {
				handler.doImport(transferable, component, target, point);
				return true;
			}
		}
		return true;
	}

	public final boolean doImport(final Transferable transferable, final IEditorComponent component, final Object target, final Point point, final KeyEvent event) {
		for (IDropHandler handler : handlers) {
			ImportResult result = handler.canImport(transferable, target, event);
			if (result != null && result.isCanImport()) {
				handler.doImport(transferable, component, target, point, event);
				return true;
			}
		}
		return true;
	}

	public static int importDepth;

}
