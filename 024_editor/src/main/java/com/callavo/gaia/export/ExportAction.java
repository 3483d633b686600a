/*
 * Export command registered by id: when run, it takes the current editor and opens a modal export
 * dialog for it, listing the export manager's exporters.
 */
package com.callavo.gaia.export;

import java.awt.KeyboardFocusManager;

import org.apache.log4j.Logger;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.chaos.utilities.edtutilities.EDTUtilities;
import com.callavo.gaia.editor.EditorManager;
import com.callavo.gaia.editor.IEditorComponent;
import com.zalbevio.chaos.action.AbstractAction;
import com.zalbevio.chaos.systemstate.ISystemState;

/**
 * The main window's export command: opens the export dialog on the current editor's map.
 */
public class ExportAction extends AbstractAction {

	public static final String ID = "com.callavo.gaia.export.ExportAction";
	private static final Logger LOGGER = Logger.getLogger(ExportAction.class);

	private final EditorManager editorManager;
	private final ExportManager exportManager;
	private final I18n i18n;

	public ExportAction(EditorManager editorManager, ExportManager exportManager, I18n i18n) {
		this.editorManager = editorManager;
		this.exportManager = exportManager;
		this.i18n = i18n;
	}

	public String getId() {
		return ID;
	}

	public void runAction(Object... parameters) {
		final IEditorComponent editor;
		try {
			// getCurrentEditorComponent signals a missing editor with IllegalStateException; then
			// nothing opens and only a warning is logged.
			editor = editorManager.getCurrentEditorComponent();
		} catch (IllegalStateException e) {
			LOGGER.warn("no map to export", e);
			return;
		}
		// The dialog is built on the event thread; its owner is whichever window is active at that
		// moment.
		EDTUtilities.runOnEDT(new Runnable() {
			public void run() {
				new ExportDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), editor,
						exportManager.getExporters(), i18n).setVisible(true);
			}
		});
	}

	/**
	 * The command ignores system state changes.
	 */
	public void systemStateChanged(ISystemState systemState) {
	}
}
