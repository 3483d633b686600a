/*
 * Base class for a single drop handler that routes the convenience overloads into two abstract
 * methods a subclass must supply: canImport with a cell, and doImport with a cell and a point. The
 * shorter forms pass null for the missing cell and point. The key-event forms write a log line and
 * then drop the key event, so a subclass sees the keyboard state only if it overrides them.
 */
package com.callavo.gaia.dnd.handler;

import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import org.apache.log4j.Logger;

public abstract class AbstractDropHandler implements IDropHandler {

    private static final Logger log = Logger.getLogger(AbstractDropHandler.class);
    /**
     * Shared static switch. The AppDropHandler constructor flips it, and the OSDropHandler
     * constructor reads it.
     */
    public static boolean debugMode = false;
    private static final String[] messages = new String[]{""
            , ""};

    @Override
    public final ImportResult canImport(Transferable transferable) {
        return canImport(transferable, null);
    }

    @Override
    public abstract ImportResult canImport(Transferable transferable, Object cell);

    @Override
    public ImportResult canImport(Transferable transferable, Object cell, KeyEvent dropEvent) {
        log.info(messages[1]);
        return canImport(transferable, cell);
    }

    /**
     * This method is final and passes null for both the cell and the point, so every import
     * without a target ends in the abstract four-argument method.
     */
    public final boolean doImport(Transferable transferable, IEditorComponent editorComponent) {
        return doImport(transferable, editorComponent, null, null);
    }

    public final boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object targetCell) {
        return doImport(transferable, editorComponent, targetCell, null);
    }

    public abstract boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object targetCell, Point point);

    @Override
    public boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object targetCell, Point dropPoint, KeyEvent dropEvent) {
        log.info(messages[0]);
        return doImport(transferable, editorComponent, targetCell, dropPoint);
    }
}
