package com.callavo.gaia.export.presentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.editor.IEditorComponent;
import com.callavo.gaia.export.BasicExportPanel;
import com.callavo.gaia.export.Category;
import com.callavo.gaia.export.IExporter;
import com.callavo.gaia.export.IExporterListener;
import com.callavo.gaia.export.unlicensed.TrialExporterPanel;
import com.callavo.gaia.export.unlicensed.UnlicensedExporterPanel;
import com.mxgraph.mindmap.model.mmBranchCell;
import com.mxgraph.mindmap.model.mmFloatingIdeaCell;
import com.mxgraph.mindmap.util.mmUtils;

/**
 * Base of the exporters that write a map as a presentation, one part per floating idea: the export walks the map
 * (ideas and their main branches by order) through beginDocument, beginIdea, writeBranch, endIdea and endDocument.
 * A subclass's writeBranch goes on into the sub-branches.
 */
public abstract class AbstractInteractivePresentationExporter implements IExporter {

	private final I18n i18n;
	private IEditorComponent editorComponent;
	private File outputFile;

	protected AbstractInteractivePresentationExporter(I18n i18n) {
		this.i18n = i18n;
	}

	public void export(IEditorComponent editor, File file, IExporterListener listener) {
		this.editorComponent = editor;
		this.outputFile = file;
		try {
			beginDocument();
			List<mmFloatingIdeaCell> ideas = new ArrayList<mmFloatingIdeaCell>(getEditorComponent().getFloatingIdeas());
			mmUtils.sortByOrder(ideas);
			for (int i = 0; i < ideas.size(); i++) {
				mmFloatingIdeaCell idea = ideas.get(i);
				beginIdea(idea);
				for (mmBranchCell branch : mmUtils.getSortedChildBranches(idea)) {
					writeBranch(branch);
				}
				endIdea(idea);
				listener.exportProgress((i + 1f) / (ideas.size() + 1f));
			}
			endDocument();
			listener.exportProgress(1f);
		} finally {
			this.editorComponent = null;
		}
	}

	public abstract void beginDocument();

	public abstract void beginIdea(mmFloatingIdeaCell idea);

	public abstract void writeBranch(mmBranchCell branch);

	public abstract void endIdea(mmFloatingIdeaCell idea);

	public abstract void endDocument();

	/** @return the editor being exported, while an export runs */
	protected IEditorComponent getEditorComponent() {
		return editorComponent;
	}

	protected File getOutputFile() {
		return outputFile;
	}

	/** @return the user's name, written as the document's author */
	protected String getAuthor() {
		return System.getProperty("user.name");
	}

	public JComponent getComponent() {
		switch (getLicenseState()) {
		case full:
			return new BasicExportPanel(getName(), false);
		case trial:
			return TrialExporterPanel.getInstance(i18n);
		default:
			return UnlicensedExporterPanel.getInstance(i18n);
		}
	}

	public Category.CategoryId getCategoryId() {
		return Category.CategoryId.PRESENTATION;
	}
}
