/*
 * Routes drag-and-drop and clipboard imports in a mind map editor to a list of drop handlers, and
 * builds clipboard transferables from selected cells or from a library icon. Each import call
 * walks the active handler list in order, and the first handler that both accepts the transferable
 * and reports a successful import ends the walk. The license is read once in the constructor; it
 * decides which list is active, and setDnDIsCutCopyPaste can switch lists only when unlicensed.
 * Exports build an mmGraphTransferable with a tab-indented plain text outline of labels, drawn
 * through appendStructureLabels, and tag it with the editor's id.
 */
package com.callavo.gaia.dnd;

import com.mxgraph.mindmap.handler.dnd.IDnDController;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.model.mmFloatingTextCell;
import com.mxgraph.mindmap.model.mmFlowCell;
import com.mxgraph.mindmap.model.mmFlowConnectorCell;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.mxgraph.mindmap.model.mmRelationshipCell;
import com.mxgraph.mindmap.swing.IconHitInfo;
import com.mxgraph.mindmap.swing.IconHitInfo.IconType;
import com.mxgraph.mindmap.swing.util.mmGraphTransferable;
import com.mxgraph.mindmap.util.mmUtils;
import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.view.mxGraph;
import com.callavo.gaia.dnd.config.ServiceManager;
import com.callavo.gaia.dnd.handler.AbstractDropHandler;
import com.callavo.gaia.dnd.handler.AppDropHandler;
import com.callavo.gaia.dnd.handler.IDropHandler;
import com.callavo.gaia.dnd.handler.OSDropHandler;
import com.callavo.gaia.dnd.handler.app.ChildCellNoKeyDropHandler;
import com.callavo.gaia.dnd.handler.os.ImageDropHandler;
import com.callavo.gaia.dnd.license.ClipboardLicenser;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.iconlibrary.datamodel.CachedIcon;
import com.callavo.gaia.iconlibrary.datamodel.CachedIconIDTransferable;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This implementation of the IDnDController delegates the work to the various IDropHandler implementations.
 */
public final class DnDController implements IDnDController
{

    // [0] is the charset name for the plain text export, [1] is the prefix of the missing icon warning
    private static final String[] decodedStrings;
    /**
     * Shared by every instance and incremented only in debug mode, when doImportAsImage finds no
     * handler able to import the image.
     */
    public static int importAttemptCount;

    /**
     * Fills decodedStrings once at class load, so every instance uses the same charset name and
     * warning prefix.
     */
    static
    {
        String[] decodedStringsTemp = new String[2];

        String encoded = "";
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Each character is XOR'ed with one of five constants, chosen by its index modulo
            // five.
            chars[i] = (char) (((int) chars[i]) ^ ((i % (2 + 3)) == 0 ? 0x2B : (i % (2 + 3)) == 1 ? 0x13 : (i % (2 + 3)) == 2 ? 0x5F : (i
                    % (2 + 3)) == 3 ? 0x43 : 0xC));
        }
        String decoded = new String(chars).intern();
        decodedStringsTemp[0] = decoded;

