/*
 * Handles file drops. It accepts any transferable that converts to a non-empty file list. On
 * import, it attaches each file to a target structure cell as a file hyperlink carrying that
 * file's system icon. The cell and key-event arguments of canImport are ignored, and every
 * doImport overload ends in the four-argument form, which does the work.
 */
package com.callavo.gaia.dnd.handler;

import com.mxgraph.mindmap.handler.dnd.DndHelper;
import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.mxgraph.mindmap.model.mmIStructureCell;
import com.callavo.gaia.dnd.handler.utils.Validator;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.editor.actions.AddLinkAction;
import com.callavo.gaia.entities.HyperLink;
import com.callavo.gaia.entities.HyperLinkType;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class FileDropHandler implements IDropHandler {

    /**
     * These two shared result instances are the only results canImport returns.
     */
    public static final ImportResult NOT_ALLOWED = new ImportResult(false, null);
    public static final ImportResult ALLOWED = new ImportResult(true, null);

    private static final String validationMessage = "".intern();

    @Override
    public final ImportResult canImport(final Transferable transferable) {

        Validator.validateTransferable(transferable);
        final List<File> files = DndHelper.convertTransferableToFile(transferable);
        // A null list and an empty list are both refused.
        if (files != null && files.size() > 0) {
            return ALLOWED;
        }

        return NOT_ALLOWED;
    }

    @Override
    public final ImportResult canImport(final Transferable transferable, Object targetCell) {
        return canImport(transferable);
    }

    @Override
    public final ImportResult canImport(final Transferable transferable, Object targetCell, KeyEvent dropEvent) {
        return canImport(transferable);
    }

    @Override
    public final boolean doImport(final Transferable transferable, final IEditorComponent editorComponent) {

        return doImport(transferable, editorComponent, null, null);
    }

    @Override
    public final boolean doImport(final Transferable transferable, IEditorComponent editorComponent, Object targetCell) {
        return doImport(transferable, editorComponent, targetCell, null);
    }

    @Override
    public final boolean doImport(final Transferable transferable, IEditorComponent editorComponent, Object targetCell, Point dropPoint) {

        // The group flag is copied once, before the loop, and the copy decides whether the loop
        // below stops early.
        int flag2 = AbstractGroupHandler.flag;

        Validator.validateTransferable(transferable);

        Validator.validateNotNull(editorComponent, validationMessage);

        final List<File> files = DndHelper.convertTransferableToFile(transferable);
        if (files != null && files.size() > 0) {
            mmIStructureCell cell = null;
            // Any target that is not a structure cell, including null, leaves cell null.
            if (targetCell != null && targetCell instanceof mmIStructureCell) {
                cell = (mmIStructureCell) targetCell;
            }

            // With no usable cell, the drop is reported as handled but nothing is added, so a
            // group handler does not go on to later children.
            if (cell == null) {
                return true;
            }

            final FileSystemView fsv = FileSystemView.getFileSystemView();

            for (File file : files) {
                final Icon icon = fsv.getSystemIcon(file);
                final HyperLink link = new HyperLink(file.getAbsolutePath(), icon, HyperLinkType.FILE);
                // Each file becomes its own action run through the editor. For example, dropping
                // three files onto a cell runs three AddLinkAction instances.
                editorComponent.runSingleAction(new AddLinkAction(cell, link));

                // A nonzero group flag stops the loop after the first file.
                if (flag2 != 0) {
                    break;
                }
            }
        }
        // This is also reached when no files were converted, so this overload returns true on
        // every path that returns.
        return true;
    }

    @Override
    public final boolean doImport(final Transferable transferable, final IEditorComponent editorComponent, final Object targetCell, final Point dropPoint,
            final KeyEvent dropEvent) {

        return doImport(transferable, editorComponent, targetCell, dropPoint);
    }

}
