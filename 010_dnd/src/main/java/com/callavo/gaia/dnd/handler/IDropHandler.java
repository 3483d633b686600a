/*
 * Contract shared by single and group drop handlers. canImport reports whether a transferable can
 * be taken, optionally for a target cell and the key event of the drop. doImport carries the drop
 * out into an editor and returns whether it succeeded. The shorter overloads leave out trailing
 * context.
 */
package com.callavo.gaia.dnd.handler;

import com.mxgraph.mindmap.handler.dnd.ImportResult;
import com.callavo.gaia.editor.IEditorComponent;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

public interface IDropHandler {

	ImportResult canImport(Transferable transferable);

	ImportResult canImport(Transferable transferable, Object cell);

	ImportResult canImport(Transferable transferable, Object cell, KeyEvent dropEvent);

	boolean doImport(Transferable transferable, IEditorComponent editorComponent);

	boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object cell);

	boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object cell, Point dropPoint);

	boolean doImport(Transferable transferable, IEditorComponent editorComponent, Object cell, Point dropPoint, KeyEvent dropEvent);

}
