/*
 * Runs cut, copy or paste, chosen by Kind, on the drag and drop handler of whichever editor is
 * current when it runs. bindKey also puts the action on a map canvas under the platform's menu
 * shortcut. The input map and the action map are linked through the action's id.
 */
package com.callavo.gaia.dnd.actions;

import com.mxgraph.mindmap.swing.mmGraphComponent;
import com.callavo.gaia.editor.EditorManager;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Cut, copy or paste on the current editor's map, through its drag and drop handler.
 */
public class ClipboardAction extends AbstractAction {

	public enum Kind { Cut, Copy, Paste }

	private final Kind kind;
	private final EditorManager editorManager;

	public ClipboardAction(Kind kind, EditorManager editorManager) {
		this.kind = kind;
		this.editorManager = editorManager;
	}

	@Override
	public String getId() {
		// For example com.callavo.gaia.actions.CutAction.
		return "com.callavo.gaia.actions." + kind + "Action";
	}

	@Override
	public void runAction(Object... parameters) {
		mmGraphComponent component = editorManager.getCurrentEditorComponent().getGraphComponent();
		if (kind == Kind.Cut) {
			component.getDndHandler().cut(component);
		} else if (kind == Kind.Copy) {
			component.getDndHandler().copy(component);
		} else {
			component.getDndHandler().paste(component);
		}
	}

	/** Binds the action's key (the menu key with X, C or V) on the map's canvas. */
	public void bindKey(mmGraphComponent component) {
		// The Kind order Cut, Copy, Paste picks X, C or V. The char widens to an int key code, and
		// an upper-case letter's code equals its VK_ constant.
		KeyStroke key = KeyStroke.getKeyStroke("XCV".charAt(kind.ordinal()), Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
		component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, getId());
		component.getActionMap().put(getId(), new javax.swing.AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Uses the editor manager's current editor, which need not be the component the
				// key was bound on.
				runAction();
			}
		});
	}

	@Override
	public void systemStateChanged(ISystemState systemState) {
	}
}
