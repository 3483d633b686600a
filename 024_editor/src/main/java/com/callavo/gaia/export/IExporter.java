package com.callavo.gaia.export;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.callavo.gaia.editor.IEditorComponent;

/**
 * Writes the map of an editor to a file or folder, registered with the {@link ExportManager}. The export command runs
 * an exporter only when its licence state is full; otherwise it shows the exporter's component (its trial or
 * unlicensed panel).
 */
public interface IExporter {

	/** What the user's licence allows of an exporter. */
	enum LicenseState {
		full, trial, unlicensed
	}

	void export(IEditorComponent editorComponent, File file, IExporterListener listener);

	/** @return the panel shown for the exporter in the export dialog, by its licence state */
	JComponent getComponent();

	Icon getIcon();

	String getId();

	String getName();

	IFileType getOutputFileType();

	Category.CategoryId getCategoryId();

	LicenseState getLicenseState();
}
