/*
 * Adds an icon from the icon library panel to a cell, or moves it from another cell. canImport
 * accepts a structure cell target whose transferable offers the cached icon flavor. doImport reads
 * the icon and, inside one model update, first removes it from the cell named by its parent cell
 * id (if that id resolves to a map cell), then adds it to the target. Both steps go through
 * setIcons, which reads the icon list property, changes it and writes it back.
 */
package com.callavo.gaia.dnd.handler.app;

import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmICell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.util.PropertyUtilities;
import com.mxgraph.model.mxIGraphModel;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.iconlibrary.datamodel.CachedIconIDTransferable;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.List;

/**
 * A library icon dropped onto a branch or idea is added to its icons. Dragged off another cell of the map, it leaves
 * that cell.
 */
public class SidePanelIconDropHandler extends AbstractDropHandler {

	/**
	 * Property key of a cell's list of icon ids; it is read from the cell but written to its
	 * delegate properties cell.
	 */
	private static final String ICONS_KEY = "com.callavo.gaia.cell.icons";

	@Override
	public ImportResult canImport(Transferable transferable, Object target) {
		return new ImportResult(target instanceof mmIStructureCell
				&& transferable.isDataFlavorSupported(CachedIconIDTransferable.FLAVOR), null);
	}

	@Override
	public boolean doImport(Transferable transferable, IEditorComponent editor, Object target, Point point) {
		CachedIconIDTransferable icon;
		try {
			icon = (CachedIconIDTransferable) transferable.getTransferData(CachedIconIDTransferable.FLAVOR);
		} catch (Exception e) {
			return false;
		}
		mxIGraphModel model = editor.getGraphComponent().getGraph().getModel();
		model.beginUpdate();
		try {
			// With a null parent cell id nothing is removed. When the source and target are the
			// same cell, the icon is removed and then added again at the end of the list.
			Object from = icon.getParentCellId() == null ? null : ((com.mxgraph.model.mxGraphModel) model).getCell(icon.getParentCellId());
			if (from instanceof mmICell) {
				setIcons((mmICell) from, icon.getIconId(), false);
			}
			setIcons((mmICell) target, icon.getIconId(), true);
		} finally {
			model.endUpdate();
		}
		return true;
	}

	private static void setIcons(mmICell cell, String iconId, boolean add) {
		// Removing before adding keeps one entry per id: adding x to [x, y] gives [y, x].
		List<String> icons = PropertyUtilities.getPropertyStringList(cell, ICONS_KEY);
		icons.remove(iconId);
		if (add) {
			icons.add(iconId);
		}
		PropertyUtilities.getDelegatePropertiesCell(cell).setPropertyStringList(ICONS_KEY, icons);
	}
}
