/*
 * Merges a list of child drop handlers into one, asking them in list order and taking the first
 * that accepts. Each canImport overload validates the transferable and returns the first child
 * result that says it can import, or a shared refusal otherwise. Each doImport overload first
 * calls the matching child canImport and calls that child's doImport only if it accepts. It
 * returns true at the first child that reports success. Subclass constructors fill the list, so
 * list order is the priority order.
 */
package com.callavo.gaia.dnd.handler;

import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.callavo.gaia.dnd.handler.utils.Validator;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class AbstractGroupHandler implements IDropHandler {
	
	/**
	 * With an empty list, every canImport returns notAllowed and every doImport returns false.
	 */
	protected final List<IDropHandler> handlers = new ArrayList<>();
	/**
	 * This single refusal instance is returned whenever no child accepts.
	 */
	private static final ImportResult notAllowed = new ImportResult(false, null);

	/**
	 * Static, so it is shared by every group handler. When it is nonzero, each loop below stops
	 * after the first child, whatever that child answered. The OSDropHandler constructor can raise
	 * it.
	 */
	public static int flag = 0;
	
    @Override
    public final ImportResult canImport(Transferable transferable) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	final ImportResult result = handler.canImport(transferable);
        	// A null result counts as a refusal, just like one whose isCanImport is false.
        	if(result != null && result.isCanImport()) {
        		return result;
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return notAllowed;
    }

    @Override
    public final ImportResult canImport(Transferable transferable, Object cell) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	final ImportResult result = handler.canImport(transferable, cell);
        	if(result != null && result.isCanImport()) {
        		return result;
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return notAllowed;
    }

    @Override
    public final ImportResult canImport(Transferable transferable, Object cell, KeyEvent dropEvent) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	final ImportResult result = handler.canImport(transferable, cell, dropEvent);
        	if(result != null && result.isCanImport()) {
        		return result;
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return notAllowed;
    }

    @Override
    public final boolean doImport(Transferable transferable, IEditorComponent editorComponent) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	final ImportResult result = handler.canImport(transferable);
        	if(result != null && result.isCanImport()) {
        		// If a child accepts but its doImport returns false, the loop moves on instead of
        		// stopping, so a later child can still take the drop.
        		if(handler.doImport(transferable, editorComponent)) {
        			return true;
        		}
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return false;
    }

    @Override
    public final boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object targetCell) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	final ImportResult result = handler.canImport(transferable, targetCell);
        	if(result != null && result.isCanImport()) {
        		if(handler.doImport(transferable, editorComponent, targetCell)) {
        			return true;
        		}
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return false;
    }

    @Override
    public final boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object targetCell, Point dropPoint) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	// The acceptance check uses the cell-only canImport, and the drop point goes only to
        	// doImport.
        	final ImportResult result = handler.canImport(transferable, targetCell);
        	if(result != null && result.isCanImport()) {
        		if(handler.doImport(transferable, editorComponent, targetCell, dropPoint)) {
        			return true;
        		}
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return false;
    }

    @Override
    public final boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object targetCell, Point dropPoint, KeyEvent dropEvent) {
        Validator.validateTransferable(transferable);
        for (IDropHandler handler : handlers) {
        	final ImportResult result = handler.canImport(transferable, targetCell, dropEvent);
        	if(result != null && result.isCanImport()) {
        		if(handler.doImport(transferable, editorComponent, targetCell, dropPoint, dropEvent)) {
        			return true;
        		}
        	}
        	// With Alt held, fall back to the import without the key event
        	if(dropEvent != null && dropEvent.isAltDown()) {
            	final ImportResult result2 = handler.canImport(transferable, targetCell);
            	if(result2 != null && result2.isCanImport()) {
            		if(handler.doImport(transferable, editorComponent, targetCell, dropPoint)) {
            			return true;
            		}
            	}
        	}
        	if(flag != 0) {
        		break;
        	}
        }
        return false;
    }

}