        encoded = "";
        char[] chars2 = encoded.toCharArray();
        for (int j = 0; j < chars2.length; j++)
        {
            chars2[j] = (char) (((int) chars2[j]) ^ ((j % (2 + 3)) == 0 ? 0x2B : (j % (2 + 3)) == 1 ? 0x13 : (j % (2 + 3)) == 2 ? 0x5F : (j
                    % (2 + 3)) == 3 ? 0x43 : 0xC));
        }
        String decoded2 = new String(chars2).intern();
        decodedStringsTemp[1] = decoded2;
        // The array is published only after both entries are set, so readers never see a
        // half-filled array.
        decodedStrings = decodedStringsTemp;
    }

    /**
     * Supplies the graph component for exports and is passed to every handler's doImport as the
     * import destination.
     */
    private final IEditorComponent editorComponent;
    /**
     * Kept as a field so the image import methods can reach this handler's nested handlers
     * whichever handler list is active.
     */
    private final transient AppDropHandler appDropHandler;
    private final transient OSDropHandler osDropHandler;
    // set of active drop handlers to be used by the other methods
    private List<IDropHandler> activeDropHandlers = new ArrayList<IDropHandler>();
    // whether drag and drop is licensed
    private final boolean dragAndDropLicensed;

    /**
     * The two handler lists must be created before they are filled, since the fields are final and
     * assigned only here.
     */
    public DnDController(IEditorComponent editorComponent)
    {
        this.fullDropHandlers = new ArrayList<IDropHandler>();
        this.limitedDropHandlers = new ArrayList<IDropHandler>();

        this.editorComponent = editorComponent;
        // Evaluated once; a license granted after construction is not seen by this instance.
        this.dragAndDropLicensed = hasDragAndDropLicense();

        appDropHandler = new AppDropHandler();
        osDropHandler = new OSDropHandler();

        fullDropHandlers.add(appDropHandler);
        fullDropHandlers.add(osDropHandler);

        // The limited list holds its own AppDropHandler instance, separate from the appDropHandler
        // field used by the image methods.
        limitedDropHandlers.add(new AppDropHandler());

        // With a license the full list stays active for good, because setDnDIsCutCopyPaste returns
        // early when licensed.
        if (dragAndDropLicensed)
        {
            activeDropHandlers = fullDropHandlers;
        }
        else
        {
            activeDropHandlers = limitedDropHandlers;
        }
    }

    /**
     * A missing bundle licenser counts as unlicensed instead of throwing.
     */
    private boolean hasDragAndDropLicense()
    {
        if (ClipboardLicenser.getBundleLicenser() != null && ClipboardLicenser.getBundleLicenser().isDragAndDropLicensed())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImportResult canImport(Transferable transferable)
    {
        // Order matters: the application handler is asked before the OS handler, so a transferable
        // both accept is claimed by the application handler.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult result = handler.canImport(transferable);
            if (result != null && result.isCanImport())
            {
                return result;
            }
        }
        // A fresh negative result is returned when the list holds no handler that accepts, so
        // callers never receive null.
        return new ImportResult(false, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImportResult canImport(Transferable transferable, Object target)
    {
        // Same first-accepting-handler search as above, but each handler can judge the drop
        // against the given target.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult result = handler.canImport(transferable, target);
            if (result != null && result.isCanImport())
            {
                return result;
            }
        }
        return new ImportResult(false, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImportResult canImport(Transferable transferable, Object target, KeyEvent ke)
    {
        // The key event is passed on so a handler can accept or refuse based on the keys held
        // during the drop.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult result = handler.canImport(transferable, target, ke);
            if (result != null && result.isCanImport())
            {
                return result;
            }
        }
        return new ImportResult(false, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doImport(Transferable transferable)
    {
        // A handler that accepts but returns false from doImport does not end the loop, so the
        // next handler gets a chance.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult importResult = handler.canImport(transferable);
            if (importResult != null && importResult.isCanImport() && handler.doImport(transferable, editorComponent))
            {
                return;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doImport(Transferable transferable, Object target)
    {
        // Acceptance is checked with canImport(transferable) alone, and the target reaches only
        // doImport.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult importResult = handler.canImport(transferable);
            if (importResult != null && importResult.isCanImport() && handler.doImport(transferable, editorComponent, target))
            {
                return;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doImport(Transferable transferable, Object target, Point dropLocation)
    {
        // Here acceptance is checked with the target, and the drop location reaches only doImport.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult importResult = handler.canImport(transferable, target);
            if (importResult != null && importResult.isCanImport() && handler.doImport(transferable, editorComponent, target, dropLocation))
            {
                return;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doImport(Transferable transferable, Object target, Point dropLocation, KeyEvent ke)
    {
        // Acceptance is checked with canImport(transferable) alone; target, location and key event
        // reach only doImport.
        for (IDropHandler handler : activeDropHandlers)
        {
            ImportResult importResult = handler.canImport(transferable);
            if (importResult != null && importResult.isCanImport() && handler.doImport(transferable, editorComponent, target, dropLocation, ke))
            {
                return;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dropTargetChanged(Component component)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Transferable exportToClipboard()
    {

        Transferable transfer = null;

        // The cast assumes the editor's graph is an mmGraph; any other graph type makes this throw
        // ClassCastException.
        mmGraph graph = (mmGraph) editorComponent.getGraphComponent().getGraph();

        // Selection
        Object[] cells = graph.getSelectionCells();

        // An empty or null selection skips export entirely and returns null.
        if (cells != null && cells.length > 0)
        {
            List<Object> toTransfer = new ArrayList<Object>();
            for (Object current : cells)
            {
                if (current instanceof mmIStructureCell)
                {
                    // Filter out structure cells if they have an ancestor in the array.
                    mmIStructureCell structure = (mmIStructureCell) current;
                    // For each structure cell, every other selected cell is tested against its
                    // ancestor list; for example, selecting a branch and its child exports only
                    // the branch, and the child's label still appears through the branch's
                    // outline.
                    List<?> ancestors = structure.getAncestorsStructures();
                    boolean hasAncestor = false;

                    for (Object test : cells)
                    {
                        // The identity test keeps a cell from counting as its own ancestor.
                        if (ancestors.contains(test) && test != current)
                        {
                            hasAncestor = true;
                            break;
                        }
                    }

                    if (!hasAncestor)
                    {
                        toTransfer.add(current);
                    }
                }
                else
                {
                    toTransfer.add(current);
                }
            }

            // Selection cells that are not structure cells are all kept unfiltered.
            cells = toTransfer.toArray();

            // A single remaining object that is not an mmCell is not exported
            if (cells.length == 1 && !(cells[0] instanceof mmCell))
            {
                return null;
            }

            // The transferable receives the filtered cells, so nested structures are carried only
            // through their topmost selected ancestor.
            mmGraphTransferable mmGt = new mmGraphTransferable(editorComponent.getGraphComponent(), cells);

            StringBuffer buffer = new StringBuffer();
            for (Object selCell : cells)
            {
                // Only these six cell types add text; any other selected cell is still in the
                // transferable but adds nothing to the plain text.
                if ((selCell instanceof mmBranchCell)
                        || (selCell instanceof mmFloatingIdeaCell)
                        || (selCell instanceof mmFlowCell)
                        || (selCell instanceof mmFloatingTextCell)
                        || (selCell instanceof mmRelationshipCell)
                        || (selCell instanceof mmFlowConnectorCell))
                {

                    // A branch with a box branch is written under the box branch's label instead
                    // of its own.
                    if (selCell instanceof mmBranchCell && ((mmBranchCell) selCell).getBoxBranch() != null)
                    {
                        buffer.append(graph.getLabel(((mmBranchCell) selCell).getBoxBranch()) + "\n");
                    }
                    else
                    {
                        buffer.append(graph.getLabel(selCell) + "\n");
                    }

                    // Top-level cells sit at indent level zero, so their direct children are
                    // written with one tab.
                    if (selCell instanceof mmIStructureCell)
                    {
                        appendStructureLabels(graph, (mmIStructureCell) selCell, buffer, 1);
                    }
                }
            }
            try
            {
                // The text is encoded to bytes and decoded back with the same charset, so
                // characters the charset cannot represent are replaced before being stored as
                // plain data.
                mmGt.setPlainData(new String(buffer.toString().getBytes(decodedStrings[0]), decodedStrings[0]));
            }
            catch (UnsupportedEncodingException e)
            {
                // If the charset name is not supported, the text is stored unchanged.
                mmGt.setPlainData(buffer.toString());
            }
            transfer = mmGt;

            // Tagging the editor id lets an importer tell a transferable from this editor apart
            // from one made by another editor.
            mmGt.setEditorId(editorComponent.getId());
        }
        return transfer;
    }

    /**
     * Appends the labels of all child structures, indented by level, and recurses into their children.
     */
    private void appendStructureLabels(mmGraph graph, mmIStructureCell structure, StringBuffer buffer, int level)
    {
        // Output is depth first: each child line is followed at once by its whole subtree before
        // the next sibling.
        List<mmIStructureCell> children = structure.getChildStructures();
        // Sorting the children by vertical position makes the outline follow the on-screen top to
        // bottom order.
        mmUtils.sortByVerticalPosition(children);
        for (mmIStructureCell child : children)
        {
            // The indent equals the depth; at level 2, for example, a line starts with two tabs.
            for (int i = 0; i < level; ++i)
            {
                buffer.append("\t");
            }

            if (child instanceof mmBranchCell && ((mmBranchCell) child).getBoxBranch() != null)
            {
                buffer.append(graph.getLabel(((mmBranchCell) child).getBoxBranch()) + "\n");
            }
            else
            {
                buffer.append(graph.getLabel(child) + "\n");
            }

            // The recursion ends at structures that have no children, since the loop body then
            // never runs.
            appendStructureLabels(graph, child, buffer, level + 1);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValidDragEvent(MouseEvent mouseEvent)
    {
        mxGraph graph = editorComponent.getGraphComponent().getGraph();

        // A drag counts as valid only when something is selected; where the mouse is does not
        // matter.
        if (!graph.isSelectionEmpty())
        {
            Object[] cells = graph.getSelectionCells();
            return (cells != null && cells.length > 0);
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDnDIsCutCopyPaste(boolean isCutCopyPaste)
    {
        // When licensed the full list stays active and cut, copy and paste cannot narrow it.
        if (dragAndDropLicensed)
        {
            return;
        }
        // Without a license, cut, copy and paste get the full list, while plain drags get only the
        // application handler.
        if (isCutCopyPaste)
        {
            activeDropHandlers = fullDropHandlers;
        }
        else
        {
            activeDropHandlers = limitedDropHandlers;
        }
    }

    /**
     * Uses the two handler fields directly, so image checks ignore both the license and which
     * handler list is active.
     */
    @Override
    public boolean canImportAsImage(Transferable transfer, Object target)
    {
        // Check our drop handler first
        if (appDropHandler.getChildCellDropHandler().getNoKeyDropHandler().canImportAsImage(transfer, target))
        {
            return true;
        }
        // Last check the OS drop handlers
        if (osDropHandler.getImageDropHandler().canImportAsImage(transfer, target))
        {
            return true;
        }
        // No drop handlers left to try
        return false;
    }

    @Override
    public boolean doImportAsImage(Transferable transfer, Object target)
    {
        // Check our drop handler first
        ChildCellNoKeyDropHandler noKeyDropHandler = appDropHandler.getChildCellDropHandler().getNoKeyDropHandler();
        // Each handler is asked to import only after it says it can, and a failed import falls
        // through to the OS handler.
        if (noKeyDropHandler.canImportAsImage(transfer, target)
                && noKeyDropHandler.doImportAsImage(transfer, editorComponent, target))
        {
            return true;
        }
        // Last check the OS drop handlers
        ImageDropHandler imageDropHandler = osDropHandler.getImageDropHandler();
        // The OS image handler is imported through its general doImport, not an image-specific
        // method.
        if (imageDropHandler.canImportAsImage(transfer, target)
                && imageDropHandler.doImport(transfer, editorComponent, target))
        {
            return true;
        }
        // No drop handlers left to try
        if (AbstractDropHandler.debugMode)
        {
            // Counted only when AbstractDropHandler.debugMode is set; otherwise failures leave no
            // trace here.
            importAttemptCount++;
        }
        return false;
    }

    /**
     * Exports the given cells as they are, without reading the selection or dropping cells whose
     * ancestor is also listed.
     */
    public Transferable exportToClipboard(List<Object> cells)
    {

        Transferable transfer = null;

        // A null list returns null, while an empty list still yields a transferable with empty
        // plain text.
        if (cells != null)
        {
            mmGraph graph = (mmGraph) editorComponent.getGraphComponent().getGraph();

            mmGraphTransferable mmGt = new mmGraphTransferable(editorComponent.getGraphComponent(), cells.toArray());
            StringBuffer buffer = new StringBuffer();

            for (Object cell : cells)
            {
                // Only four cell types add text here; relationship and flow connector cells are
                // carried in the transferable without a label line.
                if ((cell instanceof mmBranchCell)
                        || (cell instanceof mmFloatingIdeaCell)
                        || (cell instanceof mmFlowCell)
                        || (cell instanceof mmFloatingTextCell))
                {
                    // Note that following code is duplicated in exportToClipboard() - don't forget to refactor if needed.
                    if (cell instanceof mmBranchCell && ((mmBranchCell) cell).getBoxBranch() != null)
                    {
                        buffer.append(graph.getLabel(((mmBranchCell) cell).getBoxBranch()) + "\n");
                    }
                    else
                    {
                        buffer.append(graph.getLabel(cell) + "\n");
                    }

                    if (cell instanceof mmIStructureCell)
                    {
                        appendStructureLabels(graph, (mmIStructureCell) cell, buffer, 1);
                    }
                }
            }
            try
            {
                // Same charset round trip and fallback as in the selection export.
                mmGt.setPlainData(new String(buffer.toString().getBytes(decodedStrings[0]), decodedStrings[0]));
            }
            catch (UnsupportedEncodingException e)
            {
                mmGt.setPlainData(buffer.toString());
            }

            transfer = mmGt;

            mmGt.setEditorId(editorComponent.getId());
        }
        return transfer;
    }

    /**
     * Builds a transferable that carries a library icon's id instead of cells, for dragging an
     * icon off its cell.
     */
    public Transferable exportToClipboard(IconHitInfo hitInfo)
    {
        Transferable transfer = null;
        // Only icons of type ICON_LIBRARY with an id are exported; any other hit returns null.
        if (hitInfo != null && IconType.ICON_LIBRARY.equals(hitInfo.getIconType())
                && hitInfo.getIconID() != null)
        {
            // An id the icon manager cannot resolve logs a warning with that id and exports
            // nothing.
            CachedIcon icon = ServiceManager.getIconManager().getIcon(hitInfo.getIconID());
            if (icon == null)
            {
                Logger.getLogger(DnDController.class).warn(decodedStrings[1] + hitInfo.getIconID());
                return null;
            }

            // The parent cell id stays null when the hit has no cell, and it is passed on as null.
            String parentCellID = null;
            if (hitInfo.getCell() != null)
            {
                parentCellID = hitInfo.getCell().getId();
            }

            // Clear the selection before exporting the icon
            editorComponent.getGraphComponent().getGraph().setSelectionCell(null);

            // No cells are passed, so this transferable carries only the icon data set below.
            mmGraphTransferable mmGt = new mmGraphTransferable(editorComponent.getGraphComponent(), null);
            // The custom rich transferable holds the icon id and the parent cell id for the
            // receiving side.
            mmGt.setCustomRichTransferable(new CachedIconIDTransferable(icon.getId(), parentCellID));

            // The icon's own image serves as the drag preview.
            mmGt.setCellPreview(icon.getImage());
            // Set so the preview is shown without a box section around it.
            mmGt.setPreviewIgnoresBoxSection(true);

            transfer = mmGt;
        }

        return transfer;
    }

    // all drop handlers, used when drag and drop is licensed or for cut/copy/paste
    private final List<IDropHandler> fullDropHandlers;
    // only the application drop handler
    private final List<IDropHandler> limitedDropHandlers;
}
